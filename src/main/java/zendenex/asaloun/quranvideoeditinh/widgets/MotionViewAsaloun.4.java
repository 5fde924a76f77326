package zendenex.asaloun.quranvideoeditinh.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

import builder.FrameBuilder;
import app.colorpick.EditorHost;
import app.util.ViewFinder;
import gestures.DragDetector;
import gestures.RotateGesture;
import history.ChangeType;
import app.model.effect.EditorState;
import app.model.effect.PointerState;
import app.model.effect.TransformHandles;
import motion.MotionListener;
import state.LayerState;

import sticker.AddButtonLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public static final int SCALE_MODE;
    public long startTime;
    public int activeIndex;
    public ImageButton actionButton;
    public EditorState template;
    public Point touchPoint;
    public Bitmap bitmap;
    public Bitmap backgroundBitmap;
    public EditListener listener;
    public long lastTouchTime;
    public int backgroundColor;
    public int activePointerId;
    public Canvas canvas;
    public boolean isDirty;
    public float lastTouchY;
    public int viewWidth;
    public int viewHeight;
    public Paint linePaint;
    public TransformHandles transformHandles;
    public boolean isBusy;
    public boolean isScaling;
    public Layer draggedEntity;
    public String label;
    public final Random random = new Random();

    // for pinch-zoom canvas
    public float translateX;
    public float translateY;
    public float scaleFactor;
    public final float[] pointerXs;
    public final float[] pointerYs;
    public boolean isEditing;
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public float lastX;
    public float lastY;
    public boolean touchActive;
    public boolean dragged;
    public ArrayList exclusionRects;
    public View.OnTouchListener touchListener;
    public ScaleGestureDetector zoomDetector;
    public Paint paint;
    public Path drawPath;
    public Path dashPath;
    public PointerState pointerState;
    public Paint filterPaint;
    public Paint borderPaint;
    public ScaleGestureDetector scaleDetector;
    public RotateGesture rotateDetector;
    public DragDetector dragHelper;
    public FrameBuilder colorPicker;

    public interface EditListener {

    }

    public final class GestureListener extends RotateGesture.RotateListener {
        @Override
        public final void onRotateBegin() {
        }

        @Override
        public final void onRotate(RotateGesture rotateGesture) {
        }
    }

    public MotionViewAsaloun(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        translateX = 0.0F;
        translateY = 0.0F;
        scaleFactor = 1.0F;
        pointerXs = new float[2];
        pointerYs = new float[2];
        isEditing = false;
        undoStack = new Stack<>();
        lastX = 0.0F;
        lastY = 0.0F;
        touchActive = true;
        dragged = true;
        exclusionRects = new ArrayList<>();
        touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                MotionViewAsaloun motionView = MotionViewAsaloun.this;
                // The result of handleTouch is stored first and checked right after; when it
                // reports a move in progress, the event is consumed here and no layer or detector
                // sees it.
                setMoving(motionView, motionView.handleTouch(event));

                if (isMoving(motionView)) {
                    return true;
                }

                // adjust all layers with canvas pan/zoom
                event.setLocation((event.getX() - getTranslateX(motionView)) / getScaleFactor(motionView),
                        (event.getY() - getTranslateY(motionView)) / getScaleFactor(motionView));

                try {
                    if (getScaleDetector(motionView) != null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            motionView.dragged = true;
                            if (getLayerInfo(motionView) != null) {
                                getLayerInfo(motionView).endTouch();
                                if (!getGestureHelper(motionView).isTopHandle()
                                        && !getGestureHelper(motionView).isLeftHandle()) {
                                    if (getLayerInfo(motionView) instanceof TextLayer
                                            && (getGestureHelper(motionView).isScaleHandle()
                                            || getGestureHelper(motionView).handleType == 9)) {
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        textLayer.prepareResize();
                                        float size = textLayer.getTextState().getTextStyle().getSize();
                                        // The layer width appears in both the numerator and the
                                        // denominator, so the new size reduces to size * scaleX. A
                                        // size of 40 with scaleX 1.5 becomes 60. The visual scale
                                        // is baked into the font size, and scaleX/scaleY are then
                                        // reset to 1, so the text looks the same but is drawn at
                                        // its real size.
                                        float i = textLayer.getLayerWidth() * textLayer.getTextState().getScaleX() * size
                                                / textLayer.getLayerWidth();
                                        textLayer.getTextState().getTextStyle().setSize(i);
                                        LayerState state = textLayer.getTextState();
                                        // Both scales are reset only after the size is written. If
                                        // the order were reversed, the size would be multiplied by
                                        // 1 and the pinch result would be lost.
                                        state.scaleX = 1.0F;
                                        state.scaleY = 1.0F;
                                        textLayer.applyState(textLayer.getTextState());
                                        textLayer.refresh();

                                        if (getGestureHelper(motionView).getAnchor() != null) {
                                            PointF pointf = getGestureHelper(motionView).getAnchor();
                                            // Re-aligning to the anchor happens after refresh so
                                            // it uses the new width and height; this keeps the
                                            // pinned corner or edge from jumping when the layer is
                                            // rebuilt at its new size.
                                            textLayer.alignToPoint(textLayer.getLayerWidth(), textLayer.getLayerHeight(), pointf);
                                        }
                                    }
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        renderer.prepareResize();
                                        // Width and stretch are only recomputed for plain text. A
                                        // layer with a drawn background or a warp keeps its
                                        // current geometry on release.
                                        if ((!renderer.getTextState().hasBackground()
                                                || renderer.getTextState().getBackground() == null)
                                                && renderer.getTextState().getWarp() == null) {
                                            if (!getGestureHelper(motionView).isScaleHandle()
                                                    && getGestureHelper(motionView).handleType != 9) {
                                                if (getGestureHelper(motionView).isHorizontalHandle()
                                                        || getGestureHelper(motionView).isVerticalHandle()) {
                                                    renderer.measureText();
                                                    float absoluteWidth = renderer.getContentWidth();
                                                    renderer.getTextState().setTextWidth(absoluteWidth / renderer.getCanvasWidth());
                                                    // This ratio divides the text width by itself, so
                                                    // scale is always 1 unless the width is zero or NaN,
                                                    // which gives NaN.
                                                    float scale = renderer.getTextState().getTextWidth() / renderer.getTextState().getTextWidth();
                                                    // The stretch is the bitmap width minus the rounded
                                                    // measured width and the padding, as a fraction of
                                                    // the canvas width. A 500 px bitmap, a 420 px
                                                    // measured width and 20 px of padding on a 1000 px
                                                    // canvas give 60 / 1000 = 0.06.
                                                    renderer.getTextState().setStretchX((-Math.round(absoluteWidth) - renderer.getPadding()
                                                            + renderer.getBitmap().getWidth()) / renderer.getCanvasWidth() * scale);
                                                    renderer.refresh();
                                                }
                                            } else {
                                                float size = renderer.getTextState().getTextStyle().getSize();
                                                float i = renderer.getLayerWidth() * renderer.getTextState().getScaleX() * size
                                                        / renderer.getLayerWidth();
                                                renderer.getTextState().getTextStyle().setSize(i);
                                                LayerState state = renderer.getTextState();
                                                state.scaleX = 1.0F;
                                                state.scaleY = 1.0F;
                                                renderer.applyState(renderer.getTextState());
                                                renderer.refresh();
                                                if (getGestureHelper(motionView).getAnchor() != null) {
                                                    PointF pointf = getGestureHelper(motionView).getAnchor();
                                                    renderer.alignToPoint(renderer.getLayerWidth(), renderer.getLayerHeight(), pointf);
                                                }
                                            }
                                        }
                                    }
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ShapeLayer shapeLayer = (ShapeLayer) getLayerInfo(motionView);
                                        // A shape is also resized when scaleX is not 1, even if
                                        // the gesture was not on the scale handle, so a leftover
                                        // scale is never kept past release. The new pixel size is
                                        // truncated to int; a 101 px wide shape at scale 1.5
                                        // becomes 151 px.
                                        if (getGestureHelper(motionView).isScaleHandle() || shapeLayer.getState().getScaleX() != 1.0F) {
                                            shapeLayer.resize((int) (shapeLayer.getLayerWidth() * shapeLayer.getState().getScaleX()),
                                                    (int) (shapeLayer.getLayerHeight() * shapeLayer.getState().getScaleY()));
                                            LayerState state = shapeLayer.getState();
                                            state.scaleX = 1.0F;
                                            state.scaleY = 1.0F;

                                            if (getGestureHelper(motionView).getAnchor() != null) {
                                                PointF pointf = getGestureHelper(motionView).getAnchor();
                                                shapeLayer.alignToPoint(shapeLayer.getLayerWidth(), shapeLayer.getLayerHeight(), pointf);
                                            }
                                        }
                                    }
                                }
                            }

                            if (getListener(motionView) != null && getLayerInfo(motionView) != null
                                    && !(getLayerInfo(motionView) instanceof AddButtonLayer)) {
                                ((StudioActivity.EntityListener) getListener(motionView)).syncCanvasSize();
                            }

                            if (getLayerHolder(motionView) != null && getLayerHolder(motionView).isActive()) {
                                // -11 means no color was chosen
                                if (getListener(motionView) != null && getLayerHolder(motionView).getColor() != -11) {
                                    EditListener editListener = getListener(motionView);
                                    EditorHost host = getLayerHolder(motionView).getHost();
                                    int color = getLayerHolder(motionView).getColor();
                                    Layer layer = getLayerHolder(motionView).getLayer();
                                    ((StudioActivity.EntityListener) editListener).applyColor(host, color, layer);
                                }
                                motionView.confirmPendingEntity();
                            }

                            // On every release, each layer recorded as ADD in the template history
                            // is confirmed, not only the one being touched.
                            for (Pair historyAction : motionView.getSelectedTemplate().getHistory()) {
                                if (historyAction.second == ChangeType.ADD) {
                                    ((Layer) historyAction.first).confirmAdd();
                                }
                            }

                            if (getGestureHelper(motionView) != null) {
                                // A remove or flip tap is not recorded as a move or edit. A MOVE
                                // takes priority over a LAYER change, so one release records at
                                // most one history entry, and the flag that was recorded is
                                // cleared so it is not recorded again.
                                if (!getGestureHelper(motionView).isRemoveHandle()
                                        && !getGestureHelper(motionView).isFlipHandle()
                                        && getLayerInfo(motionView) != null) {
                                    if (getLayerInfo(motionView).isMoved()) {
                                        motionView.recordAction(getLayerInfo(motionView), ChangeType.MOVE);
                                        getLayerInfo(motionView).resetMoved();
                                    } else if (getLayerInfo(motionView).isChanged()) {
                                        motionView.recordAction(getLayerInfo(motionView), ChangeType.LAYER);
                                        getLayerInfo(motionView).setChanged(false);
                                    }
                                    getLayerInfo(motionView).setReleased(true);
                                }

                                // Order matters here: the handles are released, then the handle
                                // state is refreshed after checkInstance, then cleared, and only
                                // then is the view redrawn with the final state.
                                getGestureHelper(motionView).release();
                                TransformHandles handles = getGestureHelper(motionView);
                                checkInstance(motionView);
                                handles.update();
                                getGestureHelper(motionView).clear();
                                motionView.redraw();
                            }
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            checkInstance(motionView);
                            if (getGestureHelper(motionView) != null && getLayerInfo(motionView) != null) {
                                if (getGestureHelper(motionView).isScaleHandle()) {
                                    // Scaling uses the ratio of the current finger distance from
                                    // the layer center to the distance at touch-down. Starting at
                                    // scale 1.2 with the finger 100 px from the center, moving to
                                    // 150 px gives 1.2 * 150 / 100 = 1.8. The X and Y factors each
                                    // keep their own starting value.
                                    float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                            getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                    float incrementScale = getGestureHelper(motionView).getStartX() * distance
                                            / getStartDistance(motionView);
                                    float incrementScale1 = getGestureHelper(motionView).getStartY() * distance
                                            / getStartDistance(motionView);
                                    getLayerInfo(motionView).getState().setScaleX(incrementScale);
                                    getLayerInfo(motionView).getState().setScaleY(incrementScale1);
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isLeftHandle()) {
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ShapeLayer shapeLayer = (ShapeLayer) getLayerInfo(motionView);
                                        // The horizontal drag is converted to a fraction of the
                                        // view width, so shape stretch values stay independent of
                                        // the screen size.
                                        shapeLayer.stretchLeft((event.getX() - getGestureHelper(motionView).getDownPoint().x
                                                + shapeLayer.getOffsetX()) / motionView.getmWidth());
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale = getGestureHelper(motionView).getStartX() * distance
                                                / getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleX(incrementScale);
                                    }

                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isTopHandle()) {
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .stretchTop((event.getY() - getGestureHelper(motionView).getDownPoint().y)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getStartY());
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getStartY() * distance
                                                / getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleY(incrementScale1);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isHorizontalHandle()) {
                                    // ignore small movements until the drag passes the threshold
                                    if (isTouchActive(motionView)) {
                                        // A dead zone of 15 px in canvas units applies on either
                                        // side. Inside it the event returns false before the
                                        // detectors run. Once it is crossed, deactivateTouch turns
                                        // the gate off, so later moves in the same drag are not
                                        // filtered again.
                                        float delta = event.getX() - getGestureHelper(motionView).getDownPoint().x;
                                        if (delta < 15.0F && delta > -15.0F) {
                                            return false;
                                        }
                                        deactivateTouch(motionView);
                                    }
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        if (renderer.getTextState().getWarp() == null) {
                                            // Stretch is the start value plus the drag as a
                                            // fraction of the view width. A start of 0.2 with a
                                            // 100 px drag on a 1000 px view gives 0.3. On the left
                                            // handle the anchor follows the finger and the stretch
                                            // is negated.
                                            float incrementScale = (event.getX() - getGestureHelper(motionView).getDownPoint().x)
                                                    / motionView.getmWidth()
                                                    + getGestureHelper(motionView).getStartX();
                                            if (getGestureHelper(motionView).isLeftHandle()) {
                                                renderer.getTextState().setAnchorX(event.getX() / motionView.getmWidth());
                                                renderer.getTextState().setStretchX(-incrementScale);
                                            } else {
                                                renderer.getTextState().setStretchX(incrementScale);
                                            }
                                            renderer.refresh();
                                        } else {
                                            float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                    getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                            float incrementScale = getGestureHelper(motionView).getStartX() * distance
                                                    / getStartDistance(motionView);
                                            getLayerInfo(motionView).getState().setScaleX(incrementScale);
                                        }
                                    } else if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .stretchHorizontal((event.getX() - getGestureHelper(motionView).getDownPoint().x)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getStartX());
                                    } else if (getLayerInfo(motionView) instanceof BitmapLayer
                                            || getLayerInfo(motionView) instanceof BitmapSticker) {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getStartX() * distance
                                                / getStartDistance(motionView);
                                        // These two calls discard their results and have no effect
                                        // on the scale being set.
                                        getGestureHelper(motionView);
                                        getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleX(incrementScale1);
                                        getLayerInfo(motionView).setChanged(true);
                                    } else if (getLayerInfo(motionView) instanceof TextLayer) {
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        float incrementScale = (event.getX() - getGestureHelper(motionView).getDownPoint().x)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getStartX();
                                        textLayer.getTextState().setBoxWidth(incrementScale);
                                        textLayer.refresh();
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale = getGestureHelper(motionView).getStartX() * distance
                                                / getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleX(incrementScale);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isVerticalHandle()) {
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        // ignore small movements until the drag passes the threshold
                                        if (isTouchActive(motionView)) {
                                            float delta = event.getY() - getGestureHelper(motionView).getDownPoint().y;
                                            if (delta < 15.0F && delta > -15.0F) {
                                                return false;
                                            }
                                            deactivateTouch(motionView);
                                        }
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        if (renderer.getTextState().getWarp() == null) {
                                            // The vertical delta is divided by the view height,
                                            // but it is added to the starting X value, not Y. The
                                            // top-handle anchor is divided by the width.
                                            float incrementScale = (event.getY() - getGestureHelper(motionView).getDownPoint().y)
                                                    / motionView.getmHeight()
                                                    + getGestureHelper(motionView).getStartX();
                                            if (getGestureHelper(motionView).isTopHandle()) {
                                                renderer.getTextState().setAnchorY(event.getY() / motionView.getmWidth());
                                                renderer.getTextState().setStretchY(-incrementScale);
                                            } else {
                                                renderer.getTextState().setStretchY(incrementScale);
                                            }
                                            renderer.refresh();
                                        } else {
                                            float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                    getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                            float incrementScale = getGestureHelper(motionView).getStartX() * distance
                                                    / getStartDistance(motionView);
                                            getLayerInfo(motionView).getState().setScaleY(incrementScale);
                                        }
                                    } else if (getLayerInfo(motionView) instanceof BitmapLayer
                                            || getLayerInfo(motionView) instanceof BitmapSticker) {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getStartY() * distance
                                                / getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleY(incrementScale1);
                                        getLayerInfo(motionView).setChanged(true);
                                    } else if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .stretchVertical((event.getY() - getGestureHelper(motionView).getDownPoint().y)
                                                / motionView.getmHeight()
                                                + getGestureHelper(motionView).getStartX());
                                    } else if (getLayerInfo(motionView) instanceof TextLayer) {
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        // For TextLayer, the box height delta is divided by the
                                        // layer's own height, not the view height.
                                        float incrementScale = (event.getY() - getGestureHelper(motionView).getDownPoint().y)
                                                / textLayer.getLayerHeight() + getGestureHelper(motionView).getStartX();
                                        textLayer.getTextState().setBoxHeight(incrementScale);
                                        textLayer.refresh();
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenterX(),
                                                getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getStartX() * distance
                                                / getStartDistance(motionView);
                                        getLayerInfo(motionView).getState().setScaleY(incrementScale1);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isRotateHandle()) {
                                    float actualAngle = ViewFinder.angle(getLayerInfo(motionView).getCenterX(),
                                            getLayerInfo(motionView).getCenterY(), event.getX(), event.getY());
                                    // The rotation is applied as the change since the last angle,
                                    // and the start angle only moves forward when no snap
                                    // happened. While the angle is snapped, the finger keeps
                                    // adding to the offset from the original start until the layer
                                    // leaves the snap.
                                    float angle = actualAngle - getStartAngle(motionView);
                                    if (!getLayerInfo(motionView)
                                            .snapToAngle((getLayerInfo(motionView).getState().rotation + angle) % 360.0F)) {
                                        // A single mirror reverses the direction of rotation.
                                        // Flipping on both axes negates twice, so the rotation
                                        // direction is unchanged.
                                        if (getLayerInfo(motionView).getState().isFlippedX()) {
                                            angle *= -1.0F;
                                        }
                                        float rotation = getLayerInfo(motionView).getState().isFlippedY() ? angle * -1.0F : angle;
                                        getLayerInfo(motionView).getState().rotate(rotation);
                                        setStartAngle(motionView, actualAngle);
                                    }
                                    if (getListener(motionView) != null) {
                                        ((StudioActivity.EntityListener) getListener(motionView)).hideOverlay();
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }
                            }
                        }
                        // The detectors run after the handle logic, for every event except a
                        // return inside the dead zone. Any of these four being null throws and is
                        // swallowed by the catch below.
                        getScaleDetector(motionView).onTouchEvent(event);
                        getViewChangeListener(motionView).onTouchEvent(event);
                        getDragHelper(motionView).onTouchEvent(event);
                        getLayerListener(motionView).onTouchEvent(event);
                    }
                } catch (Exception e) {
                    // Prevent crash during touch handling
                }

                return true;
            }
        };
        zoomDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                float currentScale = MotionViewAsaloun.this.scaleFactor;
                // The pinch scale builds on the current zoom, so each frame multiplies in the
                // small per-frame factor.
                float newScale = detector.getScaleFactor() * currentScale;
                // keep the zoom between 0.4x and 5x
                if (!(newScale >= 5.0F) && !(newScale <= 0.4F)) {
                    MotionViewAsaloun motionView = MotionViewAsaloun.this;
                    motionView.scaleFactor = newScale;
                    float[] xs = motionView.pointerXs;
                    // The focus is the midpoint of the two stored pointer positions, not the
                    // detector's own focus, so pointerXs and pointerYs must be kept current
                    // elsewhere.
                    float focusX = (xs[0] + xs[1]) / 2.0F;
                    float[] ys = motionView.pointerYs;
                    float focusY = (ys[0] + ys[1]) / 2.0F;
                    float offsetX = focusX - motionView.translateX;
                    float offsetY = focusY - motionView.translateY;
                    // zoom around the focus point between the pointers
                    motionView.translateX = focusX - detector.getScaleFactor() * offsetX;
                    MotionViewAsaloun.this.translateY = focusY - detector.getScaleFactor() * offsetY;
                    MotionViewAsaloun.this.applyZoom();
                    MotionViewAsaloun.this.invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // The mode value is read but not used.
                int mode = MotionViewAsaloun.SCALE_MODE;
                return super.onScaleBegin(detector);
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }
        });
        paint = new Paint();

        // for crisp edges
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without this, FrameLayout skips onDraw and custom drawing would never show.
        setWillNotDraw(false);

        // initialize pathways
        drawPath = new Path();
        dashPath = new Path();

        pointerState = new PointerState();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        filterPaint = new Paint();
        filterPaint.setAntiAlias(true);
        filterPaint.setFilterBitmap(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        // These detectors are fed from the touch listener rather than from onTouchEvent, and they
        // receive coordinates already mapped into canvas space.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGesture(context, new GestureListener());
        dragHelper = new DragDetector(context, new MoveListener());
        colorPicker = new FrameBuilder(context, new GestureListener2());
        setOnTouchListener(touchListener);
    }
}
