/*
 * Hosts an editable canvas: layers (text, shapes, pictures, stickers, a base video layer and a
 * color-picker button) are composed into an offscreen bitmap and drawn with a pan and zoom
 * transform. A touch goes first to processTouchEvent, which pans or zooms the canvas when two
 * fingers are down and nothing is selected. Otherwise the touch is mapped into bitmap coordinates,
 * runs the handle move and release logic, and then feeds the pinch, rotate, drag and tap
 * detectors. The template's history stack orders the drawing and records changes for undo2 and
 * undo. Loading and export run layer by layer, resumed from asynchronous bitmap callbacks.
 */
package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import history.ChangeType;
import app.util.ViewFinder;
import gesture2.DragDetector;
import gesture2.RotateGesture;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import app.model.effect.PointerState;
import app.model.effect.TransformHandles;
import motion.MotionListener;
import sticker.AddButtonLayer;
import sticker.BitmapEffectLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.EffectLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import app.colorpick.BitmapLoader;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;
import android.content.Context;
import android.util.Log;
import androidx.core.content.FileProvider;
import app.drawing.LayerConfig;
import filters.ImageFilters;
import zendenex.asaloun.quranvideoeditinh.R;
import app.model.effect.StickerAsset;
import stats.AppStats;
import app.colorpick.BitmapUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import app.colorpick.EditorHost;
import types.FillMode;
import resources.DrawableLoader;
import app.fonts.FontUtils;
import sticker.TextSticker;
import android.util.AttributeSet;
import android.view.MotionEvent;
import app.compat.FrameBuilder;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import app.drawing.CheckerboardDrawable;
import android.view.GestureDetector;
import zendenex.asaloun.quranvideoeditinh.EntityListener;
import java.util.List;
import sticker.GradientShadowLayer;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    /**
     * Notified by the view when entities are tapped, transformed or selected.
     */
    public interface EditListener {
        /**
         * Receives true from focusEntity and false from addEntity, addEntityWithOffset,
         * addTextEntity and addBaseEntity; the view calls it only after the new layer is already
         * recorded and selected.
         */
        void onSelectionChanged(boolean skipCanvasRefresh);

        void saveProject();

        void onDuplicate(Layer entity);

        void onEntityUnselected();

        void onEntitySelected(Layer entity);

        /**
         * Called through the EntityListener cast on finger release while the picker button is
         * active, with the picker's target, the sampled color and the layer the picker was opened
         * for; the call is skipped when the sampled color is -11.
         */
        void onColorPicked(EditorHost callback, int color, Layer entity);

        /**
         * Called through the same cast when the edit handle is tapped in onSingleTapUp, with the
         * selected layer as argument.
         */
        void onEntityDoubleTap(Layer entity);

        void onEntityScaled();

        /**
         * Called on every finger release while some layer other than the picker button is
         * selected, before the move or change is written to the history.
         */
        void onEntityReleased();

        void onEntityMoved();

        void onColorPickerClosed();
    }

    public static final int DEFAULT_MODE;
    public long lastClickTime;
    /**
     * Passed by setup to drawDecoration as the size reference, so the stroke widths, dot radii and
     * dash spacing of the preview frame are fractions of this value.
     */
    public int activeIndex;
    /**
     * Enabled by recordAddition, addBaseEntity and addEntity2 each time a layer is added; it must
     * be set before any of those calls, since none of them checks it for null.
     */
    public ImageButton actionButton;
    /**
     * background editor state
     */
    public EditorState template;
    /**
     * The color-picker button; createCanvasBitmap creates it once, inactive, addTextEntity
     * activates it and adds it to the history, and confirmPendingEntity deactivates it and removes
     * its history entry again.
     */
    public AddButtonLayer backgroundLayer;
    /**
     * Export size used when the template's preset is 23; read and written through
     * getCustom_dimension and setCustom_dimension.
     */
    public Point touchPoint;
    /**
     * The loading view toggled by showLoadingView and hideControls; both do nothing while it is
     * null.
     */
    public View controlsView;
    /**
     * the bitmap on which all entities and layers are drawn
     */
    public Bitmap bitmap;
    /**
     * Background fill or picture for the canvas, drawn first in setup; onDraw draws nothing while
     * it or bitmap is null. loadBackground and drawBackground create it as a copy of bitmap when
     * it is missing.
     */
    public Bitmap backgroundBitmap;
    /**
     * currently selected entity
     */
    public Layer selectedEntity;
    /**
     * Every call site except the setter casts this to EntityListener, so whatever is set here must
     * be of that type.
     */
    public EditListener listener;
    /**
     * The base video layer; setup draws it directly above the background and below all other
     * layers. addBaseEntity sets it, undo2 restores it when it undoes its deletion, and undo
     * clears it when the deletion is redone.
     */
    public BitmapEffectLayer lastAddedEntity;
    /**
     * When non-null and visible, setup paints a black radial vignette before drawing it, and
     * renderFrom saves the same vignette as vintage.png at export size.
     */
    public EffectLayer effectVideoEntity;
    /**
     * Set through setMoveZoom; while true, onDraw never runs its save timer.
     */
    public boolean isDragging;
    /**
     * Time of the last draw that armed the save timer in onDraw; a later qualifying draw more than
     * 1200 ms after it triggers saveProject.
     */
    public long hintTimestamp;
    /**
     * Drawn by setup above the layers and the background tint; renderFrom saves its image as
     * watermark.png at export and then clears this field.
     */
    public BitmapLayer watermark;
    /**
     * Overwritten while drawing: black for the vignette, or a tint derived from the background's
     * centre pixel when the background mode is -1.
     */
    public int backgroundColor;
    public int lastHeight;
    /**
     * Reused off-screen canvas; setup binds it to bitmap on every frame, so it always targets the
     * current bitmap even after createCanvasBitmap replaces it.
     */
    public Canvas canvas;
    public boolean pinchReady;
    /**
     * Angle from the selected layer's centre to the finger when a rotate or scale handle is
     * grabbed; ACTION_MOVE rotates by the difference to this angle and then stores the new angle
     * here.
     */
    public float startAngle;
    public int viewWidth;
    public int viewHeight;
    /**
     * Paint handed to every layer as it is added, and copied into the watermark's paint by
     * setWatermarkAsaloun.
     */
    public Paint paint2;
    /**
     * Transform handles drawn around the selection and hit-tested on touch; created once in
     * createCanvasBitmap with the smaller side of the view as its size.
     */
    public TransformHandles editHelper;
    /**
     * Set by a first tap in onDown and onSingleTapUp; a second press within 300 ms while it is set
     * is treated as a double tap.
     */
    public boolean isEditing;
    /**
     * Starts true and is set again on every finger release; onDown clears it, and the save timer
     * in onDraw only runs while it is true.
     */
    public boolean dragged;
    public Layer draggedEntity;
    public String label;
    public final Random random = new Random();
    /**
     * Pan offset of the bitmap inside the padded view area, in view pixels, applied in onDraw and
     * inverted by the touch listener; translateY is the vertical counterpart.
     */
    public float translateX;
    public float translateY;
    /**
     * Not the canvas zoom, which is scaleFactor2; drawDecoration overwrites it with the dot or
     * dash advance each time a dotted frame is drawn.
     */
    public float scaleFactor;
    public final float[] srcPoints;
    public final float[] dstPoints;
    /**
     * Drag threshold flag: onSingleTapUp sets it, and while it is set MoveListener and the
     * horizontal or vertical handles ignore movements under 15 px, clearing it once the threshold
     * is passed.
     */
    public boolean isDirty;
    /**
     * Entries popped from the history by undo2 wait here until undo pushes them back;
     * getUndoneEntity exposes the same stack.
     */
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public float initialX;
    public float initialY;
    /**
     * Cleared by MoveListener on each accepted move; onDraw runs its save timer only while this is
     * false.
     */
    public boolean callbackPending;
    /**
     * Set on every touch from processTouchEvent's result, and through setZoom; while true the
     * touch listener stops early, onSingleTapUp does no hit test and onDraw skips its save timer.
     */
    public boolean isBusy;
    /**
     * Reused list holding the left and right system gesture strips computed in
     * updateSystemGestureExclusion.
     */
    public ArrayList exclusionRects;
    public GestureListener gestureListener;
    /**
     * Pinch detector for the selected layer (ScaleListener); zoomDetector below handles pinches
     * that zoom the whole canvas.
     */
    public ScaleGestureDetector scaleDetector;
    /**
     * Shared drawing paint; each drawing method that changes its alpha, shader, color, style, path
     * effect, mask or transfer mode sets it back before returning.
     */
    public Paint paint;
    /**
     * Scratch path reset and rebuilt for every decoration shape; dashPath holds the dot or dash
     * stamp used by PathDashPathEffect.
     */
    public Path drawPath;
    public Path dashPath;
    /**
     * Frame decoration settings: action picks the kind, pressure is the band or inset fraction,
     * dragY a second fraction, mode and index the colors, alpha the opacity, dragX the gradient
     * fade length and blurRadius the outer shadow; setBorder fills them.
     */
    public PointerState style;
    public Paint outlinePaint;
    /**
     * Paints the dimming rectangle over the base video layer in setup, with black at the alpha
     * given by the template renderer's radius.
     */
    public Paint borderPaint;
    public RotateGesture rotateDetector;
    public RotateGesture rotateGesture;
    public DragDetector dragHelper;
    /**
     * Time of the last first tap, compared with the next press for the 300 ms double tap.
     */
    public long lastTapTime;
    public int touchMode;
    public ImageButton deleteButton;
    public View overlayView;
    public EffectLayer effectLayer;
    public int borderColor;
    public boolean exporting;
    public float scale;
    public int padding;
    public Paint fillPaint;
    public boolean moving;
    public boolean scaling;
    public Layer touchedEntity;
    public String projectName;
    public float rotation;
    public final float[] centerBuffer;
    public boolean locked;
    public ArrayList entities;
    public Path verticalGuide;
    public Path horizontalGuide;
    public Paint redPaint;
    public DragDetector dragDetector;
    public boolean exclusionEnabled;
    public TextSticker mTextSticker;

    public static final int SCALE_MODE;
    public long startTime;
    public long lastTouchTime;
    /**
     * Pointer id recorded on ACTION_DOWN in processTouchEvent; later moves of that pointer shift
     * the image translation.
     */
    public int activePointerId;
    /**
     * Distance from the selected layer's centre to the finger when a scale, stretch or corner
     * handle is grabbed; ACTION_MOVE divides the current distance by it to get the scale ratio.
     */
    public float lastTouchY;
    public Paint linePaint;
    public TransformHandles transformHandles;
    public boolean isScaling;
    public final float[] pointerXs;
    public final float[] pointerYs;
    public float lastX;
    public float lastY;
    public boolean touchActive;
    public View.OnTouchListener touchListener;
    /**
     * Pinch detector for the whole canvas, fed by processTouchEvent only while two or more fingers
     * are down and nothing is selected.
     */
    public ScaleGestureDetector zoomDetector;
    public PointerState pointerState;
    public Paint filterPaint;
    /**
     * Gesture detector built with GestureListener2, so presses and single taps reach onDown and
     * onSingleTapUp; the touch listener feeds it last, through getLayerListener.
     */
    public FrameBuilder colorPicker;
    public RotateGesture rotateDetector2;
    public int gestureState;
    /**
     * The canvas zoom used by onDraw, clampPosition and the touch mapping; changed by zoomDetector
     * within 0.4 to 5, and set to 1 by fitBitmap and animateReset.
     */
    public float scaleFactor2;
    public final float[] focusBuffer;

    public int activeEntityIndex;
    public View controlPanel;
    public Bitmap backgroundImage;
    public Bitmap secondaryImage;
    /**
     * When true, processTouchEvent consumes even single-finger touches and adds their movement to
     * imageTranslateX and imageTranslateY.
     */
    public boolean isDraggingImage;
    /**
     * Accumulated movement of the tracked pointer while processTouchEvent consumes touches;
     * imageTranslateY is the vertical counterpart.
     */
    public float imageTranslateX;
    public float imageTranslateY;
    /**
     * X positions of pointers 0 and 1 from the previous event, written by processTouchEvent; the
     * canvas zoom uses their midpoint as its focus.
     */
    public final float[] focalPointBuffer;
    /**
     * Y positions of pointers 0 and 1 from the previous event, paired with focalPointBuffer.
     */
    public final float[] scalingMatrixBuffer;
    public float scaleValue;
    public static final int DEFAULT_SIZE;
    public int _minsize;
    public boolean isRefreshing;
    public Paint overlayPaint;
    public boolean isAspectLocked;
    public float startDistance;

    static {
        // All three constants are 0; SCALE_MODE is only read into a local in the zoom detector's
        // onScaleBegin.
        DEFAULT_MODE = 0;
        SCALE_MODE = 0;
        DEFAULT_SIZE = 0;
    }

    /**
     * Receives the rotate detector's callbacks but does nothing with them; layer rotation is done
     * by the rotate handle in the touch listener's ACTION_MOVE branch.
     */
    public final class GestureListener extends RotateGesture.RotateListener {
        @Override
        public final void onRotateBegin() {
        }

        @Override
        public final void onRotate(RotateGesture rotateGesture) {
        }
    }

    /**
     * Pinch on the selected layer: each scale step adds the same amount to both axes, so the
     * aspect changes when the two scales differ.
     */
    public final class ScaleListener
    extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (MotionViewAsaloun.this.selectedEntity != null) {
                app.drawing.Layer layerConfig = MotionViewAsaloun.this.selectedEntity.layer;
                // The step is the detector's factor minus 1: factor 1.1 with scaleY 1.0 and scaleX
                // 2.0 gives 1.1 and 2.1.
                float f2 = scaleGestureDetector.getScaleFactor() - 1.0f;
                float f = layerConfig.scaleY + f2;
                float f4 = layerConfig.scaleX + f2;
                // Only the new Y scale is range-checked; if it leaves 0.05 to 4.0 neither axis
                // changes, e.g. scaleY 3.95 with a step of 0.1 gives 4.05 and the step is dropped.
                if (f >= 0.05f && f <= 4.0f) {
                    layerConfig.scaleY = f;
                    layerConfig.scaleX = f4;
                }
                // Invalidated even when the step was dropped, so the view still redraws on every
                // pinch event with a selection.
                MotionViewAsaloun.this.invalidate();
            }
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            if (MotionViewAsaloun.this.selectedEntity != null) {
                // Handle 9 marks an ongoing pinch: MoveListener refuses to drag while it is set,
                // and finger release treats it like the scale handle when baking text size.
                MotionViewAsaloun.this.editHelper.selectedHandle = 9;
                if (MotionViewAsaloun.this.listener != null) {
                    ((EntityListener)MotionViewAsaloun.this.listener).prepareLayout();
                }
                // Text layers are rewrapped once at the start of the pinch unless their relayout
                // or text-changed flag is already set.
                if (MotionViewAsaloun.this.selectedEntity instanceof TextBitmapRenderer && !((TextBitmapRenderer)MotionViewAsaloun.this.selectedEntity).needsRelayout) {
                    ((TextBitmapRenderer)MotionViewAsaloun.this.selectedEntity).rewrapLines();
                }
                if (MotionViewAsaloun.this.selectedEntity instanceof TextLayer && !((TextLayer)MotionViewAsaloun.this.selectedEntity).textChanged) {
                    ((TextLayer)MotionViewAsaloun.this.selectedEntity).rewrapLines();
                }
            }
            return super.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

    /**
     * Drags the selected layer by the detector's delta, converted from pixels to fractions of the
     * bitmap size.
     */
    public final class MoveListener
    extends DragDetector.DragCallback {
        @Override
        public final boolean onMove(DragDetector dragDetector) {
            boolean transformReset = false;
            // A null or zero delta is not a move, so the layer stays put and no redraw is
            // requested.
            if (dragDetector.delta == null) {
                return false;
            }
            if (dragDetector.delta.y == 0.0f && dragDetector.delta.x == 0.0f) {
                return false;
            }
            // Ignore small movements until the drag threshold is passed once
            if (MotionViewAsaloun.this.isDirty && MotionViewAsaloun.this.selectedEntity != null) {
                // Example: after a tap, a delta of (10, 12) is ignored, while (16, 0) clears
                // isDirty and every later delta moves the layer regardless of size.
                if (Math.abs(dragDetector.delta.x) < 15.0f && Math.abs(dragDetector.delta.y) < 15.0f) {
                    return false;
                }
                MotionViewAsaloun.this.isDirty = false;
            }
            // While a handle is grabbed the drag is left to the handle logic in the touch
            // listener; grabbing nothing activates the handles so they show during the move.
            if (MotionViewAsaloun.this.editHelper != null && MotionViewAsaloun.this.selectedEntity != null) {
                if (!MotionViewAsaloun.this.editHelper.active) {
                    MotionViewAsaloun.this.editHelper.active = true;
                }
                if (MotionViewAsaloun.this.editHelper.isScaleSelected()) {
                    return false;
                }
                if (MotionViewAsaloun.this.editHelper.isRotateSelected()) {
                    return false;
                }
                // Corner handles 4 to 7, delete, duplicate and the pinch marker 9 all stop the
                // drag here, as do scale and rotate above.
                if (!(MotionViewAsaloun.this.editHelper.isCorner4Selected() || MotionViewAsaloun.this.editHelper.isCorner5Selected() || MotionViewAsaloun.this.editHelper.isCorner6Selected() || MotionViewAsaloun.this.editHelper.isCorner7Selected())) {
                    if (MotionViewAsaloun.this.editHelper.isDeleteSelected()) {
                        return false;
                    }
                    if (MotionViewAsaloun.this.editHelper.isDuplicateSelected()) {
                        return false;
                    }
                    if (MotionViewAsaloun.this.editHelper.selectedHandle == 9) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // The picker button takes the color of the canvas pixel under its position, read from
            // bitmap, so its icon shows what would be picked.
            if (MotionViewAsaloun.this.selectedEntity instanceof AddButtonLayer) {
                AddButtonLayer addButtonLayer = (AddButtonLayer)MotionViewAsaloun.this.selectedEntity;
                // The position must lie inside the bitmap because Bitmap.getPixel throws for
                // coordinates outside it.
                if (addButtonLayer.getX() >= 0 && addButtonLayer.getX() < MotionViewAsaloun.this.bitmap.getWidth() && addButtonLayer.getY() >= 0 && addButtonLayer.getY() < MotionViewAsaloun.this.bitmap.getHeight()) {
                    addButtonLayer.drawIconWithColor(MotionViewAsaloun.this.bitmap.getPixel(addButtonLayer.getX(), addButtonLayer.getY()));
                } else if (addButtonLayer.getX() - addButtonLayer.getWidth() < 0 || addButtonLayer.getX() >= MotionViewAsaloun.this.getmWidth() || addButtonLayer.getY() - addButtonLayer.getHeight() < 0 || addButtonLayer.getY() >= MotionViewAsaloun.this.getmHeight()) {
                    addButtonLayer.drawIconWithColor(-11);
                }
            }
            // callbackPending is cleared before the listener is cast to
            // EntityListener, so any listener set here must be of that type.
            if (MotionViewAsaloun.this.listener != null) {
                MotionViewAsaloun.this.callbackPending = false;
                ((EntityListener)MotionViewAsaloun.this.listener).prepareLayout();
            }
            // Example: a 54 px move on a 1080 px wide bitmap adds 0.05 to translationX; getmWidth
            // returns 1 when there is no bitmap, so the division never uses zero.
            PointF pointF = dragDetector.delta;
            if (MotionViewAsaloun.this.selectedEntity != null) {
                float dx = pointF.x / (float)MotionViewAsaloun.this.getmWidth();
                float dy = pointF.y / (float)MotionViewAsaloun.this.getmHeight();
                float newX = MotionViewAsaloun.this.selectedEntity.layer.translationX + dx;
                float newY = MotionViewAsaloun.this.selectedEntity.layer.translationY + dy;
                // The picker button moves freely; every other layer moves only when canMoveTo
                // accepts the new position.
                boolean isPicker = MotionViewAsaloun.this.selectedEntity instanceof AddButtonLayer;
                app.drawing.Layer layerConfig = MotionViewAsaloun.this.selectedEntity.layer;
                if (!isPicker) {
                    float pivotX = layerConfig.pivotX;
                    float pivotY = MotionViewAsaloun.this.selectedEntity.layer.pivotY;
                    float rotation = MotionViewAsaloun.this.selectedEntity.layer.rotation;
                    boolean flipH;
                    boolean flipV;
                    // Move with pivot, flips and rotation cleared, then restore them
                    if (MotionViewAsaloun.this.selectedEntity.layer.pivotX == 0.0f && MotionViewAsaloun.this.selectedEntity.layer.pivotY == 0.0f && !MotionViewAsaloun.this.selectedEntity.layer.flipV && !MotionViewAsaloun.this.selectedEntity.layer.flipH && MotionViewAsaloun.this.selectedEntity.layer.rotation == 0.0f) {
                        flipH = false;
                        flipV = false;
                    } else {
                        flipH = MotionViewAsaloun.this.selectedEntity.layer.flipH;
                        flipV = MotionViewAsaloun.this.selectedEntity.layer.flipV;
                        MotionViewAsaloun.this.selectedEntity.layer.pivotX = 0.0f;
                        MotionViewAsaloun.this.selectedEntity.layer.pivotY = 0.0f;
                        MotionViewAsaloun.this.selectedEntity.layer.flipH = false;
                        MotionViewAsaloun.this.selectedEntity.layer.flipV = false;
                        MotionViewAsaloun.this.selectedEntity.layer.setRotation(0.0f);
                        MotionViewAsaloun.this.selectedEntity.updateBounds();
                        MotionViewAsaloun.this.selectedEntity.updateMatrix();
                        transformReset = true;
                    }
                    // canMoveTo is asked while pivot, flips and rotation are cleared, so the check
                    // sees the layer's plain unrotated bounds.
                    if (MotionViewAsaloun.this.selectedEntity.canMoveTo(newX, newY)) {
                        MotionViewAsaloun.this.selectedEntity.layer.translationX = newX;
                        MotionViewAsaloun.this.selectedEntity.layer.translationY = newY;
                    }
                    // The saved pivot, flips and rotation are put back and bounds and matrix
                    // rebuilt, so only the translation survives the move.
                    if (transformReset) {
                        MotionViewAsaloun.this.selectedEntity.layer.pivotX = pivotX;
                        MotionViewAsaloun.this.selectedEntity.layer.pivotY = pivotY;
                        MotionViewAsaloun.this.selectedEntity.layer.flipH = flipH;
                        MotionViewAsaloun.this.selectedEntity.layer.flipV = flipV;
                        MotionViewAsaloun.this.selectedEntity.layer.setRotation(rotation);
                        MotionViewAsaloun.this.selectedEntity.updateBounds();
                        MotionViewAsaloun.this.selectedEntity.updateMatrix();
                    }
                } else {
                    layerConfig.translationX = newX;
                    MotionViewAsaloun.this.selectedEntity.layer.translationY = newY;
                }
                // The modified flag is set even when canMoveTo refused the position.
                MotionViewAsaloun.this.selectedEntity.modified = true;
                MotionViewAsaloun.this.redraw();
            }
            return true;
        }
    }

    // Gesture Handling
    public final class GestureListener2 extends GestureDetector.SimpleOnGestureListener {

        /**
         * Press handler: on a selected ordinary layer it hit-tests the handles and starts the
         * matching edit; otherwise it runs the double-tap check.
         */
        @Override
        public final boolean onDown(MotionEvent event) {
            // The picker button and GradientShadowLayer never show handles, so presses on them
            // skip the handle logic.
            if (selectedEntity != null && !(selectedEntity instanceof AddButtonLayer) && !(selectedEntity instanceof GradientShadowLayer)) {
                selectedEntity.pressed = true;
                selectedEntity.setEditing(false);
                final TransformHandles helper = editHelper;
                if (helper != null && helper.active) {
                    helper.pickHandle(event.getX(), event.getY());
                    if (editHelper.hasSelection()) isEditing = false;
                    // The delete handle removes the layer at once, opens panel 21 and refreshes
                    // the studio controls, consuming the press.
                    if (editHelper.isDeleteSelected()) {
                        deleteEntity(selectedEntity);
                        if (listener != null) {
                            StudioActivity activity = ((EntityListener) listener).studioActivity;
                            activity.openPanel(21);
                            StudioActivity.refreshControls(activity);
                        }
                        return true;
                    } else if (editHelper.selectedHandle == 8) {
                        return true;
                    } else if (editHelper.isRotateSelected()) {
                        // The rotate handle records the distance from the layer's centre to the
                        // finger, measured from getCenter(), and the angle to the finger, which
                        // later moves rotate from.
                        startDistance = ViewFinder.getDistance(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        startAngle = ViewFinder.angle(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isScaleSelected()) {
                        // Records the start for scale dragging: ACTION_MOVE multiplies the start
                        // scales by current distance / lastTouchY, so grabbing 100 px from the
                        // centre and dragging to 150 px scales by 1.5.
                        startAngle = ViewFinder.getAngle(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        lastTouchY = ViewFinder.distance(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                            // Both branches store a snapshot copy in lastTouchPoint; text without
                            // content is also rewrapped first.
                            String lines = ((LayerConfig) entity.layer).text;
                            if (lines != null) {
                                editHelper.lastTouchPoint = entity.copy();
                            } else {
                                editHelper.lastTouchPoint = entity.copy();
                                entity.rewrapLines();
                            }
                        }
                        if (selectedEntity instanceof ShapeLayer)
                            editHelper.lastTouchPoint = ((ShapeLayer) selectedEntity).copy();
                        if (selectedEntity instanceof BitmapLayer)
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        if (selectedEntity instanceof BitmapSticker)
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        if (selectedEntity instanceof TextLayer) {
                            editHelper.lastTouchPoint = ((TextLayer) selectedEntity).copy();
                            ((TextLayer) selectedEntity).updateWidth();
                        }
                        TransformHandles helper2 = editHelper;
                        // The names are swapped by role here: rotationAngle keeps the start scaleY
                        // and scaleFactor the start scaleX, and ACTION_MOVE reads them in that
                        // sense.
                        helper2.rotationAngle = selectedEntity.layer.scaleY;
                        helper2.scaleFactor = selectedEntity.layer.scaleX;

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isDuplicateSelected()) {
                        if (listener != null) ((EntityListener) listener).onDuplicate(selectedEntity);
                        return true;
                    } else if (editHelper.isCorner4Selected() || editHelper.isCorner5Selected()) {
                        startAngle = ViewFinder.getAngle(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        lastTouchY = ViewFinder.distance(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        // Entities that supply their own start value skip the transform values below
                        boolean useTransform = true;
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            if (editHelper.isCorner4Selected()) {
                                TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                                if (((LayerConfig) entity.layer).text == null) {
                                    entity.updateLetterSpacing();
                                    editHelper.rotationAngle = ((app.drawing.TextLayer) entity.layer).letterSpacing;
                                    useTransform = false;
                                } else {
                                    editHelper.lastTouchPoint = entity.copy();
                                }
                            }
                        } else if (selectedEntity instanceof BitmapLayer) {
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        } else if (selectedEntity instanceof BitmapSticker) {
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        } else if (selectedEntity instanceof TextLayer) {
                            if (editHelper.isCorner4Selected()) {
                                TextLayer entity = (TextLayer) selectedEntity;
                                entity.updateSpacing();
                                editHelper.rotationAngle = ((app.drawing.TextLayer) entity.layer).letterSpacing;
                                useTransform = false;
                            }
                        } else if (selectedEntity instanceof ShapeLayer) {
                            // Shapes start from their style scale: style.scaleX for corner 4,
                            // style.scaleY for corner 5.
                            ShapeLayer entity1 = (ShapeLayer) selectedEntity;
                            if (editHelper.isCorner4Selected()) {
                                editHelper.rotationAngle = entity1.style.scaleX;
                            } else {
                                editHelper.rotationAngle = entity1.style.scaleY;
                            }
                            useTransform = false;
                        } else {
                            // Any other layer type starts from its scaleY and skips the snapshot.
                            editHelper.rotationAngle = selectedEntity.layer.scaleY;
                            useTransform = false;
                        }
                        // Reached with useTransform true by BitmapLayer, BitmapSticker, text with
                        // content, and TextLayer on corner 5.
                        if (useTransform) {
                            TransformHandles helper2 = editHelper;
                            helper2.rotationAngle = selectedEntity.layer.scaleY;
                            helper2.scaleFactor = selectedEntity.layer.scaleX;
                        }

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isCorner6Selected() || editHelper.isCorner7Selected()) {
                        startAngle = ViewFinder.getAngle(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        lastTouchY = ViewFinder.distance(selectedEntity.getCenter().x, selectedEntity.getCenter().y, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        // Entities that supply their own start value skip the transform values below
                        boolean useTransform = true;
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            if (editHelper.isCorner6Selected()) {
                                TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                                if (((LayerConfig) entity.layer).text == null) {
                                    entity.updateLetterSpacing();
                                    editHelper.rotationAngle = ((LayerConfig) entity.layer).lineSpacing;
                                    useTransform = false;
                                } else {
                                    editHelper.lastTouchPoint = entity.copy();
                                }
                            }
                        } else if (selectedEntity instanceof BitmapLayer) {
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        } else if (selectedEntity instanceof BitmapSticker) {
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        } else if (selectedEntity instanceof TextLayer) {
                            if (editHelper.isCorner6Selected()) {
                                TextLayer entity = (TextLayer) selectedEntity;
                                entity.updateSpacing();
                                editHelper.rotationAngle = ((app.drawing.TextLayer) entity.layer).offsetY;
                                useTransform = false;
                            }
                        } else if (selectedEntity instanceof ShapeLayer) {
                            ShapeLayer entity1 = (ShapeLayer) selectedEntity;
                            if (editHelper.isCorner6Selected()) {
                                editHelper.rotationAngle = entity1.style.scaleY;
                            } else {
                                editHelper.rotationAngle = entity1.style.scaleY;
                            }
                            useTransform = false;
                        } else {
                            // Any other layer type starts from its scaleX here, where the corner 4
                            // and 5 branch used scaleY.
                            editHelper.rotationAngle = selectedEntity.layer.scaleX;
                            useTransform = false;
                        }
                        if (useTransform) {
                            TransformHandles helper2 = editHelper;
                            helper2.rotationAngle = selectedEntity.layer.scaleY;
                            helper2.scaleFactor = selectedEntity.layer.scaleX;
                        }

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else {
                        // No handle was hit: a snapshot of the layer is kept in lastTouchPoint
                        // before the press goes on to the double-tap check.
                        editHelper.lastTouchPoint = selectedEntity.copy();
                    }
                }
            }

            // A second press within 300 ms of the first counts as a double tap; isEditing is
            // cleared so a third press starts a new pair.
            if (isEditing) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTapTime <= 300L) {
                    isEditing = false;
                    // The double tap opens an editor only when it lands on the selected, active,
                    // visible layer; other double taps reset the canvas zoom through animateReset.
                    if (selectedEntity != null && selectedEntity.active && selectedEntity.layer.visible && selectedEntity.contains(new PointF(event.getX(), event.getY()))) {
                        // Double tap on the selected entity opens its editor
                        if (editHelper != null) editHelper.active = true;
                        if (listener != null) {
                            Layer entity = selectedEntity;
                            EntityListener entityListener = (EntityListener) listener;
                            // A TextLayer with gravity 1 opens panel 36 instead of the entity
                            // editor; locked text renderers and locked pictures or stickers open
                            // nothing.
                            if (entity instanceof TextLayer) {
                                if (((app.drawing.TextLayer) entity.layer).gravity == 1) {
                                    entityListener.studioActivity.openPanel(36);
                                    return true;
                                }
                            } else if (entity instanceof TextBitmapRenderer) {
                                if (((LayerConfig) entity.layer).locked) {
                                    return true;
                                }
                            } else {
                                // Of the remaining types only BitmapLayer and BitmapSticker reach
                                // the editor.
                                if (!(entity instanceof BitmapLayer || entity instanceof BitmapSticker)) {
                                    return true;
                                }
                                if (entity.isLocked()) {
                                    return true;
                                }
                            }
                            StudioActivity.openEntityEditor(entityListener.studioActivity, entity);
                        }
                        return true;
                    }
                    // Only reached when the double tap missed the selection; animateReset does
                    // nothing while zoom is 1 and there is no pan.
                    animateReset();
                    return true;
                }
            }
            // A first press: remember its time for the next double-tap check.
            dragged = false;
            isEditing = true;
            lastTapTime = System.currentTimeMillis();
            return true;
        }


        /**
         * Tap handler: handles the tap on a handle of the selected layer, or else hit-tests the
         * layers and selects the one under the finger.
         */
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // A handle still selected from the press means this tap was already handled, so
            // nothing is done.
            if (editHelper != null && !editHelper.hasSelection()) {
                // Taps outside the bitmap clear the selection; inside, isDirty arms the 15 px drag
                // threshold for the next move.
                if (e.getX() < 0 || e.getX() > MotionViewAsaloun.this.bitmap.getWidth() || e.getY() < 0 || e.getY() > MotionViewAsaloun.this.bitmap.getHeight()) {
                    MotionViewAsaloun.this.deselectEntity(null);
                } else {
                    isDirty = true;
                    // While the canvas is being panned or zoomed, the tap does nothing further.
                    if (!isBusy) {
                        dragged = false;
                        isEditing = true;
                        lastTapTime = System.currentTimeMillis();
                        // Only layers added and not yet undone count; their history entries carry
                        // ADD.
                        ChangeType change = ChangeType.ADD;
                        tap:
                        if (getSelectedTemplate() != null && getSelectedTemplate().history != null) {
                            // Handle taps are only checked on ordinary layers, not on the picker
                            // button or a GradientShadowLayer.
                            if (!(selectedEntity == null || (selectedEntity instanceof AddButtonLayer) || (selectedEntity instanceof GradientShadowLayer))) {
                                selectedEntity.touched = true;
                                if (editHelper != null && editHelper.active) {
                                    editHelper.pickHandle(e.getX(), e.getY());
                                    boolean z = editHelper.hasSelection();
                                    if (z) {
                                        isEditing = false;
                                    }
                                    // A tapped delete handle removes the layer and tells the
                                    // listener through onEntityDeleted.
                                    if (editHelper.isDeleteSelected()) {
                                        deleteEntity(selectedEntity);
                                        if (listener != null) {
                                            ((EntityListener) listener).onEntityDeleted();
                                        }
                                        break tap;
                                    }
                                    if (editHelper.selectedHandle == 8) {
                                        break tap;
                                    }
                                    // Tapping the rotate handle stores the finger's angle around
                                    // the layer's centre as the start for later rotation.
                                    if (editHelper.isRotateSelected()) {
                                        float rotationAngle = selectedEntity.layer.rotation;
                                        Layer selectedEntity = MotionViewAsaloun.this.selectedEntity;
                                        startAngle = ViewFinder.angle(selectedEntity.getCenter().x, selectedEntity.getCenter().y, e.getX(), e.getY());
                                        if (listener != null) {
                                            ((EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // Tapping the scale handle records the same start values as
                                    // onDown does, with resizing set instead of editing.
                                    if (editHelper.isScaleSelected()) {
                                        Layer selectedEntity2 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = ViewFinder.distance(selectedEntity2.getCenter().x, selectedEntity2.getCenter().y, e.getX(), e.getY());
                                        Layer selectedEntity3 = MotionViewAsaloun.this.selectedEntity;
                                        // Text without a fixed layout is rewrapped after the
                                        // snapshot, so the scale drag starts from freshly wrapped
                                        // lines.
                                        selectedEntity3.resizing = true;
                                        if (selectedEntity3 instanceof TextBitmapRenderer) {
                                            TextBitmapRenderer textBitmapRenderer = (TextBitmapRenderer) selectedEntity3;
                                            if (((LayerConfig) textBitmapRenderer.layer).fixedLayout != null) {
                                                editHelper.lastTouchPoint = textBitmapRenderer.copy();
                                            } else {
                                                editHelper.lastTouchPoint = textBitmapRenderer.copy();
                                                textBitmapRenderer.rewrapLines();
                                            }
                                        }
                                        Layer selectedEntity4 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity4 instanceof ShapeLayer) {
                                            ShapeLayer shapeLayer = (ShapeLayer) selectedEntity4;
                                            editHelper.lastTouchPoint = shapeLayer.copy();
                                        }
                                        Layer selectedEntity5 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity5 instanceof BitmapLayer) {
                                            BitmapLayer bitmapLayer = (BitmapLayer) selectedEntity5;
                                            editHelper.lastTouchPoint = bitmapLayer.copy();
                                        }
                                        Layer selectedEntity6 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity6 instanceof BitmapSticker) {
                                            BitmapSticker bitmapSticker = (BitmapSticker) selectedEntity6;
                                            editHelper.lastTouchPoint = bitmapSticker.copy();
                                        }
                                        Layer selectedEntity7 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity7 instanceof TextLayer) {
                                            TextLayer textLayer = (TextLayer) selectedEntity7;
                                            editHelper.lastTouchPoint = textLayer.copy();
                                            textLayer.updateSpacing();
                                        }
                                        // rotationAngle takes the start scaleY and scaleFactor the
                                        // start scaleX, as ACTION_MOVE expects.
                                        TransformHandles translateHandle2 = editHelper;
                                        float rotationAngle2 = selectedEntity.layer.scaleY;
                                        float scaleFactor = selectedEntity.layer.scaleX;
                                        translateHandle2.rotationAngle = rotationAngle2;
                                        translateHandle2.scaleFactor = scaleFactor;
                                        if (listener != null) {
                                            ((EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // The edit handle reports a double tap so the listener opens
                                    // the layer's editor.
                                    if (editHelper.isEditSelected()) {
                                        if (listener != null) {
                                            ((EntityListener) listener).onEntityDoubleTap(selectedEntity);
                                        }
                                        break tap;
                                    }
                                    if (editHelper.isCorner4Selected() || editHelper.isCorner5Selected()) {
                                        Layer selectedEntity8 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = ViewFinder.distance(selectedEntity8.getCenter().x, selectedEntity8.getCenter().y, e.getX(), e.getY());
                                        Layer selectedEntity9 = MotionViewAsaloun.this.selectedEntity;
                                        selectedEntity9.resizing = true;
                                        corner:
                                        {
                                            // Every break corner skips the shared scale snapshot
                                            // below; only picture layers, text with a fixed layout
                                            // and TextLayer on corner 5 reach it.
                                            if (selectedEntity9 instanceof TextBitmapRenderer) {
                                                if (editHelper.isCorner4Selected()) {
                                                    TextBitmapRenderer textBitmapRenderer2 = (TextBitmapRenderer) MotionViewAsaloun.this.selectedEntity;
                                                    if (((LayerConfig) textBitmapRenderer2.layer).fixedLayout == null) {
                                                        textBitmapRenderer2.updateLetterSpacing();
                                                        TransformHandles translateHandle2 = editHelper;
                                                        float f = ((LayerConfig) textBitmapRenderer2.layer).offsetX;
                                                        translateHandle2.rotationAngle = f;
                                                        break corner;
                                                    }
                                                    editHelper.lastTouchPoint = textBitmapRenderer2.copy();
                                                }
                                            } else if (selectedEntity9 instanceof BitmapLayer) {
                                                BitmapLayer bitmapLayer2 = (BitmapLayer) selectedEntity9;
                                                editHelper.lastTouchPoint = bitmapLayer2.copy();
                                            } else if (selectedEntity9 instanceof BitmapSticker) {
                                                BitmapSticker bitmapSticker2 = (BitmapSticker) selectedEntity9;
                                                editHelper.lastTouchPoint = bitmapSticker2.copy();
                                            } else if (selectedEntity9 instanceof TextLayer) {
                                                if (editHelper.isCorner4Selected()) {
                                                    TextLayer textLayer2 = (TextLayer) MotionViewAsaloun.this.selectedEntity;
                                                    textLayer2.updateWidth();
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float width2 = ((app.drawing.TextLayer) textLayer2.layer).offsetX;
                                                    translateHandle2.rotationAngle = width2;
                                                    break corner;
                                                }
                                            } else if (selectedEntity9 instanceof ShapeLayer) {
                                                ShapeLayer shapeLayer2 = (ShapeLayer) selectedEntity9;
                                                // Shapes start from style.scaleX on corner 4 and
                                                // from translationX on corner 5.
                                                if (editHelper.isCorner4Selected()) {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f2 = shapeLayer2.style.scaleX;
                                                    translateHandle2.rotationAngle = f2;
                                                } else {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f3 = shapeLayer2.layer.translationX;
                                                    translateHandle2.rotationAngle = f3;
                                                }
                                                break corner;
                                            } else {
                                                // Other layer types start from their scaleY.
                                                TransformHandles translateHandle2 = editHelper;
                                                float rotationAngle2 = selectedEntity9.layer.scaleY;
                                                translateHandle2.rotationAngle = rotationAngle2;
                                                break corner;
                                            }
                                            // Start scales for a one-axis stretch, stored the same
                                            // way as for the scale handle.
                                            TransformHandles translateHandle2 = editHelper;
                                            float rotationAngle3 = selectedEntity.layer.scaleY;
                                            float scaleFactor2 = selectedEntity.layer.scaleX;
                                            translateHandle2.rotationAngle = rotationAngle3;
                                            translateHandle2.scaleFactor = scaleFactor2;
                                        }
                                        if (listener != null) {
                                            ((EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // Vertical counterpart of the corner 4 and 5 case; shapes
                                    // start from style.scaleY on corner 6 and position[1] on
                                    // corner 7.
                                    if (editHelper.isCorner6Selected() || editHelper.isCorner7Selected()) {
                                        Layer selectedEntity10 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = ViewFinder.distance(selectedEntity10.getCenter().x, selectedEntity10.getCenter().y, e.getX(), e.getY());
                                        Layer selectedEntity11 = MotionViewAsaloun.this.selectedEntity;
                                        selectedEntity11.resizing = true;
                                        corner:
                                        {
                                            if (selectedEntity11 instanceof TextBitmapRenderer) {
                                                if (editHelper.isCorner6Selected()) {
                                                    TextBitmapRenderer textBitmapRenderer3 = (TextBitmapRenderer) MotionViewAsaloun.this.selectedEntity;
                                                    if (((LayerConfig) textBitmapRenderer3.layer).fixedLayout == null) {
                                                        textBitmapRenderer3.updateLetterSpacing();
                                                        TransformHandles translateHandle2 = editHelper;
                                                        float f4 = ((LayerConfig) textBitmapRenderer3.layer).offsetY;
                                                        translateHandle2.rotationAngle = f4;
                                                        break corner;
                                                    }
                                                    editHelper.lastTouchPoint = textBitmapRenderer3.copy();
                                                }
                                            } else if (selectedEntity11 instanceof BitmapLayer) {
                                                BitmapLayer bitmapLayer3 = (BitmapLayer) selectedEntity11;
                                                editHelper.lastTouchPoint = bitmapLayer3.copy();
                                            } else if (selectedEntity11 instanceof BitmapSticker) {
                                                BitmapSticker bitmapSticker3 = (BitmapSticker) selectedEntity11;
                                                editHelper.lastTouchPoint = bitmapSticker3.copy();
                                            } else if (selectedEntity11 instanceof TextLayer) {
                                                if (editHelper.isCorner6Selected()) {
                                                    TextLayer textLayer3 = (TextLayer) MotionViewAsaloun.this.selectedEntity;
                                                    textLayer3.updateWidth();
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float width3 = ((app.drawing.TextLayer) textLayer3.layer).offsetY;
                                                    translateHandle2.rotationAngle = width3;
                                                    break corner;
                                                }
                                            } else if (selectedEntity11 instanceof ShapeLayer) {
                                                ShapeLayer shapeLayer3 = (ShapeLayer) selectedEntity11;
                                                if (editHelper.isCorner6Selected()) {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f5 = shapeLayer3.style.scaleY;
                                                    translateHandle2.rotationAngle = f5;
                                                } else {
                                                    TransformHandles translateHandle3 = editHelper;
                                                    float f6 = shapeLayer3.position[1];
                                                    translateHandle3.rotationAngle = f6;
                                                }
                                                break corner;
                                            } else {
                                                TransformHandles translateHandle2 = editHelper;
                                                float scaleFactor4 = selectedEntity11.layer.scaleX;
                                                translateHandle2.rotationAngle = scaleFactor4;
                                                break corner;
                                            }
                                            // Reached by the same layer types as the horizontal
                                            // case, on corners 6 and 7.
                                            TransformHandles translateHandle2 = editHelper;
                                            float rotationAngle4 = selectedEntity.layer.scaleY;
                                            float scaleFactor4 = selectedEntity.layer.scaleX;
                                            translateHandle2.rotationAngle = rotationAngle4;
                                            translateHandle2.scaleFactor = scaleFactor4;
                                        }
                                        if (listener != null) {
                                            ((EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // The tap hit no handle: keep a snapshot, then fall through to
                                    // the layer search.
                                    editHelper.lastTouchPoint = selectedEntity.copy();
                                }
                            }
                            // Hit test from the top of the history down, so the topmost layer
                            // under the finger wins.
                            float x = e.getX();
                            float y = e.getY();
                            PointF pointF = new PointF(x, y);
                            Layer foundEntity = null;
                            for (int i = template.history.size() - 1; i >= 0; i--) {
                                Pair<Layer, ChangeType> pair = template.history.get(i);
                                // Logs each inspected entry's type, visibility, active flag,
                                // history size and index under the tag "MvIDEO".
                                Log.e("MvIDEO", "" + (pair.first instanceof BitmapEffectLayer) + "/" + ((Layer) pair.first).layer.visible + "/" + ((Layer) pair.first).active + "/" + template.history.size() + "/" + i);
                                // A candidate must be an ADD entry that is visible, enabled and
                                // active, and either selectable or a BitmapEffectLayer; the video
                                // layer thus qualifies even when it is not selectable.
                                if (((pair.first instanceof BitmapEffectLayer) && pair.second == change && ((Layer) pair.first).layer.visible && ((Layer) pair.first).layer.enabled && ((Layer) pair.first).active) || (((Layer) pair.first).selectable && pair.second == change && ((Layer) pair.first).layer.visible && ((Layer) pair.first).layer.enabled && ((Layer) pair.first).active)) {
                                    if (((Layer) pair.first).contains(pointF)) {
                                        foundEntity = (Layer) pair.first;
                                        break;
                                    }
                                }
                            }
                            // The picker button keeps the tap as found; for other layers a second
                            // layer under the finger is looked for to resolve taps on transparent
                            // pixels.
                            if (foundEntity != null) {
                                if (!(foundEntity instanceof AddButtonLayer)) {
                                    float x2 = e.getX();
                                    float y2 = e.getY();
                                    PointF pointF2 = new PointF(x2, y2);
                                    Layer backgroundEntity = null;
                                    // Same top-down walk, now also requiring the layer's info to
                                    // be visible and skipping the first hit; BitmapEffectLayer
                                    // gets no exception here.
                                    for (int i = template.history.size() - 1; i >= 0; i--) {
                                        Pair<Layer, ChangeType> pair = template.history.get(i);
                                        if (((Layer) pair.first).getInfo().visible && ((Layer) pair.first).layer.visible && ((Layer) pair.first).layer.enabled && ((Layer) pair.first).active) {
                                            if (((Layer) pair.first).selectable && pair.second == change && pair.first != foundEntity && ((Layer) pair.first).contains(pointF2)) {
                                                backgroundEntity = (Layer) pair.first;
                                                break;
                                            }
                                        }
                                    }
                                    // With a second candidate, the first hit is kept only if its
                                    // bitmap is opaque at the tapped row; otherwise the layer
                                    // below may take the tap.
                                    if (backgroundEntity != null) {
                                        try {
                                            // Bitmap coordinates are the tap minus the layer's
                                            // position; Bitmap.getPixel throws for coordinates
                                            // outside the bitmap, which the catch below absorbs,
                                            // keeping the first hit.
                                            int pixel_1 = (foundEntity).getBitmap().getPixel((int) (e.getX() - foundEntity.position[0]), (int) (e.getY() - foundEntity.position[1]));
                                            if (pixel_1 == Color.TRANSPARENT) {
                                                // Scan the tapped row for an opaque pixel, first rightwards, then leftwards
                                                int i = ((int) (e.getX() - foundEntity.position[0])) + 1;
                                                int w = (foundEntity).getBitmap().getWidth();
                                                int j = 1;
                                                while (true) {
                                                    // The scan stops on the first opaque pixel or an
                                                    // edge. Tapping column 10 of a 100 px row reads
                                                    // columns 11 to 99, then 10 down to 1; column 0 is
                                                    // never read, and tapping the last column reads no
                                                    // other column.
                                                    if (pixel_1 != 0 || i >= w || i <= 0) {
                                                        break;
                                                    }
                                                    pixel_1 = (foundEntity).getBitmap().getPixel(i, (int) (e.getY() - foundEntity.position[1]));
                                                    i += j;
                                                    // Reaching the right edge restarts the scan at the
                                                    // tapped column going left.
                                                    if (i == w) {
                                                        i = ((int) (e.getX() - foundEntity.position[0]));
                                                        j = -1;
                                                    }
                                                }
                                            }
                                            // The whole row is transparent: the second layer takes
                                            // the tap only if its own pixel there is opaque.
                                            if (pixel_1 == Color.TRANSPARENT) {
                                                int x3 = (int) (e.getX() - backgroundEntity.position[0]);
                                                int y3 = (int) (e.getY() - backgroundEntity.position[1]);
                                                // The test needs strictly positive coordinates, so a
                                                // tap on the second layer's first row or column
                                                // never moves the selection to it.
                                                if (x3 > 0 && x3 < (backgroundEntity).getBitmap().getWidth() && y3 > 0 && y3 < (backgroundEntity).getBitmap().getHeight() && (backgroundEntity).getBitmap().getPixel(x3, y3) != Color.TRANSPARENT) {
                                                    foundEntity = backgroundEntity;
                                                }
                                            }
                                        } catch (Exception e1) {
                                            // Out-of-range pixels or a missing bitmap end up here;
                                            // the first hit stays selected.
                                            Log.e("findCollisionEntity :", " if(pixel_1 == Color.TRANSPARENT)");
                                        }
                                    }
                                }
                                // Makes the found layer the selection and notifies the listener; a
                                // tap on empty canvas leaves the current selection as it is.
                                deselectEntity(foundEntity);
                            }
                            // Selecting anything but the picker button while it is still pending
                            // confirms the pick and puts the picker's parent layer back as the
                            // selection.
                            if (!(selectedEntity instanceof AddButtonLayer) && backgroundLayer != null && backgroundLayer.selectable) {
                                backgroundLayer.selectable = false;
                                confirmPendingEntity();
                            }
                            // The handles stay hidden after this only if editHelper is null;
                            // otherwise they are shown again just below.
                            if (selectedEntity == null && !isBusy && editHelper != null) {
                                editHelper.hidden = true;
                            }
                        }
                        // Every tap that got past the isBusy check ends with the handles shown and
                        // the view redrawn.
                        if (editHelper != null) {
                            editHelper.hidden = false;
                            invalidate();
                        }
                        // The listener hears about the selection after every tap, including taps
                        // on handles that already started an edit.
                        if (MotionViewAsaloun.this.listener != null && MotionViewAsaloun.this.getSelectedEntity() != null) {
                            EntityListener viewOrderUpdateListener = (EntityListener) MotionViewAsaloun.this.listener;
                            Layer selectedEntity12 = MotionViewAsaloun.this.getSelectedEntity();
                            viewOrderUpdateListener.onEntitySelected(selectedEntity12);
                        }
                    }
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        /**
         * Long presses are ignored.
         */
        @Override
        public final void onLongPress(MotionEvent motionEvent) {
        }
        }

    /**
     * Composes one frame: background, video layer and its dimming, vignette, added layers, then
     * copies the result to the view canvas and draws the background tint, watermark, picker and
     * handles on top.
     */
    private void setup(Canvas c) {

        // The off-screen canvas is created once and rebound to bitmap every frame, so a replaced
        // bitmap is picked up on the next draw.
        if (this.canvas == null) {
            this.canvas = new Canvas();
        }
        this.canvas.setBitmap(this.bitmap);

        // Clip to the bitmap, clear it to transparent and draw the background first; every layer
        // is painted over it.
        this.canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.bitmap.eraseColor(Color.TRANSPARENT);
        this.canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, null);
        // The video layer sits directly above the background; the decoration frame is drawn only
        // while it is present and visible.
        if (this.lastAddedEntity != null && lastAddedEntity.layer.visible) {
            this.lastAddedEntity.draw(canvas, paint);
            // A renderer radius other than 255 darkens the video with black at that alpha, e.g.
            // 100 of 255, over the rectangle from points[0], points[1], points[2] and points[5].
            if(this.template.renderer!=null && this.template.renderer.radius != 255 ) {
                borderPaint.setColor(Color.BLACK);
                borderPaint.setAlpha(this.template.renderer.radius);
                canvas.drawRect(new RectF(lastAddedEntity.points[0], lastAddedEntity.points[1], lastAddedEntity.points[2], lastAddedEntity.points[5]), borderPaint);
            }
            // activeIndex is the size reference for stroke widths and dot sizes of the decoration.
            drawDecoration(this.canvas, this.activeIndex);
        }
        // The vignette is centred, transparent in the middle and black at a radius of 0.98 of the
        // larger side, e.g. 1881.6 px for 1080 by 1920; the effect layer is drawn over it.
        if(this.effectVideoEntity != null && this.effectVideoEntity.layer.visible){
            RadialGradient radialGradient;
            radialGradient = new RadialGradient(getmWidth() * 0.5f, getmHeight() * 0.5f, Math.max(getmWidth(),getmHeight())*0.98f,  Color.TRANSPARENT, backgroundColor =  Color.BLACK, Shader.TileMode.CLAMP);
            paint.setShader(radialGradient);
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setShader(null);
            this.effectVideoEntity.draw(canvas, paint);
        }
        // Only ADD entries of active, visible layers are drawn, in history order; the video layer
        // and picker are drawn separately, so a DELETE entry never paints its layer again.
        for (Pair<Layer, ChangeType> pair : this.template.history) {
            if (pair.first.layer.visible && pair.first.active && pair.second == ChangeType.ADD && !(pair.first instanceof BitmapEffectLayer)
                    && !(pair.first instanceof AddButtonLayer))
                pair.first.drawAnimated(this.canvas, this.paint);
        }

        // The composed bitmap goes onto the view canvas, which onDraw already panned and zoomed;
        // everything after is drawn on that canvas directly.
        c.drawBitmap(bitmap, 0.0f, 0.0f, null);

        int alpha = 0;
        RadialGradient radialGradient;
        // Background mode -3 means no tint; -1 means a radial tint from the background's centre
        // color; any other mode multiplies the background picture over the frame.
        boolean tempBlur = getSelectedTemplate()!= null &&
                getSelectedTemplate().background != null &&
                        getSelectedTemplate().background.x != -3;

        if (tempBlur) {
            alpha = this.paint.getAlpha();
            if (getSelectedTemplate().background.x == -1) {
                try {

                    // The tint starts from the background pixel at the bitmap centre, e.g. (540,
                    // 960) for 1080 by 1920; failure to read it falls back to black.
                    backgroundColor = backgroundBitmap.getPixel((int) (getmWidth() * 0.5f), (int) (getmHeight() * 0.5f));

                    float[] hsv = new float[3];
                    Color.colorToHSV(backgroundColor, hsv);

                    // more saturated, darker tint of the centre pixel
                    hsv[1] += .6f;
                    hsv[2] -= .6f;

                    // Example: HSV (200, 0.3, 0.8) becomes (200, 0.9, 0.2) before conversion back.
                    backgroundColor = Color.HSVToColor(hsv);
                }catch (Exception e){
                    backgroundColor =Color.BLACK;
                }
                // The tint's clear radius is the height times max(1 - y/255, 0.008): y 128 on a
                // 1920 px height gives about 956 px, y 255 gives 15.36 px.
                radialGradient = new RadialGradient(getmWidth() * 0.5f, getmHeight() * 0.5f, getmHeight()* Math.max(1-((float) getSelectedTemplate().background.y/255),0.008f),  Color.TRANSPARENT,  backgroundColor, Shader.TileMode.CLAMP);
                paint.setShader(radialGradient);
                paint.setColor(backgroundColor);
                c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
                paint.setShader(null);
            } else {
                // MULTIPLY is drawn twice, so an opaque background channel of 0.5 leaves the frame
                // at about a quarter of its value.
                this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                this.paint.setAlpha(255);
                c.drawBitmap(getSelectedTemplate().background.bitmap, 0.0f, 0.0f, this.paint);
                c.drawBitmap(getSelectedTemplate().background.bitmap, 0.0f, 0.0f, this.paint);

            }
            // Alpha and transfer mode go back to what they were, so the watermark and picker are
            // drawn normally.
            this.paint.setAlpha(alpha);
            this.paint.setXfermode(null);
        }
        // The watermark and picker button are drawn after the tint, so neither is darkened by it.
        if (this.watermark != null) {
            this.watermark.draw(c, this.paint);
        }
        if (this.backgroundLayer != null && backgroundLayer.active) {
            this.backgroundLayer.draw(c, null);
        }
        // Handles appear only for a visible, unlocked selection whose controls are on while the
        // handles are active; their angle is taken along corner points 4 to 7.
        if (this.selectedEntity != null && this.selectedEntity.layer.visible
                && this.editHelper != null
                && this.selectedEntity.controlsVisible && !this.selectedEntity.isLocked() && this.editHelper.active) {
            float[] flatPath = this.selectedEntity.getCornerPoints();
            float rotationAngle = ViewFinder.getAngle(flatPath[4], flatPath[5], flatPath[6], flatPath[7]);
            this.editHelper.draw(c, flatPath, rotationAngle, this.outlinePaint);
        }
    }

    /**
     * Moves the layer's ADD entry to the top of the history, so it draws last and wins hit tests;
     * if the layer has no ADD entry, index 0 is used, so the bottom entry is removed instead.
     */
    public final void bringToFront(Layer fVar) {
        int index = indexOfEntity(fVar);
        this.getSelectedTemplate().history.remove(index);
        this.getSelectedTemplate().history.push(new Pair<>(fVar, ChangeType.ADD));
        invalidate();
    }

    /**
     * Builds the background from the template: without a picture, a gradient or solid color in
     * backgroundBitmap; with one, a mutable copy of it replacing the previous copy.
     */
    public final void loadBackground() {

        if (template.currentImage == null) {
            if (this.backgroundBitmap == null) {
                // The first background is a copy of bitmap, so it has the canvas size and config.
                this.backgroundBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
            }
            GradientSpec backgroundGradient = template.currentGradient;
            if (backgroundGradient != null) {
                Canvas backgroundCanvas = new Canvas(this.backgroundBitmap);

                GradientDrawable gradientDrawable = new GradientDrawable();
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // and nothing here catches it.
                int numColors = backgroundGradient.colors.size();
                int[] androidColors = new int[numColors];
                for (int i = 0; i < numColors; i++) {
                    androidColors[i] = Color.parseColor(backgroundGradient.colors.get(i));
                }
                gradientDrawable.setColors(androidColors);
                gradientDrawable.setGradientType(backgroundGradient.shape);
                // The radial radius is centerOffset times the smaller side, e.g. 0.5 on 1080 by
                // 1920 gives 540 px.
                if (backgroundGradient.shape == GradientDrawable.RADIAL_GRADIENT)
                    gradientDrawable.setGradientRadius(backgroundGradient.centerOffset * Math.min(backgroundBitmap.getHeight(), backgroundBitmap.getWidth()));

                gradientDrawable.setOrientation(backgroundGradient.getOrientation());
                gradientDrawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                gradientDrawable.draw(backgroundCanvas);
            } else {
                // Without a gradient, selectedIndex is used directly as the ARGB fill color.
                backgroundBitmap.eraseColor(template.selectedIndex);
            }
        } else {
            // The old copy is recycled before the new one is taken, so no bitmap that is still
            // drawn may share it.
            if(getmCopyBitmap()!=null && !getmCopyBitmap().isRecycled()){
                getmCopyBitmap().recycle();
            }
            setmCopyBitmap(getSelectedTemplate().currentImage.second.copy(getSelectedTemplate().currentImage.second.getConfig(), true));
        }
    }

    /**
     * Draws an outer blur of the style color around the path before the decoration itself; the
     * blur radius is the canvas width times blurRadius, e.g. 0.01 on 1080 px gives 10.8 px.
     */
    public final void drawShadow(Canvas canvas, Path path) {
        if (this.style.blurRadius > 0.0f) {
            this.paint.setShader(null);
            int previousColor = paint.getColor();
            this.paint.setColor(this.style.color);
            this.paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * this.style.blurRadius, BlurMaskFilter.Blur.OUTER));
            canvas.drawPath(path, paint);
            // Paint color and mask filter are restored after the shadow so the decoration is drawn
            // without blur.
            this.paint.clearShadowLayer();
            this.paint.setColor(previousColor);
            this.paint.setMaskFilter(null);
        }
    }

    /**
     * Removes a layer by pushing a DELETE entry instead of taking out its ADD entry, so undo2 can
     * bring it back.
     */
    public final void deleteEntity(Layer e) {
        if (e == null) {
            return;
        }
        // Inactive layers are skipped by drawing and hit testing, which is what hides the layer.
        e.active = false;
        getSelectedTemplate().history.push(new Pair<>(e, ChangeType.DELETE));
        e.selected = false;
        if (this.selectedEntity != null) {
            this.selectedEntity.selected = false;
        }
        this.selectedEntity = null;
        if (this.listener != null) {
            // The listener is always cast to EntityListener, so any other listener
            // type throws here.
            StudioActivity activity = ((EntityListener) listener).activity;
            // With a listener, the timeline is updated in step: its item is deselected and
            // disabled, a DELETE is pushed onto its own undo stack, and panel 21 is refreshed.
            activity.actionStack.push(ChangeType.MOTION_AND_TIME_VIEW);
            TimeLineView playView = activity.timeLineView;
            e.timelineItem.selected = false;
            // The item is no longer drawn or picked; the timeline's undo of the DELETE enables it again.
            e.timelineItem.enabled = false;
            // The timeline callback is told of the deselection before the timeline drops its
            // selection.
            if (playView.trimLineCallback != null)
                playView.trimLineCallback.onItemDeselected(playView.selectedEntity);
            playView.selectedEntity = null;
            playView.undoStack.push(new Pair<>(e.timelineItem, ChangeType.DELETE));
            if (playView.trimLineCallback != null)
                playView.trimLineCallback.onChange(ChangeType.MOTION_AND_TIME_VIEW);
            playView.invalidate();
            activity.refreshPanel(21);
        }

        invalidate();
    }

    /**
     * Returns the position of the layer's first ADD entry, or 0 when there is none.
     */
    public final int indexOfEntity(Layer fVar) {
        for (int i = 0; i < this.getSelectedTemplate().history.size(); i++) {
            Pair<Layer, ChangeType> pair = this.getSelectedTemplate().history.get(i);
            if (pair.first == fVar && pair.second == ChangeType.ADD) {
                return i;
            }
        }
        // A missing layer gives 0, the same as the bottom entry, so callers cannot tell the two
        // apart.
        return 0;
    }

    /**
     * Returns the count of active ADD entries before the entity's, its index among the saved
     * project's items; it also returns 0 when there is no match.
     */
    public final int indexOfVisibleEntity(Layer fVar) {
        // Example: in [A add, B add inactive, C delete, D add] D returns 1 and A returns 0;
        // inactive layers and other entries are not counted.
        int nb = -1;
        for (int i = 0; i < this.getSelectedTemplate().history.size(); i++) {
            Pair<Layer, ChangeType> pair = this.getSelectedTemplate().history.get(i);
            if (pair.second == ChangeType.ADD && pair.first.active) {
                if (pair.first == fVar) {
                    ++nb;
                    return nb;
                }
                nb++;
            }
        }
        return 0;
    }

    /**
     * Finishes a pending color pick: the picker is turned off, its parent layer becomes the
     * selection with handles shown, and the picker's history entry is removed.
     */
    public final void confirmPendingEntity() {
        if (this.backgroundLayer == null) {
            return;
        } else if (!this.backgroundLayer.active) {
            return;
        }

        // Does nothing unless the picker exists and is active.
        backgroundLayer.active = false;
        selectedEntity = backgroundLayer.parentLayer;

        if (selectedEntity != null) {
            selectedEntity.selected = true;
        }
        // selectEntity shows the handles and the selected layer's controls.
        selectEntity();

        // Removing inside the for-each is safe only because the loop breaks right after the
        // removal.
        for (Pair<Layer, ChangeType> k : template.history) {
            if (k.first == backgroundLayer) {
                template.history.remove(k);
                break;
            }
        }

        invalidate();
    }

    /**
     * Moves the layer's ADD entry to the bottom of the history, so it draws first; like
     * bringToFront it uses index 0 when the layer has no ADD entry.
     */
    public final void moveToBack(Layer entity) {
        if (entity == null) {
            return;
        }

        int index = indexOfEntity(entity);
        this.getSelectedTemplate().history.remove(index);
        this.getSelectedTemplate().history.add(0, new Pair<>(entity, ChangeType.ADD));
        invalidate();
    }

    /**
     * Hides the handles and the selected layer's controls without changing the selection itself.
     */
    public final void deselectEntity() {
        if (this.getmToolEntitySelected() != null)
            this.getmToolEntitySelected().active = false;
        if (this.selectedEntity != null)
            this.selectedEntity.controlsVisible = false;
    }

    /**
     * Shows the handles and the selected layer's controls again.
     */
    public final void selectEntity() {
        if (this.getmToolEntitySelected() != null)
            this.getmToolEntitySelected().active = true;
        if (this.selectedEntity != null)
            this.selectedEntity.controlsVisible = true;
    }

    /**
     * Re-applies the newest entry that undo2 took back: the entry returns to the history, and its
     * effect is applied again.
     */
    public final void undo() {
        if (selectedEntity != null) {
            setSelected(null, true);
        }
        if (this.template != null && this.undoStack.size() > 0) {
            // An ADD entry only needs to return to the history to be drawn again.
            Pair<Layer, ChangeType> top = this.undoStack.pop();
            this.template.history.push(top);

            boolean undoNext = false;
            // A redone DELETE turns the layer off again; for the video layer lastAddedEntity is
            // cleared too.
            if (top.second == ChangeType.DELETE) {
                top.first.active = false;
                if (top.first instanceof BitmapEffectLayer)
                    lastAddedEntity = null;
            } else if (top.second != ChangeType.ADD) {
                // For a change other than ADD or DELETE, the most recent redo state moves back to
                // undo and is applied; the refresh steps run only if a state existed.
                if (top.first.redoStates.size() > 0) {
                    Pair<Serializable, app.drawing.Layer> pair = top.first.redoStates.pop();
                    top.first.undoStates.push(pair);
                    undoNext = true;
                    top.first.applyState();
                }
                if (undoNext) {
                    // Text renderers are refreshed unless the change was a move, and picture
                    // layers rebuild their bitmaps, so the display matches the restored state.
                    if (top.first instanceof TextBitmapRenderer && top.second != ChangeType.MOVE) {
                        ((TextBitmapRenderer) top.first).refresh();
                    }
                    if (top.first instanceof BitmapLayer) {
                        ((BitmapLayer) top.first).rebuildBitmap();
                    }
                    if (top.first instanceof BitmapSticker) {
                        ((BitmapSticker) top.first).rebuildBitmaps();
                    }
                }
            }

            invalidate();
        }
    }

    /**
     * Loads the bitmaps of each added entity in turn, then the template background.
     */
    public final void loadEntitiesFrom(int fIndex, int width, int height) {
        // Each step handles one history index; once every entry is done, the background is loaded.
        if (fIndex < this.template.history.size()) {
            // Non-ADD entries are skipped; only added layers need loading.
            if (this.template.history.get(fIndex).second == ChangeType.ADD) {
                Layer f = this.template.history.get(fIndex).first;
                // Text renderers are resized to the canvas and, when they name an image in
                // fontName, wait for it before moving on.
                if (f instanceof TextBitmapRenderer) {
                    f.resize(width, height);
                    // The callback swaps the old texture out, recycling it, then refreshes and
                    // continues with the next index.
                    BitmapLoader.BitmapCallback callback = bitmap -> {
                        if (((TextBitmapRenderer) f).backgroundTexture != null && !((TextBitmapRenderer) f).backgroundTexture.isRecycled()) {
                            ((TextBitmapRenderer) f).backgroundTexture.recycle();
                            ((TextBitmapRenderer) f).backgroundTexture = null;
                        }
                        ((TextBitmapRenderer) f).backgroundTexture = bitmap;

                        ((TextBitmapRenderer) f).refresh();
                        loadEntitiesFrom(fIndex + 1, width, height);
                    };
                    // The image is loaded at 40 percent of the canvas, e.g. 432 by 768 on 1080 by
                    // 1920.
                    if (((LayerConfig) f.layer).fontName != null)
                        BitmapLoader.loadUriAsync(((int) (width * 0.4f)), ((int) (height * 0.4f)), StudioUtils.findActivity(getContext()), (Uri.parse(((LayerConfig) f.layer).fontName)), callback);
                    else {
                        ((TextBitmapRenderer) f).refresh();
                        loadEntitiesFrom(fIndex + 1, width, height);
                    }
                    // The chain continues from the callback or the branch above, so this step
                    // returns without moving on itself.
                    return;

                } else if (f instanceof TextLayer) {
                    f.resize(width, height);

                    TextLayer TextLayerView = (TextLayer) f;
                    WidgetBuilder.BackgroundItem item = new WidgetBuilder.BackgroundItem(TextLayerView.layer);
                    // TextLayers save their settings to a file named after their gravity before
                    // refreshing.
                    ObjectFileStore.writeObject(getContext(), item, "" + ((app.drawing.TextLayer) TextLayerView.layer).gravity);
                    TextLayerView.refresh();
                } else if (f instanceof ShapeLayer) {
                    f.resize(width, height);

                    ((ShapeLayer) f).prepare();
                    // A shape with a reflection loads its bitmap at 1.2 times the larger side,
                    // e.g. 2304 px for 1920, and continues from the callback.
                    if (((ShapeLayer) f).layer.reflection != null) {
                        int maxSize = (int) (Math.max(width, height) * 1.2f);
                        BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), maxSize, maxSize, ((ShapeLayer) f).layer.reflection.y, bitmap -> {
                            if (bitmap != null) {
                                ((ShapeLayer) f).setBitmap(bitmap);
                            }
                            loadEntitiesFrom(fIndex + 1, width, height);
                        });
                        return;
                    }
                } else if (f instanceof BitmapEffectLayer) {
                    // The video layer only needs resizing; it has no bitmap to load here.
                    f.resize(width, height);
                } else if (f instanceof BitmapLayer) {
                    // Picture layers always continue from a callback: SourceCallback loads by
                    // variant, CroppedCallback loads the clipped file.
                    if (((BitmapLayer) f).usesBitmapSource) {
                        int min = (int) (1f * width);
                        int max = (int) (1f * height);
                        SourceCallback callback = new SourceCallback(min, max, width, height, fIndex, ((BitmapLayer) f), f, this);
                        BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), min, max, ((BitmapLayer) f).variant, callback);

                    } else {
                    int min = (int) (1f * width);
                    int max = (int) (1f * height);
                    int maxSize = Math.max(width, height);
                    // The cached file is preferred over the original content URI when it exists.
                    Uri toloadBitmap = ((BitmapLayer) f).cacheUri == null ? ((BitmapLayer) f).contentUri : ((BitmapLayer) f).cacheUri;
                    CroppedCallback craete = new CroppedCallback(min, max, width, height, fIndex, ((BitmapLayer) f), f, this);
                    BitmapLoader.loadCroppedAsync(((BitmapLayer) f).layer.clip, StudioUtils.findActivity(getContext()), maxSize, maxSize, toloadBitmap, craete);
                    }
                    return;
                } else if (f instanceof BitmapSticker) {
                    // Stickers load by mode at the canvas size and continue from the callback
                    // whether or not a bitmap came back.
                    int min = (int) (1f * width);
                    int max = (int) (1f * height);
                    BitmapLoader.BitmapCallback callback = bitmap -> {
                        if (bitmap != null) {
                            try {

                                // A sticker smaller than the canvas on both sides is fitted: its
                                // width and height become ratios, e.g. 540 by 960 on 1080 by 1920
                                // gives 2.0 and 2.0.
                                if (bitmap.getWidth() < (min) && bitmap.getHeight() < (max)) {
                                    // The centre is carried to the new canvas size, e.g. (270,
                                    // 480) on 540 by 960 becomes (540, 960) on 1080 by 1920.
                                    PointF mid = new PointF(f.getCenter().x / f.canvasWidth * width, f.getCenter().y / f.canvasHeight * height);
                                    ((BitmapSticker) f).layer.width = min * 1.0f / bitmap.getWidth();
                                    ((BitmapSticker) f).layer.height = max * 1.0f / bitmap.getHeight();

                                    ((BitmapSticker) f).resize(width, height);
                                    // brightness and saturation hold the scales that renderFrom
                                    // parked there during export, and are put back as scaleX and
                                    // scaleY.
                                    f.layer.scaleX = f.layer.brightness;

                                    f.layer.scaleY = f.layer.saturation;

                                    f.relayout(bitmap.getWidth(), bitmap.getHeight(), mid);
                                } else {
                                    ((BitmapSticker) f).resize(width, height);
                                }
                                ((BitmapSticker) f).releaseBitmaps();
                                ((BitmapSticker) f).sourceBitmap = bitmap;
                                ((BitmapSticker) f).minSide = Math.min(bitmap.getWidth(), ((BitmapSticker) f).sourceBitmap.getHeight());
                                ((BitmapSticker) f).rebuildBitmaps();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        loadEntitiesFrom(fIndex + 1, width, height);
                    };
                    BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), min, max, ((BitmapSticker) f).mode, callback);
                    return;
                } else {
                    // An ADD entry of any other type ends the chain here, so later layers and the
                    // background are not loaded.
                    return;
                }

                loadEntitiesFrom(fIndex + 1, width, height);
            } else {
                // Non-ADD entries go straight to the next index.
                loadEntitiesFrom(fIndex + 1, width, height);
            }
        } else if (this.template.background != null) {
            // With a template background, it is rebuilt, optionally noised, and then its picture
            // is loaded unless its mode is -3.
            this.loadBackground();
            if (getSelectedTemplate().background.visible) {
                addNoise();
            }
            // Mode -3 needs no picture, so loading ends here and the control panel is hidden.
            if(template.background.x == -3){
                invalidate();
                hideControlPanel();
                return;
            }

            // The background picture is loaded square at the larger side, e.g. 1920 by 1920.
            int max = Math.max(width, height);
            BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), max, max, this.template.background.x, new BitmapLoader.BitmapCallback() {
                @Override
                public void accept(Bitmap bitmap) {
                    // A failed load keeps any earlier background picture; the view is redrawn and
                    // the panel hidden either way.
                    if (bitmap != null) {
                        MotionViewAsaloun.this.getSelectedTemplate().background.bitmap = bitmap;
                    }
                    MotionViewAsaloun.this.invalidate();
                    MotionViewAsaloun.this.hideControlPanel();
                }
            });
        } else {
            // Without a template background, the fill is drawn without noise and loading ends.
            redrawBackground();
            invalidate();
            hideControlPanel();
        }
    }


    /**
     * Prepares export: picks the output size from the template preset, drops selection and cached
     * bitmaps, keeps only ADD entries, frees the canvas bitmaps and starts renderFrom at the first
     * entry.
     */
    public final void prepareExport() {
        EditorState state = template;
        int videoDiscipline = state.fontSize;
        int width;
        int height;
        // Each preset number maps to a fixed pixel size, e.g. 9 gives 1920 by 1080 and 3 gives
        // 1080 by 1080.
        switch (videoDiscipline) {
            case 3:
                width = 1080;
                height = 1080;
                break;
            case 4:
            case 7:
                width = 750;
                height = 1334;
                break;
            case 9:
                width = 1920;
                height = 1080;
                break;
            case 19:
                width = 1024;
                height = 500;
                break;
            case 18:
                width = 1080;
                height = 608;
                break;
            case 12:
                width = 1280;
                height = 720;
                break;
            case 13:
                width = 1640;
                height = 624;
                break;
            case 20:
                width = 1702;
                height = 630;
                break;
            case 22:
                width = 1920;
                height = 480;
                break;
            case 11:
                width = 1200;
                height = 675;
                break;
            case 21:
                width = 1500;
                height = 500;
                break;
            case 14:
                width = 1200;
                height = 630;
                break;
            case 17:
                width = 1600;
                height = 1200;
                break;
            case 10:
                width = 2560;
                height = 1440;
                break;
            case 6:
                width = 1080;
                height = 1350;
                break;
            case 15:
                width = 1080;
                height = 566;
                break;
            case 8:
                width = 735;
                height = 1102;
                break;
            case 16:
                width = 1200;
                height = 628;
                break;
            // Preset 0 takes the sticker's own size; a side above 3000 is replaced by the size
            // BitmapUtils.limitSize returns for a 3000 limit.
            case 0:
                StickerAsset sticker = state.sticker;
                width = sticker.width;
                height = sticker.height;
                if (width > 3000 || height > 3000) {
                    Point limited = BitmapUtils.limitSize(3000.0F, width, height);
                    width = limited.x;
                    height = limited.y;
                }
                break;
            // Preset 23 uses the custom size in touchPoint, which must be set before export.
            case 23:
                width = touchPoint.x;
                height = touchPoint.y;
                break;
            // Any unlisted preset exports at 1080 by 1920.
            default:
                width = 1080;
                height = 1920;
                break;
        }

        //Unselect last selected entity
        if (selectedEntity != null) {
            // The selection is dropped so no handles or selected state end up in the rendered
            // layers.
            selectedEntity.selected = false;
            selectedEntity = null;
        }

        // Cached bitmaps of every layer are freed so renderFrom rebuilds them at the export size.
        Iterator<Pair<Layer, ChangeType>> iterator = template.history.iterator();
        while (iterator.hasNext()) {
            Layer entity = iterator.next().first;
            if (entity instanceof TextBitmapRenderer) {
                TextBitmapRenderer renderer = (TextBitmapRenderer) entity;
                if (renderer.renderedBitmap != null) {
                    if (!renderer.renderedBitmap.isRecycled()) {
                        renderer.renderedBitmap.recycle();
                    }
                    renderer.renderedBitmap = null;
                }
            }
            if (entity instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) entity;
                if (textLayer.bitmap != null) {
                    if (!textLayer.bitmap.isRecycled()) {
                        textLayer.bitmap.recycle();
                    }
                    textLayer.bitmap = null;
                }
            }
            if (entity instanceof BitmapLayer) {
                entity.release();
            }
            if (entity instanceof BitmapSticker) {
                BitmapSticker bitmapSticker = (BitmapSticker) entity;
                bitmapSticker.releaseBitmaps();
                if (bitmapSticker.shadowBitmap != null) {
                    if (!bitmapSticker.shadowBitmap.isRecycled()) {
                        bitmapSticker.shadowBitmap.recycle();
                    }
                    bitmapSticker.shadowBitmap = null;
                }
            }
        }
        // Only ADD entries survive, minus the picker; MOVE, LAYER and DELETE entries are gone
        // afterwards, so the history can no longer be undone.
        ArrayList<Pair<Layer, ChangeType>> hes = new ArrayList<>();
        for (Pair<Layer, ChangeType> he : template.history) {
            if (he.second == ChangeType.ADD) {
                if (!(he.first instanceof AddButtonLayer)) {
                    hes.add(new Pair<>(he.first, he.second));
                }
            }
        }
        template.history.clear();
        template.history.addAll(hes);
        // The cached noise is cleared so the next addNoise call generates it for the new size.
        ImageFilters.noise = null;
        // The template picture and background picture are recycled; the background field is set to
        // null.
        if (template.currentImage != null && !template.currentImage.second.isRecycled()) {
            template.currentImage.second.recycle();
        }
        if (template.background != null && template.background.bitmap != null) {
            if (!template.background.bitmap.isRecycled()) {
                template.background.bitmap.recycle();
                template.background.bitmap = null;
            }
            template.background.bitmap = null;
        }
        // After this the view bitmap is gone, and onDraw draws nothing until createCanvasBitmap
        // makes a new one.
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
        if (editHelper != null) {
            editHelper.release();
        }
        if (backgroundLayer != null) {
            backgroundLayer.release();
        }

        // The app folder under the external files directory is created if missing; the
        // TempTemplate file inside it is marked for deletion when the process exits.
        Context context = this.getContext();
        File file = new File(context.getExternalFilesDir(null), context.getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }
        new File(file + "/TempTemplate").deleteOnExit();
        // Starts the export chain at the first history entry; the seconds argument is only passed
        // along.
        this.renderFrom(0, width, height, 0);
    }

    /**
     * Saves the added layers one after another, starting at {@code from}; layers that load
     * their bitmap asynchronously continue the chain from their callback. When all layers are
     * done, the watermark and the overlay images are written and the listener is told.
     */
    public final void renderFrom(int from, int width, int height, int offsetSeconds) {
        // Past the last entry, the watermark and frame decoration are exported and the listener is
        // told.
        if (from < this.template.history.size()) {
            // Every entry left by prepareExport is an ADD entry, so each is rendered and saved in
            // history order.
            if (this.template.history.get(from).second == ChangeType.ADD) {
                Layer entity = this.template.history.get(from).first;
                // Text renderers are drawn at export size; the saved file's name is stored in the
                // layer's name.
                if (entity instanceof TextBitmapRenderer) {
                    entity.setSize(width, height);
                    TextBitmapRenderer renderer = (TextBitmapRenderer) entity;
                    // With an image in fontName, saving waits for it to load at 40 percent of the
                    // export size.
                    if (((LayerConfig) renderer.layer).fontName != null) {
                        BitmapLoader.loadUriAsync((int) (((float) width) * 0.4f), (int) (((float) height) * 0.4f),
                                StudioUtils.findActivity(getContext()), Uri.parse(((LayerConfig) renderer.layer).fontName),
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        // The old texture is recycled before the new one replaces
                                        // it.
                                        if (renderer.backgroundTexture != null && !renderer.backgroundTexture.isRecycled()) {
                                            renderer.backgroundTexture.recycle();
                                            renderer.backgroundTexture = null;
                                        }
                                        renderer.backgroundTexture = loaded;
                                        // maxLines is fixed to the current line count while
                                        // rendering and set back to -1 afterwards, so export keeps
                                        // the same line breaks.
                                        if (renderer.layout != null) {
                                            renderer.maxLines = renderer.layout.getLineCount();
                                        }
                                        renderer.refreshBitmap();
                                        ((LayerConfig) renderer.layer).name = StudioUtils.saveTemplateBitmap(getContext(), renderer.renderedBitmap, from).toString();
                                        // Reset after saving, then the chain continues with the
                                        // next entry.
                                        renderer.maxLines = -1;
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }
                    // Without an image, the same render and save happen at once.
                    if (renderer.layout != null) {
                        renderer.maxLines = renderer.layout.getLineCount();
                    }
                    // The current translation is kept in cropX and cropY before anything below may
                    // change it.
                    renderer.refreshBitmap();
                    ((LayerConfig) renderer.layer).cropX = ((LayerConfig) renderer.layer).translationX;
                    ((LayerConfig) renderer.layer).cropY = ((LayerConfig) renderer.layer).translationY;
                    // Without effects the rendered bitmap is saved as is; with effects it is saved
                    // at its scaled size, e.g. 400 by 100 at scale 1.5 gives 600 by 150, and
                    // translation becomes the offset as fractions of the canvas.
                    if (renderer.layer.effects == null || renderer.layer.effects.isEmpty()) {
                        ((LayerConfig) renderer.layer).name = StudioUtils.saveTemplateBitmap(getContext(), renderer.renderedBitmap, from).toString();
                    } else {
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(renderer.renderedBitmap,
                                Math.round(((float) renderer.renderedBitmap.getWidth()) * ((LayerConfig) renderer.layer).scaleX),
                                Math.round(((float) renderer.renderedBitmap.getHeight()) * ((LayerConfig) renderer.layer).scaleY), true);
                        ((LayerConfig) renderer.layer).name = StudioUtils.saveTemplateBitmap(getContext(), createScaledBitmap, from).toString();
                        ((LayerConfig) renderer.layer).translationX = renderer.getOffsetX() / ((float) renderer.canvasWidth);
                        ((LayerConfig) renderer.layer).translationY = renderer.getOffsetY() / ((float) renderer.canvasHeight);
                    }
                    // Set back to -1 before continuing, as in the texture callback.
                    renderer.maxLines = -1;
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                // TextLayers save a copy of their settings under their gravity, then render and
                // save their bitmap.
                if (entity instanceof TextLayer) {
                    entity.setSize(width, height);
                    TextLayer textLayer = (TextLayer) entity;
                    ObjectFileStore.writeObject(
                            getContext(), new WidgetBuilder.BackgroundItem(
                                    ((app.drawing.TextLayer) textLayer.layer).copy()), "" + ((app.drawing.TextLayer) textLayer.layer).gravity
                    );
                    textLayer.refresh();
                    ((app.drawing.TextLayer) textLayer.layer).name = StudioUtils.saveTemplateBitmap
                            (getContext(), textLayer.bitmap, from).toString();
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                // Shapes are resized to the export size before rendering.
                if (entity instanceof ShapeLayer) {
                    entity.resize(width, height);
                    ShapeLayer sticker = (ShapeLayer) entity;
                    sticker.updateSize();
                    // With a reflection, the bitmap loads at 1.2 times the larger side and the
                    // chain continues from the callback; this path stores no saved name.
                    if (sticker.layer.reflection != null) {
                        int size = (int) (((float) Math.max(width, height)) * 1.2f);
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), size, size, sticker.layer.reflection.y,
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        if (loaded != null) {
                                            sticker.setBitmap(loaded);
                                        }
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }
                    // Without a reflection the shape renders now and its file name is stored.
                    sticker.layer.name = StudioUtils.saveTemplateBitmap
                            (getContext(), sticker.render(), from).toString();
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                // Picture layers store their size as fractions of the canvas, e.g. 540 content on
                // 1080 gives 0.5.
                if (entity instanceof BitmapLayer) {
                    BitmapLayer entry = (BitmapLayer) entity;
                    app.drawing.Layer layer = entry.layer;
                    layer.width = entry.contentWidth / ((float) entry.canvasWidth);
                    layer.height = entry.contentHeight / ((float) entry.canvasHeight);
                    // Layers from a bitmap source load by variant at their final export size and
                    // continue from the callback.
                    if (entry.usesBitmapSource) {
                        // The export size is the content size times scale over canvas times
                        // output, e.g. 540 by 1.5 over 1080 times 1920 gives 1440.
                        int scaledWidth = (int) (((entry.contentWidth * layer.scaleX) / ((float) entry.canvasWidth)) * ((float) width));
                        int scaledHeight = (int) (((entry.contentHeight * layer.scaleY) / ((float) entry.canvasHeight)) * ((float) height));
                        // Scales are parked in brightness and saturation and reset to 1, because
                        // the loaded bitmap already has the scaled size.
                        layer.brightness = layer.scaleX;
                        layer.saturation = layer.scaleY;
                        layer.cropX = layer.cropX;
                        layer.cropY = layer.cropY;
                        layer.translationX = entry.getOffsetX() / ((float) entry.canvasWidth);
                        entry.layer.translationY = entry.getOffsetY() / ((float) entry.canvasHeight);
                        app.drawing.Layer current = entry.layer;
                        // Translation now holds the offset as fractions of the canvas.
                        current.scaleX = 1.0f;
                        current.scaleY = 1.0f;
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), scaledWidth, scaledHeight, entry.variant,
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        if (loaded != null) {
                                            try {
                                                // Scaling to the exact export size may fail for lack
                                                // of memory; then the bitmap is used at its loaded
                                                // size.
                                                loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                            } catch (OutOfMemoryError ignored) {
                                            }
                                            entity.setSize(width, height);
                                            entry.setBitmap(loaded);
                                        }
                                        // Unlike the cropped path below, the name is saved even
                                        // when no bitmap came back, from whatever renderedBitmap
                                        // then holds.
                                        entry.layer.name = StudioUtils.saveTemplateBitmap(getContext(), entry.renderedBitmap, from).toString();
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }

                    // Same sizes as the variant path; here cropX and cropY take the translation
                    // before it is replaced by the offset.
                    int scaledWidth = (int) (((entry.contentWidth * layer.scaleX) / ((float) entry.canvasWidth)) * ((float) width));
                    int scaledHeight = (int) (((entry.contentHeight * layer.scaleY) / ((float) entry.canvasHeight)) * ((float) height));

                    layer.brightness = layer.scaleX;
                    layer.saturation = layer.scaleY;
                    layer.cropX = layer.translationX;
                    layer.cropY = layer.translationY;
                    layer.translationX = entry.getOffsetX() / ((float) entry.canvasWidth);
                    entry.layer.translationY = entry.getOffsetY() / ((float) entry.canvasHeight);
                    app.drawing.Layer current = entry.layer;
                    current.scaleX = 1.0f;
                    current.scaleY = 1.0f;
                    // The cropped load prefers the cached file and uses the larger export side as
                    // its square limit.
                    Uri contentUri = entry.cacheUri == null ? entry.contentUri : entry.cacheUri;

                    int maxSide = Math.max(width, height);
                    BitmapLoader.loadCroppedAsync(entry.layer.clip,
                            StudioUtils.findActivity(getContext()), maxSide, maxSide, contentUri,
                            new BitmapLoader.BitmapCallback() {

                                @Override
                                public final void accept(Bitmap loaded) {
                                    // The name is saved only when a bitmap came back; the chain
                                    // continues either way.
                                    if (loaded != null) {
                                        try {
                                            loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                        } catch (OutOfMemoryError ignored) {
                                        }
                                        entity.setSize(width, height);
                                        entry.setBitmap(loaded);
                                        entry.layer.name = StudioUtils.saveTemplateBitmap(getContext(), entry.renderedBitmap, from).toString();
                                    }
                                    renderFrom(from + 1, width, height, offsetSeconds);
                                }

                            }
                    );
                    return;
                }
                // Stickers continue from their load callback; any other type that is not the video
                // layer returns here and ends the chain.
                if (!(entity instanceof BitmapEffectLayer)) {
                    if (entity instanceof BitmapSticker) {
                        BitmapSticker s = (BitmapSticker) entity;
                        // Same size rule as picture layers, from the sticker's source size.
                        int scaledWidth = (int) (((s.sourceWidth * s.layer.scaleX) / ((float) s.canvasWidth)) * ((float) width));
                        int scaledHeight = (int) (((s.sourceHeight * s.layer.scaleY) / ((float) s.canvasHeight)) * ((float) height));
                        PointF scale = new PointF(s.layer.scaleX, s.layer.scaleY);
                        // Position and scale are kept in pendingPosition and pendingScale before
                        // translation becomes the offset fraction and scale is reset to 1.
                        s.pendingPosition = new PointF(s.layer.translationX, s.layer.translationY);
                        s.pendingScale = scale;
                        s.layer.translationX = s.getOffsetX() / ((float) s.canvasWidth);
                        s.layer.translationY = s.getOffsetY() / ((float) s.canvasHeight);
                        s.layer.scaleX = 1.0f;
                        s.layer.scaleY = 1.0f;
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), scaledWidth, scaledHeight, s.mode,
                                new BitmapLoader.BitmapCallback() {
                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        if (loaded != null) {
                                            try {
                                                loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                            } catch (OutOfMemoryError ignored) {
                                            }
                                            entity.setSize(width, height);
                                            // The old bitmaps are released before the loaded one
                                            // becomes the source and the derived bitmaps are
                                            // rebuilt.
                                            s.releaseBitmaps();
                                            s.sourceBitmap = loaded;
                                            s.minSide = Math.min(loaded.getWidth(), s.sourceBitmap.getHeight());
                                            s.rebuildBitmaps();

                                            BitmapSticker current = s;
                                            Bitmap source = current.sourceBitmap;
                                            // A sticker with an outline and no shadow gets one
                                            // from the source's alpha channel.
                                            if (current.layer.outline != null && current.shadowBitmap == null && source != null) {
                                                current.shadowBitmap = source.extractAlpha();
                                            }
                                        }

                                        // The source bitmap is saved even when the load failed, in
                                        // which case the sticker's previous source is used.
                                        s.layer.name = StudioUtils.saveTemplateBitmap
                                                (getContext(), s.sourceBitmap, from).toString();
                                        renderFrom(from + 1, width, height, offsetSeconds);

                                    }
                                }
                        );
                    }
                    // Ends this step; the sticker continues from its callback.
                    return;
                }
                // The video clip's layer (BitmapEffectLayer) produces no saved bitmap and is simply skipped.
                renderFrom(from + 1, width, height, offsetSeconds);
                return;
            }
            // Non-ADD entries are skipped and the chain moves on.
            renderFrom(from + 1, width, height, offsetSeconds);
        } else {
            // The watermark is exported first: loaded at 16 percent of the export size, e.g. 172
            // by 307 for 1080 by 1920, then written as watermark.png.
            Layer watermark = this.watermark;
            if (watermark != null) {
                watermark.setSize(width, height);
                int size = (int) (((float) width) * 0.16f);
                BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), size, (int) (((float) height) * 0.16f),
                        R.drawable.watermark_asaloun,
                        new BitmapLoader.BitmapCallback() {

                            @Override
                            public final void accept(Bitmap loaded) {
                                if (loaded != null) {
                                    Context context = getContext();
                                    File directory = context.getExternalFilesDir(null);
                                    if (!directory.exists()) {
                                        directory.mkdir();
                                    }
                                    File sharedFile = new File(directory, "watermark.png");
                                    try {
                                        // The URI is requested before the file is written; any
                                        // exception on the way skips the write and is only logged.
                                        FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".MyProvider", sharedFile);
                                        FileOutputStream outputStream = new FileOutputStream(sharedFile);
                                        loaded.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        outputStream.flush();
                                        outputStream.close();
                                    } catch (OutOfMemoryError e3) {
                                        Log.e("SaveBitmap", "OutOfMemoryError");
                                    } catch (Exception e4) {
                                        Log.e("SaveBitmap", "Exception" + e4.getMessage());
                                    }
                                }
                                // Clearing the watermark and calling again with the same index
                                // reaches the final step, since the index is already past the end.
                                MotionViewAsaloun.this.watermark = null;
                                renderFrom(from, width, height, offsetSeconds);
                            }
                        }
                );
                return;
            }
            //Final statements and refresh previous state
            AppStats.historySize = this.template.history.size();

            // AppStats.timestamp counts onDraw calls; fewer than 10 draws report a history size of
            // 0.
            if (AppStats.timestamp < 10L) {
                AppStats.historySize = 0;
            }

            // The selection is cleared and the handles' mirrored flag reset, leaving no state from
            // the exported layers.
            if (this.selectedEntity != null)
                this.selectedEntity.selected = false;
            this.selectedEntity = null;

            if (this.editHelper != null) {
                this.editHelper.mirrored = false;
            }
            try {

                // The decoration is exported only when a frame kind is set and its alpha is above
                // 0.
                if (this.style != null && this.style.action != 0 && this.style.alpha > 0) {
                    if (this.template.currentGradient == null) {
                        int selectedIndex = this.template.selectedIndex;
                    }
                    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    // With a video layer, the vignette is saved as vintage.png first, and the
                    // bitmap cleared so the decoration starts on a blank bitmap.
                    if (this.effectVideoEntity != null) {
                        drawVignette(canvas);
                        StudioUtils.saveBitmap(getContext(), newBitmap, "vintage.png");
                        newBitmap.eraseColor(0);
                    }
                    // The decoration is sized from the smaller export side.
                    drawDecoration(canvas, newBitmap, Math.min(canvas.getHeight(), canvas.getWidth()));
                    // Kind 5 already saves its border bitmap inside drawDecoration, so it is not
                    // saved again here.
                    if (this.style.action != 5) {
                        StudioUtils.saveBorderBitmap(getContext(), newBitmap);
                    }
                    newBitmap.recycle();
                    if (this.listener != null) {
                        ((EntityListener) this.listener).refresh();
                    }

                } else if (this.effectVideoEntity != null) {
                    // Without a decoration, only the vignette is saved when a video layer exists.
                    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    drawVignette(canvas);
                    StudioUtils.saveBitmap(getContext(), newBitmap, "vintage.png");
                    newBitmap.recycle();
                    if (this.listener != null) {
                        ((EntityListener) this.listener).refresh();
                    }
                } else {
                    if (this.listener != null) {
                        ((EntityListener) this.listener).refresh();
                    }
                }

            } catch (OutOfMemoryError e) {
                // Running out of memory still tells the listener, so the export does not wait
                // forever.
                e.printStackTrace();
                if (this.listener != null) {
                    ((EntityListener) this.listener).refresh();
                }
            }
        }
    }


    // Fills backgroundBitmap with the template's gradient or solid color when no image is set
    public final void drawBackground() {
        if (this.template.currentImage == null) {
            if (this.backgroundBitmap == null) {
                this.backgroundBitmap = bitmap.copy(bitmap.getConfig(), true);
            }
            GradientSpec gradSpec = this.template.currentGradient;
            if (gradSpec != null) {
                Canvas canvas = new Canvas(this.backgroundBitmap);
                GradientDrawable drawable = new GradientDrawable();
                int colorCount = gradSpec.colors.size();
                int[] colorArray = new int[colorCount];
                // Parse each color string
                for (int i = 0; i < colorCount; i++) {
                    colorArray[i] = Color.parseColor(gradSpec.colors.get(i));
                }
                drawable.setColors(colorArray);
                drawable.setGradientType(gradSpec.shape);
                if (gradSpec.shape == GradientDrawable.RADIAL_GRADIENT) {
                    drawable.setGradientRadius(gradSpec.centerOffset * Math.min(this.backgroundBitmap.getHeight(), this.backgroundBitmap.getWidth()));
                }
                drawable.setOrientation(gradSpec.getOrientation());
                drawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                drawable.draw(canvas);
            } else {
                int bgColor = this.template.selectedIndex;
                this.backgroundBitmap.eraseColor(bgColor);
            }
            // Noise is added only when the template background is visible and no picture is set.
            if (this.getSelectedTemplate().background != null && this.getSelectedTemplate().background.visible) {
                addNoise();
            }
        }
    }

    // Same as drawBackground, without the noise step
    public final void redrawBackground() {
        if (this.template.currentImage == null) {
            if (this.backgroundBitmap == null) {
                this.backgroundBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
            }
            GradientSpec gradSpec = this.template.currentGradient;
            if (gradSpec != null) {
                Canvas canvas = new Canvas(this.backgroundBitmap);
                GradientDrawable drawable = new GradientDrawable();
                int colorCount = gradSpec.colors.size();
                int[] colorArray = new int[colorCount];
                // Parse each color string
                for (int i = 0; i < colorCount; i++) {
                    colorArray[i] = Color.parseColor(gradSpec.colors.get(i));
                }
                drawable.setColors(colorArray);
                drawable.setGradientType(gradSpec.shape);
                if (gradSpec.shape == GradientDrawable.RADIAL_GRADIENT) {
                    drawable.setGradientRadius(gradSpec.centerOffset * Math.min(this.backgroundBitmap.getHeight(), this.backgroundBitmap.getWidth()));
                }
                drawable.setOrientation(gradSpec.getOrientation());
                drawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                drawable.draw(canvas);
            } else {
                int bgColor = this.template.selectedIndex;
                this.backgroundBitmap.eraseColor(bgColor);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Without a template nothing is drawn except the view's own children; without bitmaps the
        // frame is skipped.
        if (this.template != null) {
            if (this.bitmap == null || this.backgroundBitmap == null) {
                return;
            }
            try {
                // Clip to the padded area, shift by padding plus pan, zoom, then clip to the
                // bitmap; the touch listener inverts this same mapping for touches.
                canvas.clipRect(this.getPaddingStart(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
                canvas.translate((float)this.getPaddingStart() + this.translateX, (float)this.getPaddingTop() + this.translateY);
                canvas.scale(this.scaleFactor2, this.scaleFactor2);
                canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                // Counts frames; renderFrom uses the count to decide the history size it reports.
                AppStats.timestamp = AppStats.timestamp + 1L;
                this.setup(canvas);
                // notify the listener when a draw comes more than 1.2 s after the marked one
                if (!this.callbackPending && this.listener != null && !this.isBusy && !this.isDragging && this.dragged) {
                    // Saves only after a quiet gap: draws at 0 and 500 ms each re-arm the timer,
                    // and a draw at 2000 ms, 1500 ms later, calls saveProject and disarms it.
                    if (this.exclusionEnabled && System.currentTimeMillis() - hintTimestamp > 1200) {
                        this.exclusionEnabled = false;
                        ((EntityListener)this.listener).saveProject();
                    } else {
                        this.exclusionEnabled = true;
                        hintTimestamp = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
                // Drawing errors are printed and the frame ends; the view still runs its own
                // drawing below.
                exception.printStackTrace();
            }
        }
        super.onDraw(canvas);
    }

    // Copies the border attributes into the border style and redraws
    public void setBorder(WidgetBuilder.ConstraintState constraintState) {
        style.pressed = constraintState.enabled;
        style.dragX = constraintState.pivotY;
        style.active = constraintState.visible;
        style.x = constraintState.alphaValue;
        style.pointerId = constraintState.elevation;
        style.alpha = constraintState.layer;
        style.action = constraintState.gravity;
        style.dragY = constraintState.scaleX;
        style.pressure = constraintState.translationX;
        style.mode = constraintState.translationY;
        style.index = constraintState.scaleMode;
        style.offsetX = constraintState.rotation;
        style.offsetY = constraintState.pivotX;
        // A maxWidth of -1 means no frame drawable; any other value is loaded and kept as the
        // style level.
        if (constraintState.maxWidth != -1) {
            DrawableLoader.load(this.getContext(), constraintState.maxWidth);
            style.level = constraintState.maxWidth;
        }
        this.invalidate();
    }

    /**
     * Same copy as setBorder without invalidating, so several settings can change before one
     * redraw.
     */
    public void setBorderNoInvalid(WidgetBuilder.ConstraintState constraintState) {
        style.pressed = constraintState.enabled;
        style.dragX = constraintState.pivotY;
        style.active = constraintState.visible;
        style.x = constraintState.alphaValue;
        style.pointerId = constraintState.elevation;
        style.alpha = constraintState.layer;
        style.action = constraintState.gravity;
        style.dragY = constraintState.scaleX;
        style.pressure = constraintState.translationX;
        style.mode = constraintState.translationY;
        style.index = constraintState.scaleMode;
        style.offsetX = constraintState.rotation;
        style.offsetY = constraintState.pivotX;
        if (constraintState.maxWidth != -1) {
            DrawableLoader.load(this.getContext(), constraintState.maxWidth);
            style.level = constraintState.maxWidth;
        }
    }

    // setWatermarkAsaloun attaches watermark layer
    public void setWatermarkAsaloun(BitmapLayer bitmapLayer) {
        this.watermark = bitmapLayer;
        // The watermark paint copies paint2's settings instead of sharing the object.
        bitmapLayer.paint.set(paint2);
        bitmapLayer.attach(this);
    }

    /**
     * Makes entity the selection, or clears it for null, notifying the listener; the handles hide
     * until the next tap shows them.
     */
    public final void deselectEntity(Layer entity) {
        if (entity != null) {
            entity.setEditing(false);
        }
        TransformHandles helper = editHelper;
        if (helper != null) {
            // Text renderers with an overridden tag, the video layer and TextLayers get mirrored
            // handles; every other layer does not.
            if (entity instanceof TextBitmapRenderer) {
                LayerConfig config = (LayerConfig) ((TextBitmapRenderer) entity).layer;
                boolean flag = config.overridden && config.tag != null;
                helper.mirrored = flag;
            } else if (entity instanceof BitmapEffectLayer) {
                helper.mirrored = true;
            } else {
                helper.mirrored = entity instanceof TextLayer;
            }
        }
        Layer previous = selectedEntity;
        // A new selection flips the selected flags, tells the listener and redraws; the same
        // selection again only hides the handles, or reports an unselect for null.
        if (entity != previous) {
            if (previous != null) {
                previous.selected = false;
            }
            if (entity != null) {
                entity.selected = true;
            }
            selectedEntity = entity;
            if (listener != null) {
                if (entity != null) {
                    if (helper != null) {
                        helper.hidden = true;
                    }
                    ((EntityListener)listener).onEntitySelected(entity);
                } else {
                    ((EntityListener)listener).onEntityUnselected();
                }
            }
            invalidate();
        } else if (listener != null) {
            if (entity != null) {
                if (helper != null) {
                    helper.hidden = true;
                }
            } else {
                ((EntityListener)listener).onEntityUnselected();
            }
        }
    }

    /**
     * Like deselectEntity without stopping the layer's editing; notifyListener decides whether the
     * listener hears about it, even when the selection is unchanged.
     */
    public final void setSelected(Layer entity2, boolean notifyListener) {
        TransformHandles helper = editHelper;
        if (helper != null) {
            boolean flag;
            // Mirrored handles for text renderers with an overridden tag and for TextLayers; the
            // video layer gets no special case here.
            if (entity2 instanceof TextBitmapRenderer) {
                LayerConfig config = (LayerConfig) ((TextBitmapRenderer) entity2).layer;
                flag = config.overridden && config.tag != null;
            } else {
                flag = entity2 instanceof TextLayer;
            }
            helper.mirrored = flag;
        }
        if (entity2 != selectedEntity) {
            if (selectedEntity != null) {
                selectedEntity.selected = false;
            }
            if (entity2 != null) {
                entity2.selected = true;
            }
            selectedEntity = entity2;
            if (notifyListener && listener != null) {
                if (entity2 != null) {
                    ((EntityListener)listener).onEntitySelected(entity2);
                } else {
                    ((EntityListener)listener).onEntityUnselected();
                }
            }
            invalidate();
        } else if (notifyListener && listener != null) {
            if (entity2 != null) {
                ((EntityListener)listener).onEntitySelected(entity2);
            } else {
                ((EntityListener)listener).onEntityUnselected();
            }
        }
    }

    /**
     * Starts a color pick: the picker button is linked to the host, parent layer and fill mode,
     * added to the history and selected.
     */
    public final void addTextEntity(EditorHost host, Layer parent, FillMode fill) {
        AddButtonLayer button = this.backgroundLayer;
        button.tapTarget = host;
        button.parentLayer = parent;
        button.colorSpec = fill;
        button.active = true;
        // A button outside the bitmap is reset to its start position, with its icon colored by the
        // canvas centre pixel, e.g. (540, 960) on 1080 by 1920.
        if (button.getX() < 0 || this.backgroundLayer.getX() >= this.getmWidth() || this.backgroundLayer.getY() < 0 || this.backgroundLayer.getY() >= this.getmHeight()) {
            this.backgroundLayer.initialize();
            this.backgroundLayer.drawIconWithColor(bitmap.getPixel((int)((float)this.getmWidth() / 2.0f), (int)((float)this.getmHeight() / 2.0f)));
        }
        Layer addButton = this.backgroundLayer;
        if (addButton != null) {
            addButton.paint = this.paint2;
            // addEntity2 records the button as an ADD entry; confirmPendingEntity removes that
            // entry once the pick is done.
            this.addEntity2(addButton);
            Layer previous = this.selectedEntity;
            // The selection changes here without calling the listener's select or unselect; it
            // only hears onSelectionChanged.
            if (addButton != previous) {
                if (previous != null) {
                    previous.selected = false;
                }
                addButton.selected = true;
                this.selectedEntity = addButton;
                this.invalidate();
            }
            if (this.listener != null) {
                ((EntityListener)this.listener).onSelectionChanged(false);
            }
        }
    }

    /**
     * Pushes an ADD entry for the layer without selecting it; stackIndex is its position at the
     * top of the history.
     */
    public final void recordAddition(Layer entity2) {
        entity2.paint = this.paint2;
        this.getSelectedTemplate().history.push(new Pair<Layer, ChangeType>(entity2, ChangeType.ADD));
        entity2.stackIndex = this.getSelectedTemplate().history.size() - 1;
        entity2.attach(this);
        this.actionButton.setEnabled(true);
    }

    /**
     * Records a change: non-ADD entries log MOTION_VIEW and commit the layer's state, ADD entries
     * log MOTION_AND_TIME_VIEW, set stackIndex and confirm the add.
     */
    public final void recordAction(Layer entity, ChangeType action) {
        if (entity == null) {
            return;
        }
        this.getSelectedTemplate().history.push(new Pair<>(entity, action));
        if (action != ChangeType.ADD) {
            if (this.listener != null) {
                ((EntityListener) listener).activity.actionHistory.push(ChangeType.MOTION_VIEW);
            }
            entity.commit();
        } else {
            if (this.listener != null) {
                ((EntityListener) listener).activity.actionHistory.push(ChangeType.MOTION_AND_TIME_VIEW);
            }
            // stackIndex is the entry's position at the top of the history when it is added.
            entity.stackIndex = this.getSelectedTemplate().history.size() - 1;
            entity.confirmAdd();
        }
        this.invalidate();
    }

    /**
     * Adds the video layer at the bottom of the history with stackIndex 0, makes it
     * lastAddedEntity and hides the handles.
     */
    public final void addBaseEntity(BitmapEffectLayer entity2) {
        entity2.paint = this.paint2;
        entity2.attach(this);
        lastAddedEntity = entity2;
        entity2.active = true;
        getSelectedTemplate().history.add(0, new Pair(entity2, ChangeType.ADD));
        entity2.stackIndex = 0;
        this.actionButton.setEnabled(true);
        if (this.editHelper != null) {
            this.editHelper.active = false;
            this.editHelper.mirrored = false;
        }
        this.invalidate();
        if (this.listener != null) {
            ((EntityListener)this.listener).onSelectionChanged(false);
        }
    }

    /**
     * Takes back the newest history entry into undoStack: an ADD disappears from drawing, a DELETE
     * reactivates its layer, and other changes restore the layer's previous state.
     */
    public final void undo2() {
        if (this.selectedEntity != null) {
            this.setSelected(null, true);
        }
        if (this.template != null && !this.template.history.isEmpty()) {
            Pair<Layer, ChangeType> entry = this.template.history.pop();
            this.undoStack.push(entry);
            if (entry.second == ChangeType.DELETE) {
                entry.first.active = true;
                if (entry.first instanceof BitmapEffectLayer) {
                    this.lastAddedEntity = (BitmapEffectLayer)entry.first;
                }
            } else if (entry.second != ChangeType.ADD) {
                // The layer's newest undo state moves to its redo states and is applied.
                Layer target = entry.first;
                if (!target.undoStates.isEmpty()) {
                    Pair<Serializable, app.drawing.Layer> action2 = target.undoStates.pop();
                    target.redoStates.push(action2);
                    target.applyState();
                }
                // The refresh runs only when further undo states remain after the pop.
                if (!target.undoStates.isEmpty()) {
                    if (entry.first instanceof TextBitmapRenderer && entry.second != ChangeType.MOVE) {
                        ((TextBitmapRenderer)entry.first).refreshBitmap();
                    }
                    if (entry.first instanceof BitmapLayer) {
                        ((BitmapLayer)entry.first).rebuildBitmap();
                    }
                    if (entry.first instanceof BitmapSticker) {
                        ((BitmapSticker)entry.first).rebuildBitmaps();
                    }
                }
            }
            this.invalidate();
        }
    }

    /**
     * Attaches and initializes the layer, records it as ADD and selects it without the select
     * callback.
     */
    public final void addEntity(Layer entity2) {
        entity2.attach(this);
        entity2.paint = this.paint2;
        entity2.initialize();
        this.addEntity2(entity2);
        this.setSelected(entity2, false);
        if(this.listener != null) {
            ((EntityListener)this.listener).onSelectionChanged(false);
        }
    }

    // places the entity at a random fraction (0.1 to 0.6) of its size
    public final void addEntityWithOffset(Layer entity2) {
        float offsetX;
        entity2.attach(this);
        entity2.paint = this.paint2;
        // nextInt(6) gives 0 to 5, so each offset is 0.1 to 0.6 of the layer size, e.g. 2 gives
        // 0.3, or 120 px on a 400 px wide layer.
        float rand = this.random.nextInt(6);
        offsetX = (rand + 1.0f) / 10.0f;
        float offsetY = (this.random.nextInt(6) + 1.0f) / 10.0f;
        entity2.setTranslation(new PointF(entity2.getWidth() * offsetX, entity2.getHeight() * offsetY));
        this.addEntity2(entity2);
        this.setSelected(entity2, false);
        // The new layer is selected but its handles stay inactive until a drag or tap activates
        // them.
        if (this.editHelper != null) {
            this.editHelper.active = false;
        }
        if (this.listener != null) {
            ((EntityListener)this.listener).onSelectionChanged(false);
        }
    }

    /**
     * Adds and selects the layer, then passes true to onSelectionChanged where the other add
     * methods pass false.
     */
    public final void focusEntity(Layer entity) {
        entity.paint = this.paint2;
        this.addEntity2(entity);
        Layer previous = selectedEntity;
        if (entity != previous) {
            if (previous != null) {
                previous.selected = false;
            }
            entity.selected = true;
            this.selectedEntity = entity;
            this.invalidate();
        }
        if (this.listener != null) {
            ((EntityListener)this.listener).onSelectionChanged(true);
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
        srcPoints = new float[2];
        dstPoints = new float[2];
        centerBuffer = new float[2];
        focusBuffer = new float[2];
        focalPointBuffer = new float[2];
        scalingMatrixBuffer = new float[2];
        lastX = 0.0F;
        lastY = 0.0F;
        // Starts with the drag threshold off, and dragged true so the save timer can run before
        // the first touch.
        touchActive = true;
        dragged = true;
        exclusionRects = new ArrayList<>();
        // Routes every touch: canvas pan and zoom first, then handle moves and releases in bitmap
        // coordinates, then the detectors.
        touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                MotionViewAsaloun motionView = MotionViewAsaloun.this;
                // When processTouchEvent consumes the event for canvas pan or zoom, no layer sees
                // it.
                setMoving(motionView, motionView.processTouchEvent(event));

                if (isMoving(motionView)) {
                    return true;
                }

                // adjust all layers with canvas pan/zoom
                event.setLocation((event.getX() - motionView.getPaddingStart() - getTranslateX(motionView)) / getScaleFactor(motionView),
                        (event.getY() - motionView.getPaddingTop() - getTranslateY(motionView)) / getScaleFactor(motionView));

                // Example mapping: padding 0, pan 100 and zoom 2 turn a touch at x 300 into bitmap
                // x 100.
                try {
                    if (getScaleDetector(motionView) != null) {
                        // Finger release: bakes scale handles into text size or shape size,
                        // reports the release and picked color, confirms added layers and records
                        // the move or change in the history.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            motionView.dragged = true;
                            if (getLayerInfo(motionView) != null) {
                                getLayerInfo(motionView).endTouch();
                                // The top and left handles keep their scale as is; only other
                                // handles bake their result.
                                if (!getGestureHelper(motionView).isTopHandle()
                                        && !getGestureHelper(motionView).isLeftHandle()) {
                                    if (getLayerInfo(motionView) instanceof TextLayer
                                            && (getGestureHelper(motionView).isScaleSelected()
                                            || getGestureHelper(motionView).selectedHandle == 9)) {
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        textLayer.markClean();
                                        float size = textLayer.getTextState().getTextStyle().getSize();
                                        // The width cancels out, so the new size is size times
                                        // scaleX, e.g. 40 at scale 1.5 becomes 60 with scale reset
                                        // to 1.
                                        float i = textLayer.getWidth() * textLayer.getTextState().getScaleX() * size
                                                / textLayer.getWidth();
                                        textLayer.getTextState().getTextStyle().setSize(i);
                                        app.drawing.Layer state = textLayer.getTextState();
                                        state.scaleX = 1.0F;
                                        state.scaleY = 1.0F;
                                        textLayer.applyState(textLayer.getTextState());
                                        textLayer.refresh();

                                        // With an anchor, the layer is realigned so its anchored
                                        // point stays where it was after the size change.
                                        if (getGestureHelper(motionView).getAnchor() != null) {
                                            PointF pointf = getGestureHelper(motionView).getAnchor();
                                            textLayer.alignToPoint(textLayer.getWidth(), textLayer.getHeight(), pointf);
                                        }
                                    }
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        renderer.clearMeasuredFlag();
                                        // Only plain text renderers without a background or warp
                                        // bake their stretch or scale.
                                        if ((!renderer.getTextState().hasBackground()
                                                || renderer.getTextState().getBackground() == null)
                                                && renderer.getTextState().getWarp() == null) {
                                            if (!getGestureHelper(motionView).isScaleSelected()
                                                    && getGestureHelper(motionView).selectedHandle != 9) {
                                                if (getGestureHelper(motionView).isHorizontalHandle()
                                                        || getGestureHelper(motionView).isVerticalHandle()) {
                                                    // For the horizontal or vertical stretch, the layout
                                                    // is rebuilt and the widest line measured to refit
                                                    // the stretch.
                                                    renderer.buildLayout(renderer.getTextModel());
                                                    float absoluteWidth = renderer.measureMaxLineWidth();
                                                    renderer.getTextState().setTextWidth(absoluteWidth / renderer.getCanvasWidth());
                                                    // The ratio is the text width over itself, so it is
                                                    // 1 whenever that width is not zero.
                                                    float scale = renderer.getTextState().getTextWidth() / renderer.getTextState().getTextWidth();
                                                    // Example: a 600 px bitmap with a 500 px widest line
                                                    // and 20 px padding on a 1080 px canvas gives a
                                                    // stretch of about 0.074.
                                                    renderer.getTextState().setStretchX((-Math.round(absoluteWidth) - renderer.getPaddingOffset()
                                                            + renderer.getBitmap().getWidth()) / renderer.getCanvasWidth() * scale);
                                                    renderer.refresh();
                                                }
                                            } else {
                                                float size = renderer.getTextState().getTextStyle().getSize();
                                                float i = renderer.getWidth() * renderer.getTextState().getScaleX() * size
                                                        / renderer.getWidth();
                                                renderer.getTextState().getTextStyle().setSize(i);
                                                app.drawing.Layer state = renderer.getTextState();
                                                state.scaleX = 1.0F;
                                                state.scaleY = 1.0F;
                                                renderer.applyState(renderer.getTextState());
                                                renderer.refresh();
                                                if (getGestureHelper(motionView).getAnchor() != null) {
                                                    PointF pointf = getGestureHelper(motionView).getAnchor();
                                                    renderer.alignToPoint(renderer.getWidth(), renderer.getHeight(), pointf);
                                                }
                                            }
                                        }
                                    }
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ShapeLayer shapeLayer = (ShapeLayer) getLayerInfo(motionView);
                                        // Shapes bake scale into pixel size, e.g. 300 px at scale
                                        // 1.2 becomes 360 px, and scale returns to 1.
                                        if (getGestureHelper(motionView).isScaleSelected() || shapeLayer.layer.getScaleX() != 1.0F) {
                                            shapeLayer.setSize((int) (shapeLayer.getWidth() * shapeLayer.layer.getScaleX()),
                                                    (int) (shapeLayer.getHeight() * shapeLayer.layer.getScaleY()));
                                            app.drawing.Layer state = shapeLayer.layer;
                                            state.scaleX = 1.0F;
                                            state.scaleY = 1.0F;

                                            if (getGestureHelper(motionView).getAnchor() != null) {
                                                PointF pointf = getGestureHelper(motionView).getAnchor();
                                                shapeLayer.alignToPoint(shapeLayer.getWidth(), shapeLayer.getHeight(), pointf);
                                            }
                                        }
                                    }
                                }
                            }

                            // The release is reported for every selected layer except the picker
                            // button.
                            if (getListener(motionView) != null && getLayerInfo(motionView) != null
                                    && !(getLayerInfo(motionView) instanceof AddButtonLayer)) {
                                ((EntityListener) getListener(motionView)).onEntityReleased();
                            }

                            // An active picker reports its color unless it is -11, then
                            // confirmPendingEntity restores the parent layer as selection.
                            if (getLayerHolder(motionView) != null && getLayerHolder(motionView).isActive()) {
                                // -11 means no color was chosen
                                if (getListener(motionView) != null && getLayerHolder(motionView).getColor() != -11) {
                                    EditListener editListener = getListener(motionView);
                                    EditorHost host = getLayerHolder(motionView).getTarget();
                                    int color = getLayerHolder(motionView).getColor();
                                    Layer layer = getLayerHolder(motionView).getParentLayer();
                                    ((EntityListener) editListener).onColorPicked(host, color, layer);
                                }
                                motionView.confirmPendingEntity();
                            }

                            // Every added layer confirms its add on each release, not only the
                            // selected one.
                            for (Pair historyAction : motionView.getSelectedTemplate().getHistory()) {
                                if (historyAction.second == ChangeType.ADD) {
                                    ((Layer) historyAction.first).confirmAdd();
                                }
                            }

                            if (getGestureHelper(motionView) != null) {
                                if (!getGestureHelper(motionView).isDeleteSelected()
                                        && !getGestureHelper(motionView).isDuplicateSelected()
                                        && getLayerInfo(motionView) != null) {
                                    // A move takes priority: when both flags are set, only the
                                    // move is recorded and the change flag stays set for a later
                                    // release.
                                    if (getLayerInfo(motionView).isMoved()) {
                                        motionView.recordAction(getLayerInfo(motionView), ChangeType.MOVE);
                                        getLayerInfo(motionView).resetMoved();
                                    } else if (getLayerInfo(motionView).isChanged()) {
                                        motionView.recordAction(getLayerInfo(motionView), ChangeType.LAYER);
                                        getLayerInfo(motionView).setChanged(false);
                                    }
                                    // Delete and duplicate handles record nothing, since the layer
                                    // was removed or copied on the press.
                                    getLayerInfo(motionView).setReleased(true);
                                }

                                // The handles forget their grabbed handle and snapshot, so the
                                // next touch starts fresh.
                                getGestureHelper(motionView).reset();
                                TransformHandles handles = getGestureHelper(motionView);
                                checkInstance(motionView);
                                getGestureHelper(motionView).clearLastTouchPoint();
                                motionView.redraw();
                            }
                        }

                        // Finger movement: each grabbed handle adjusts the selected layer from the
                        // start values recorded on the press or tap.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            checkInstance(motionView);
                            if (getGestureHelper(motionView) != null && getLayerInfo(motionView) != null) {
                                if (getGestureHelper(motionView).isScaleSelected()) {
                                    float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                            getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                    // Both axes follow the distance ratio, e.g. start scales 1.0
                                    // and 0.8 with 100 px grabbed and 150 px now become 1.5 and
                                    // 1.2.
                                    float incrementScale = getGestureHelper(motionView).getScaleFactor() * distance
                                            / getPivotY(motionView);
                                    float incrementScale1 = getGestureHelper(motionView).getRotationAngle() * distance
                                            / getPivotY(motionView);
                                    getLayerInfo(motionView).layer.setScaleX(incrementScale);
                                    getLayerInfo(motionView).layer.setScaleY(incrementScale1);
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isLeftHandle()) {
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        // Shapes stretch left by the finger's travel plus their
                                        // offset, as a fraction of the canvas width; other layers
                                        // scale only on X.
                                        ShapeLayer shapeLayer = (ShapeLayer) getLayerInfo(motionView);
                                        shapeLayer.stretchLeft((event.getX() - getGestureHelper(motionView).getTouchPoint().x
                                                + shapeLayer.getOffsetX()) / motionView.getmWidth());
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale = getGestureHelper(motionView).getScaleFactor() * distance
                                                / getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleX(incrementScale);
                                    }

                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                // Shapes move their top by the vertical travel over the canvas
                                // width plus the start value; other layers scale only on Y.
                                if (getGestureHelper(motionView).isTopHandle()) {
                                    if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .setTop((event.getY() - getGestureHelper(motionView).getTouchPoint().y)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getRotationAngle());
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getRotationAngle() * distance
                                                / getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleY(incrementScale1);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                // The horizontal handle first waits for 15 px of travel once after
                                // a tap, then stretches the layer.
                                if (getGestureHelper(motionView).isHorizontalHandle()) {
                                    // ignore small movements until the drag passes the threshold
                                    if (isTouchActive(motionView)) {
                                        float delta = event.getX() - getGestureHelper(motionView).getTouchPoint().x;
                                        if (delta < 15.0F && delta > -15.0F) {
                                            // Returning false here also skips feeding the
                                            // detectors for this event.
                                            return false;
                                        }
                                        deactivateTouch(motionView);
                                    }
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        if (renderer.getTextState().getWarp() == null) {
                                            // Example: 108 px of travel on a 1080 px canvas with a
                                            // start stretch of 0.2 gives 0.3; the left handle also
                                            // moves the anchor to the finger and negates the
                                            // stretch.
                                            float incrementScale = (event.getX() - getGestureHelper(motionView).getTouchPoint().x)
                                                    / motionView.getmWidth()
                                                    + getGestureHelper(motionView).getScaleFactor();
                                            if (getGestureHelper(motionView).isLeftHandle()) {
                                                renderer.getTextState().setAnchorX(event.getX() / motionView.getmWidth());
                                                renderer.getTextState().setStretchX(-incrementScale);
                                            } else {
                                                renderer.getTextState().setStretchX(incrementScale);
                                            }
                                            renderer.refresh();
                                        } else {
                                            // Warped text scales on X by the distance ratio
                                            // instead of stretching.
                                            float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                    getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                            float incrementScale = getGestureHelper(motionView).getScaleFactor() * distance
                                                    / getPivotY(motionView);
                                            getLayerInfo(motionView).layer.setScaleX(incrementScale);
                                        }
                                    } else if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .setScaleX((event.getX() - getGestureHelper(motionView).getTouchPoint().x)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getScaleFactor());
                                    } else if (getLayerInfo(motionView) instanceof BitmapLayer
                                            || getLayerInfo(motionView) instanceof BitmapSticker) {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getScaleFactor() * distance
                                                / getPivotY(motionView);
                                        getGestureHelper(motionView);
                                        getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleX(incrementScale1);
                                        getLayerInfo(motionView).setChanged(true);
                                    } else if (getLayerInfo(motionView) instanceof TextLayer) {
                                        // TextLayers take the fraction directly as their X offset.
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        float incrementScale = (event.getX() - getGestureHelper(motionView).getTouchPoint().x)
                                                / motionView.getmWidth()
                                                + getGestureHelper(motionView).getScaleFactor();
                                        textLayer.getTextState().setOffsetX(incrementScale);
                                        textLayer.refresh();
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale = getGestureHelper(motionView).getScaleFactor() * distance
                                                / getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleX(incrementScale);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                if (getGestureHelper(motionView).isVerticalHandle()) {
                                    // Only text renderers wait for the 15 px vertical threshold;
                                    // other layers stretch at once.
                                    if (getLayerInfo(motionView) instanceof TextBitmapRenderer) {
                                        // ignore small movements until the drag passes the threshold
                                        if (isTouchActive(motionView)) {
                                            float delta = event.getY() - getGestureHelper(motionView).getTouchPoint().y;
                                            if (delta < 15.0F && delta > -15.0F) {
                                                return false;
                                            }
                                            deactivateTouch(motionView);
                                        }
                                        TextBitmapRenderer renderer = (TextBitmapRenderer) getLayerInfo(motionView);
                                        if (renderer.getTextState().getWarp() == null) {
                                            float incrementScale = (event.getY() - getGestureHelper(motionView).getTouchPoint().y)
                                                    / motionView.getmHeight()
                                                    + getGestureHelper(motionView).getScaleFactor();
                                            // The top handle anchors at the finger and negates the
                                            // stretch, as the left handle does for X.
                                            if (getGestureHelper(motionView).isTopHandle()) {
                                                renderer.getTextState().setAnchorY(event.getY() / motionView.getmWidth());
                                                renderer.getTextState().setStretchY(-incrementScale);
                                            } else {
                                                renderer.getTextState().setStretchY(incrementScale);
                                            }
                                            renderer.refresh();
                                        } else {
                                            float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                    getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                            float incrementScale = getGestureHelper(motionView).getScaleFactor() * distance
                                                    / getPivotY(motionView);
                                            getLayerInfo(motionView).layer.setScaleY(incrementScale);
                                        }
                                    } else if (getLayerInfo(motionView) instanceof BitmapLayer
                                            || getLayerInfo(motionView) instanceof BitmapSticker) {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getRotationAngle() * distance
                                                / getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleY(incrementScale1);
                                        getLayerInfo(motionView).setChanged(true);
                                    } else if (getLayerInfo(motionView) instanceof ShapeLayer) {
                                        ((ShapeLayer) getLayerInfo(motionView))
                                                .setScaleY((event.getY() - getGestureHelper(motionView).getTouchPoint().y)
                                                / motionView.getmHeight()
                                                + getGestureHelper(motionView).getScaleFactor());
                                    } else if (getLayerInfo(motionView) instanceof TextLayer) {
                                        // TextLayers divide the vertical travel by their own
                                        // height, not the canvas height.
                                        TextLayer textLayer = (TextLayer) getLayerInfo(motionView);
                                        float incrementScale = (event.getY() - getGestureHelper(motionView).getTouchPoint().y)
                                                / textLayer.getHeight() + getGestureHelper(motionView).getScaleFactor();
                                        textLayer.getTextState().setOffsetY(incrementScale);
                                        textLayer.refresh();
                                    } else {
                                        float distance = ViewFinder.distance(getLayerInfo(motionView).getCenter().x,
                                                getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                        float incrementScale1 = getGestureHelper(motionView).getScaleFactor() * distance
                                                / getPivotY(motionView);
                                        getLayerInfo(motionView).layer.setScaleY(incrementScale1);
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }

                                // Rotation follows the change in the finger's angle around the
                                // layer's centre since the last move.
                                if (getGestureHelper(motionView).isRotateSelected()) {
                                    float actualAngle = ViewFinder.angle(getLayerInfo(motionView).getCenter().x,
                                            getLayerInfo(motionView).getCenter().y, event.getX(), event.getY());
                                    float angle = actualAngle - getPivotX(motionView);
                                    // If snapToAngle takes the new angle, the rotation is left to
                                    // it and startAngle stays put, so the difference keeps growing
                                    // until the snap lets go.
                                    if (!getLayerInfo(motionView)
                                            .snapToAngle((getLayerInfo(motionView).layer.rotation + angle) % 360.0F)) {
                                        // Example: the finger moves from 30 to 40 degrees; the
                                        // layer turns 10, or -10 when flipped on one axis, and 10
                                        // again when flipped on both.
                                        if (getLayerInfo(motionView).layer.isFlipH()) {
                                            angle *= -1.0F;
                                        }
                                        float rotation = getLayerInfo(motionView).layer.isFlipV() ? angle * -1.0F : angle;
                                        getLayerInfo(motionView).layer.rotate(rotation);
                                        motionView.startAngle = actualAngle;
                                    }
                                    // The listener's overlay is hidden while rotating.
                                    if (getListener(motionView) != null) {
                                        ((EntityListener) getListener(motionView)).hideOverlay();
                                    }
                                    getLayerInfo(motionView).setChanged(true);
                                    motionView.redraw();
                                }
                            }
                        }
                        // The detectors get the mapped event in this order: pinch, rotate, drag,
                        // then taps and presses.
                        getScaleDetector(motionView).onTouchEvent(event);
                        getViewChangeListener(motionView).onTouchEvent(event);
                        getDragHelper(motionView).onTouchEvent(event);
                        getLayerListener(motionView).handleTouch(event);
                    }
                } catch (Exception e) {
                    // Prevent crash during touch handling
                }

                // The listener always consumes the event, so the view's own click handling never
                // runs.
                return true;
            }
        };
        zoomDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                float currentScale = MotionViewAsaloun.this.scaleFactor2;
                // Zoom is multiplicative; results of 5 or more, or 0.4 or less, are rejected and
                // the zoom stays.
                float newScale = detector.getScaleFactor() * currentScale;
                // keep the zoom between 0.4x and 5x
                if (!(newScale >= 5.0F) && !(newScale <= 0.4F)) {
                    MotionViewAsaloun motionView = MotionViewAsaloun.this;
                    motionView.scaleFactor2 = newScale;
                    float[] xs = motionView.focalPointBuffer;
                    // The focus is the midpoint of the two pointer positions processTouchEvent
                    // stored from the previous event, not the detector's own focus.
                    float focusX = (xs[0] + xs[1]) / 2.0F;
                    float[] ys = motionView.scalingMatrixBuffer;
                    float focusY = (ys[0] + ys[1]) / 2.0F;
                    // Keeps the focus fixed on screen: focus 500, pan 100 and factor 1.1 give a
                    // new pan of 500 - 1.1 x 400 = 60.
                    float offsetX = focusX - motionView.translateX;
                    float offsetY = focusY - motionView.translateY;
                    // zoom around the focus point between the pointers
                    motionView.translateX = focusX - detector.getScaleFactor() * offsetX;
                    MotionViewAsaloun.this.translateY = focusY - detector.getScaleFactor() * offsetY;
                    // After zooming, the pan is clamped so the bitmap cannot leave the view.
                    MotionViewAsaloun.this.clampPosition();
                    MotionViewAsaloun.this.invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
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
        // A ViewGroup does not call onDraw by default; clearing this flag lets the canvas draw.
        setWillNotDraw(false);

        // initialize pathways
        drawPath = new Path();
        dashPath = new Path();

        style = new PointerState();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        // The pinch, rotate and drag detectors work on the selected layer; the zoom detector above
        // only on the canvas.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGesture(context, new GestureListener());
        dragHelper = new DragDetector(context, new MoveListener());
        // Presses and taps are handled by GestureListener2 through this detector.
        colorPicker = new FrameBuilder(context, new GestureListener2());
        // All touches go through the listener built above.
        setOnTouchListener(touchListener);
    }


    /**
     * Has no body, so its calls in the touch listener do nothing.
     */
    public static void checkInstance(MotionViewAsaloun motionViewAsaloun) {
    }

    /**
     * Static accessors for the touch listener; several read a differently named field, e.g.
     * getPivotX returns startAngle, getPivotY returns lastTouchY and getScaleFactor returns
     * scaleFactor2.
     */
    public static FrameBuilder getLayerListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.colorPicker;
    }

    /**
     * Reads isDirty, the 15 px drag threshold flag.
     */
    public static boolean isTouchActive(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.isDirty;
    }

    /**
     * Reads isBusy, which processTouchEvent sets when it consumed the touch.
     */
    public static boolean isMoving(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.isBusy;
    }

    public static float getTranslateX(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.translateX;
    }

    public static float getTranslateY(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.translateY;
    }

    public static float getScaleFactor(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.scaleFactor2;
    }

    public static TransformHandles getGestureHelper(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.editHelper;
    }

    public static EditListener getListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.listener;
    }

    public static DragDetector getDragHelper(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.dragHelper;
    }

    public static float getPivotX(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.startAngle;
    }

    public static float getPivotY(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.lastTouchY;
    }

    /**
     * Returns the picker button.
     */
    public static AddButtonLayer getLayerHolder(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.backgroundLayer;
    }

    public static RotateGesture getViewChangeListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.rotateDetector;
    }

    public static ScaleGestureDetector getScaleDetector(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.scaleDetector;
    }

    /**
     * Returns the selected layer.
     */
    public static Layer getLayerInfo(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.selectedEntity;
    }

    public static void deactivateTouch(MotionViewAsaloun motionViewAsaloun) {
        motionViewAsaloun.isDirty = false;
    }

    public static void setMoving(MotionViewAsaloun motionViewAsaloun, boolean moving) {
        motionViewAsaloun.isBusy = moving;
    }

    public static void setPivotY(MotionViewAsaloun motionViewAsaloun, float pivotY) {
        motionViewAsaloun.lastTouchY = pivotY;
    }

    /**
     * Applies the same pan and zoom as onDraw after saving the canvas state, so a caller has to
     * restore it.
     */
    private void setupZoom(Canvas canvas) {
        canvas.save();
        canvas.clipRect(
                getPaddingStart(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()
        );
        canvas.translate(getPaddingStart() + this.translateX, getPaddingTop() + this.translateY);
        canvas.scale(this.scaleFactor2, this.scaleFactor2);
        canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    // Keeps the zoomed bitmap from being moved too far out of the view.
    public final void clampPosition() {
        float clampedY;
        if (this.bitmap == null) {
            return;
        }
        // The zoomed bitmap size is kept in gestureState and lastHeight while clamping.
        this.gestureState = (int) (this.bitmap.getWidth() * this.scaleFactor2);
        this.lastHeight = (int) (this.bitmap.getHeight() * this.scaleFactor2);
        // At least a sixth of the view must still show bitmap; a bitmap smaller than that keeps
        // its centre inside the view instead.
        float width = getWidth() / 6.0f;
        float height = getHeight() / 6.0f;
        int scaledWidth = this.gestureState;
        // Example for a 1080 px wide view: a 2160 px bitmap keeps its pan between -1980 and 900, a
        // 150 px bitmap between -75 and 1005.
        if (scaledWidth < width) {
            float currentX = this.translateX;
            if (currentX < (-scaledWidth) / 2.0f) {
                this.translateX = (-scaledWidth) / 2.0f;
            } else if (currentX > getWidth() - (this.gestureState / 2.0f)) {
                this.translateX = getWidth() - (this.gestureState / 2.0f);
            }
        } else if (this.translateX > getWidth() - width) {
            this.translateX = getWidth() - width;
        } else if (this.translateX + this.gestureState < width) {
            this.translateX = width - this.gestureState;
        }
        int scaledHeight = this.lastHeight;
        // The vertical axis uses the same rules; a small bitmap inside the range leaves the pan
        // unchanged.
        if (scaledHeight < height) {
            float currentY = this.translateY;
            if (currentY < (-scaledHeight) / 2.0f) {
                clampedY = (-scaledHeight) / 2.0f;
            } else if (currentY > getHeight() - (this.lastHeight / 2.0f)) {
                clampedY = getHeight() - (this.lastHeight / 2.0f);
            } else {
                return;
            }
            this.translateY = clampedY;
            return;
        }
        if (this.translateY > getHeight() - height) {
            this.translateY = getHeight() - height;
        } else if (this.translateY + this.lastHeight < height) {
            this.translateY = height - this.lastHeight;
        }
    }

    /**
     * Paints a centred radial gradient from clear to black, reaching black at 0.98 of the larger
     * side, over the whole canvas; backgroundColor becomes black.
     */
    public final void drawVignette(Canvas canvas) {
        int alpha = this.paint.getAlpha();
        float width = canvas.getWidth() * 0.5f;
        float height = canvas.getHeight() * 0.5f;
        RadialGradient radialGradient = new RadialGradient(width,
                height,
                Math.max(canvas.getHeight(), canvas.getWidth()) * 0.98f,
                0,
                this.backgroundColor = 0xFF000000,
                Shader.TileMode.CLAMP
        );
        this.paint.setShader(radialGradient);
        this.paint.setColor(this.backgroundColor);
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), this.paint);
        this.paint.setShader(null);
        // Alpha and transfer mode are restored; the shader was already cleared.
        this.paint.setAlpha(alpha);
        this.paint.setXfermode(null);
    }


    /**
     * Export version of the frame decoration: sizes come from the canvas itself and size gives
     * stroke and dot sizes; only the kind set in style.action is drawn.
     */
    public final void drawDecoration(Canvas canvas, Bitmap bitmap, int size) {
        if (style != null && drawPath != null) {
            int alpha = paint.getAlpha();
            // The whole decoration uses the style's alpha; the original alpha returns at the end.
            paint.setAlpha(style.getAlpha());
            // Kind 4 is a top band pressure x height tall, e.g. 192 px for 0.1 on 1920.
            if (style.getAction() == 4) {
                int color = paint.getColor();
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(canvas.getWidth(), 0);
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(0, style.getPressure() * canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                // With dragX set, the band is clear at its edge and fully colored dragX of the way
                // toward the top, e.g. 0.5 puts full color at 96 px.
                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float y0 = style.getPressure() * canvas.getHeight();
                    float y1 = y0 - (y0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Kind 5 is a bottom band from pressure x height down, fading the same way toward the
            // bottom; this version also saves the border bitmap.
            if (style.getAction() == 5) {
                drawPath.reset();
                drawPath.moveTo(0, style.getPressure() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float y0 = style.getPressure() * canvas.getHeight();
                    float y1 = y0 + ((canvas.getHeight() - y0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setColor(color);
                paint.setShader(null);
                // The bitmap argument is saved here, whether or not it is the canvas target.
                StudioUtils.saveBorderBitmap(getContext(),bitmap);
            }

            // Kind 6 draws two bands: a bottom band from dragY in the index color and a top band
            // from pressure in the mode color.
            if (style.getAction() == 6) {
                drawPath.reset();
                drawPath.moveTo(0, style.getDragY() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), style.getDragY() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getIndex());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getIndex()};

                    float y0 = style.getDragY() * canvas.getHeight();
                    float y1 = y0 + ((canvas.getHeight() - y0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);

                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(canvas.getWidth(), 0);
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(0, style.getPressure() * canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float y0 = style.getPressure() * canvas.getHeight();
                    float y1 = y0 - (y0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Kind 8 is a left band pressure x width wide, fading toward the left edge.
            if (style.getAction() == 8) {
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    float x1 = x0 - (x0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Kind 7 is a right band from pressure x width to the right edge, fading toward it.
            if (style.getAction() == 7) {
                drawPath.reset();
                drawPath.moveTo(canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    float x1 = x0 + ((canvas.getWidth() - x0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Kind 9 draws a left band in the mode color and a right band from dragY in the index
            // color.
            if (style.getAction() == 9) {
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    float x1 = x0 - (x0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);

                drawPath.reset();
                drawPath.moveTo(canvas.getWidth(), 0);
                drawPath.lineTo(style.getDragY() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getDragY() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                paint.setColor(style.getIndex());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getIndex()};

                    float x0 = style.getDragY() * canvas.getWidth();
                    float x1 = x0 + ((canvas.getWidth() - x0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
                paint.setMaskFilter(null);
            }

            // Kind 10 draws two L-shaped corner lines, top-left and bottom-right, each fading
            // along its length.
            if (style.getAction() == 10) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                // Line width is 2 percent of size, e.g. 21.6 px for 1080.
                paint.setStrokeWidth(size * 0.02f);


                // Full color, then alpha 100, then alpha 10 along each line.
                int[] colors = new int[]{
                        style.getMode(),
                        StudioUtils.withAlpha(style.getMode(), 100),
                        StudioUtils.withAlpha(style.getMode(), 10)};

                paint.setShader(new LinearGradient(
                        0,
                        0,
                        style.getPressure() * canvas.getWidth(),
                        0,
                        colors,
                        null,
                        Shader.TileMode.CLAMP));

                canvas.drawLine(0, 0, canvas.getWidth() * style.getPressure(), 0, paint);

                paint.setShader(new LinearGradient(
                        0,
                        0,
                        0,
                        style.getPressure() * canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(0, 0, 0, canvas.getHeight() * style.getPressure(), paint);

                paint.setShader(new LinearGradient(
                        canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                        canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                        canvas.getHeight(), paint);

                paint.setShader(new LinearGradient(
                        canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth(),
                        canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(canvas.getWidth(),
                        canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                        canvas.getWidth(),
                        canvas.getHeight(), paint);

                // A blur radius repeats the lines in black with an outer blur for a shadow.
                if (style.getBlurRadius() > 0) {
                    paint.setShader(null);
                    paint.setColor(Color.BLACK);
                    paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * style.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                    canvas.drawLine(0, 0, canvas.getWidth() * style.getPressure(), 0, paint);
                    canvas.drawLine(0, 0, 0, canvas.getHeight() * style.getPressure(), paint);
                    canvas.drawLine(canvas.getWidth(),
                            canvas.getHeight(),
                            canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                            canvas.getHeight(), paint);
                    canvas.drawLine(canvas.getWidth(),
                            canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                            canvas.getWidth(),
                            canvas.getHeight(), paint);
                    paint.setMaskFilter(null);
                }

                paint.setStrokeWidth(stroke);
                paint.setColor(color);
                paint.setShader(null);
            }

            // Kind 13 draws two stroked corner brackets inset 6 percent from top-left and
            // bottom-right.
            if (style.getAction() == 13) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                // Stroke width is 0.8 percent of size, e.g. 8.64 px for 1080.
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);
                float xStart0 = canvas.getWidth() * 0.06f;
                float yStart0 = canvas.getHeight() * 0.06f;
                float xL0 = style.getPressure() * canvas.getWidth();
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0 + xL0, canvas.getHeight() * 0.03f);
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(canvas.getWidth() * 0.07f, yStart0 + canvas.getHeight() * 0.3f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                float xStart = canvas.getWidth() * 0.94f;
                float yStart = canvas.getHeight() * 0.94f;
                drawPath.reset();
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(xStart - xL0, canvas.getHeight() * 0.97f);
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(canvas.getWidth() * 0.93f, canvas.getHeight() * 0.7f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(stroke);
                paint.setColor(color);
            }

            // Kind 11 draws four filled triangles along the edges, sized by pressure x width x
            // 0.1.
            if (style.getAction() == 11) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                float xStart0 = canvas.getWidth() * 0.01f;
                float yStart0 = canvas.getHeight() * 0.01f;
                float xStart1 = canvas.getWidth() * 0.02f;
                float xL0 = style.getPressure() * canvas.getWidth() * 0.1f;

                drawPath.reset();
                drawPath.moveTo(xL0, yStart0);
                drawPath.lineTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0 + canvas.getHeight() * 0.7f);
                drawPath.close();


                drawPath.moveTo(xL0, yStart0);
                drawPath.lineTo(canvas.getWidth() - xStart0, xL0);
                drawPath.lineTo(canvas.getWidth() - xStart0, yStart0);
                drawPath.close();

                drawPath.moveTo(xStart1, canvas.getHeight() - xL0);
                drawPath.lineTo(xStart1, canvas.getHeight() - yStart0);
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.close();

                drawPath.moveTo(canvas.getWidth() - xL0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() * 0.3f);
                drawPath.close();

                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setColor(color);
            }

            // Kind 12 draws the corner brackets of kind 13 as dots.
            if (style.getAction() == 12) {
                dashPath.reset();
                // Dots have a radius of 0.8 percent of size and repeat every 4 percent, e.g. 8.64
                // px every 43.2 px for 1080.
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.06f;
                float yStart0 = canvas.getHeight() * 0.06f;
                float xL0 = style.getPressure() * canvas.getWidth();
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0 + xL0, canvas.getHeight() * 0.03f);
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(canvas.getWidth() * 0.07f, yStart0 + canvas.getHeight() * 0.3f);
                drawShadow(canvas, drawPath);

                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                float xStart = canvas.getWidth() * 0.94f;
                float yStart = canvas.getHeight() * 0.94f;
                drawPath.reset();
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(xStart - xL0, canvas.getHeight() * 0.97f);
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(canvas.getWidth() * 0.93f, canvas.getHeight() * 0.6f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Kind 14 is two dotted horizontal lines, inset pressure x height from top and bottom.
            if (style.getAction() == 14) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.04f;
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0);
                drawPath.moveTo(xStart0, yStart1);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Kind 15 is two dotted vertical lines, inset pressure x width from the sides.
            if (style.getAction() == 15) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * 0.04f;
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0, yStart1);
                drawPath.moveTo(xStart1, yStart0);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Kind 19 is kind 15 drawn with small rectangles instead of dots; kind 18 below does
            // the same for kind 14.
            if (style.getAction() == 19) {
                dashPath.reset();
                dashPath.addRect(0, 0, size * 0.016f, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * 0.04f;
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0, yStart1);
                drawPath.moveTo(xStart1, yStart0);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            if (style.getAction() == 18) {
                dashPath.reset();
                dashPath.addRect(0, 0, size * 0.016f, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.04f;
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0);
                drawPath.moveTo(xStart0, yStart1);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Kind 17 is a dashed rectangle inset by pressure on every side.
            if (style.getAction() == 17) {
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);
                // Dashes are 1.6 percent of size on and 1 percent off, e.g. 17.28 and 10.8 px for
                // 1080.
                float[] intervals = new float[]{size * 0.016f, size * 0.01f};
                paint.setPathEffect(
                        new DashPathEffect(intervals, 0));

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);

            }

            // Kind 16 is the same inset rectangle drawn with dots.
            if (style.getAction() == 16) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }
            if (style.getAction() == 20) {
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.007f);
                paint.setStyle(Paint.Style.STROKE);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
                paint.setShader(null);
            }
            // Alpha and mask filter are restored whichever kind was drawn.
            paint.setAlpha(alpha);
            paint.setMaskFilter(null);
        }
    }


    public final void hideControlPanel() {
        View view = controlPanel;
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Pans and zooms the canvas: it consumes the touch when two fingers are down with nothing
     * selected, or while isDraggingImage is set, and reports that through its result.
     */
    public final boolean processTouchEvent(MotionEvent event) {
        // The view's own touch handling runs for every event, consumed or not.
        super.onTouchEvent(event);

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP &&
                event.getPointerCount() == 1) {
            return false;
        }

        // Two or more fingers with no selection zoom the canvas; a selected layer takes the pinch
        // instead.
        boolean isEntitySelected = (event.getPointerCount() > 1 && getSelectedEntity() == null);
        boolean shouldConsume = isEntitySelected || isDraggingImage;

        if (!shouldConsume) return false;

        if (isEntitySelected) {
            zoomDetector.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first finger's id is tracked so moves follow that finger even when others
                // join.
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Move by the distance the tracked pointer travelled since the last event
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    // The tracked finger's travel since the last event is added to the image
                    // translation.
                    imageTranslateX += event.getX(pointerIndex) - focalPointBuffer[0];
                    imageTranslateY += event.getY(pointerIndex) - scalingMatrixBuffer[0];
                }
                break;
        }

        // Pointer positions are stored after each event; the zoom listener reads their midpoint as
        // its focus on the next one.
        focalPointBuffer[0] = event.getX(0);
        scalingMatrixBuffer[0] = event.getY(0);

        if (event.getPointerCount() > 1) {
            focalPointBuffer[1] = event.getX(1);
            scalingMatrixBuffer[1] = event.getY(1);
        }

        // Every consumed event clamps the pan and redraws.
        clampPosition();
        invalidate();
        return true;
    }


    // Draws the frame decoration selected by the current style (filled bands, corners, dashed or solid borders).
    public final void drawDecoration(Canvas canvas, int sizeRef) {
        if (style == null || drawPath == null)
            return;
        // Preview version: setup passes the bitmap-bound canvas, so canvas width and getmWidth
        // agree here; size comes from activeIndex.
        int alpham = paint.getAlpha();
        paint.setAlpha(style.getAlpha());
        // Kind 5 here draws the bottom band without saving a border bitmap.
        if (style.getAction() == 5) {
            drawPath.reset();
            drawPath.moveTo(0, style.getPressure() * canvas.getHeight());
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
            drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
            drawPath.lineTo(0, canvas.getHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float topx = (canvas.getWidth() / 2f);
                float topy = (style.getPressure() * canvas.getHeight()) ;
                float bottomx = (canvas.getWidth() / 2f) ;
                // Example: pressure 0.8 and dragX 0.5 on 1920 px fade from clear at 1536 to full
                // color at 1728.
                float bottomy = topy+((canvas.getHeight()-topy) * style.getDragX())  ;
                paint.setShader(new LinearGradient(topx, topy, bottomx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setColor(colorm);
            paint.setShader(null);
        }
        // Kind 4 is the top band, with the same fade rule as the export version.
        if (style.getAction() == 4) {
            int colorm = paint.getColor();
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(canvas.getWidth(), 0);
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * getmHeight());
            drawPath.lineTo(0, style.getPressure() * getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = canvas.getWidth() / 2f;
                float bottomy = style.getPressure() * getmHeight();
                float topx = canvas.getWidth() / 2f;
                float topy = bottomy - (bottomy * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, topy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }
        // Kind 6 is the bottom band from dragY in the index color plus the top band in the mode
        // color.
        if (style.getAction() == 6) {
            drawPath.reset();
            drawPath.moveTo(0, style.getDragY() * getmHeight());
            drawPath.lineTo(canvas.getWidth(), style.getDragY() * getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getIndex());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors2 = new int[]{0, style.getIndex()};
                float bottomx2 = canvas.getWidth() / 2f;
                float bottomy2 = style.getDragY() * getmHeight();
                float topx2 = canvas.getWidth() / 2f;
                float topy2 = bottomy2+((getmHeight() -bottomy2) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx2, bottomy2, topx2, topy2, colors2, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(canvas.getWidth(), 0);
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * getmHeight());
            drawPath.lineTo(0, style.getPressure() * getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = canvas.getWidth() / 2f;
                float bottomy = style.getPressure() * getmHeight();
                float topx = canvas.getWidth() / 2f;
                float topy = bottomy - (bottomy * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, topy, colors, null, Shader.TileMode.CLAMP));
            }

            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);
        }


        // Kind 8 is the left band.
        if (style.getAction() == 8) {
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx - (bottomx * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }
        // Kind 7 is the right band.
        if (style.getAction() == 7) {
            drawPath.reset();
            drawPath.moveTo(canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx+((canvas.getWidth()  -bottomx) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }

            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }

        // Kind 9 is the left band plus the right band from dragY.
        if (style.getAction() == 9) {
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx - (bottomx * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);

            drawPath.reset();

            drawPath.moveTo(canvas.getWidth(), 0);
            drawPath.lineTo((style.getDragY() * canvas.getWidth()), 0);
            drawPath.lineTo(style.getDragY() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            paint.setColor(style.getIndex());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getIndex()};
                float bottomx = style.getDragY() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx+((canvas.getWidth() -bottomx) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

            paint.setMaskFilter(null);

        }

        // Kind 10 is the two fading corner lines, with the optional blurred shadow.
        if (style.getAction() == 10) {
            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.02f);
            int[] colors = new int[]{
                    style.getMode(),
                    StudioUtils.withAlpha(style.getMode(), 100),
                    StudioUtils.withAlpha(style.getMode(), 10)};
            paint.setShader(new LinearGradient(0, 0, style.getPressure() * getmWidth(), 0, colors, null, Shader.TileMode.CLAMP));

            canvas.drawLine(0, 0, getmWidth() * style.getPressure(), 0, paint);
            paint.setShader(new LinearGradient(0, 0, 0, style.getPressure() * getmHeight(), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, getmHeight() * style.getPressure(), paint);

            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), paint);
            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), getmWidth(), getmHeight(), paint);

            if (style.getBlurRadius() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);

                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * style.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, getmWidth() * style.getPressure(), 0, paint);
                canvas.drawLine(0, 0, 0, getmHeight() * style.getPressure(), paint);

                canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), paint);
                canvas.drawLine(getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), getmWidth(), getmHeight(), paint);
                paint.setMaskFilter(null);
            }

            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
            paint.setShader(null);
        }
        // Kind 13 is the stroked corner brackets.
        if (style.getAction() == 13) {
            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);

            paint.setStyle(Paint.Style.STROKE);

            float left = (getmWidth() * 0.06f);
            float top = (getmHeight() * 0.06f);

            drawPath.reset();


            drawPath.moveTo((left), top);
            drawPath.lineTo((left + ((style.getPressure() * getmWidth()))), (getmHeight() * 0.03f));
            drawPath.moveTo((left), top);
            drawPath.lineTo((getmWidth() * 0.07f), (top + (getmHeight() * 0.3f)));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            //////// second corner/////
            float x = (getmWidth() * 0.94f);
            float y = (getmHeight() * 0.94f);
            drawPath.reset();
            drawPath.moveTo(x, y);
            drawPath.lineTo((x - ((style.getPressure() * getmWidth()))), (getmHeight() * 0.97f));
            drawPath.moveTo(x, y);
            drawPath.lineTo((getmWidth() * 0.93f), (getmHeight() * 0.7f));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);

            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
        }
        // Kind 11 is the four filled edge triangles.
        if (style.getAction() == 11) {

            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            float leftx = (getmWidth() * 0.01f);
            float lefty = (getmHeight() * 0.01f);
            float cornerx = (getmWidth() * 0.02f);
            float offset = style.getPressure() * getmWidth() * 0.1f;



            drawPath.reset();
            drawPath.moveTo(offset, lefty);
            drawPath.lineTo(leftx, lefty);
            drawPath.lineTo((cornerx), ((getmHeight() * 0.7f) + lefty));
            drawPath.close();

            drawPath.moveTo(offset, lefty);
            drawPath.lineTo(getmWidth() - leftx, offset);
            drawPath.lineTo(getmWidth() - leftx, lefty);
            drawPath.close();

            drawPath.moveTo(cornerx, getmHeight() - offset);
            drawPath.lineTo(cornerx, getmHeight() - lefty);
            float bottomOffset = offset * 0.3f;
            drawPath.lineTo(getmWidth() - leftx, getmHeight() - bottomOffset);
            drawPath.close();

            drawPath.moveTo(getmWidth() - offset, getmHeight() - bottomOffset);
            drawPath.lineTo(getmWidth() - leftx, getmHeight() - bottomOffset);
            drawPath.lineTo(getmWidth() - leftx, getmHeight() * 0.3f);

            drawPath.close();

            drawShadow(canvas, drawPath);

            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);


            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
        }
        // Kind 12 is the dotted corner brackets.
        if (style.getAction() == 12) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.06f);
            float top = (getmHeight() * 0.06f);

            drawPath.reset();


            drawPath.moveTo((left), top);
            drawPath.lineTo((left + ((style.getPressure() * getmWidth()))), (getmHeight() * 0.03f));
            drawPath.moveTo((left), top);
            drawPath.lineTo((getmWidth() * 0.07f), (top + (getmHeight() * 0.3f)));
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            //////// second corner/////
            float x = (getmWidth() * 0.94f);
            float y = (getmHeight() * 0.94f);
            drawPath.reset();
            drawPath.moveTo(x, y);
            drawPath.lineTo((x - ((style.getPressure() * getmWidth()))), (getmHeight() * 0.97f));
            drawPath.moveTo(x, y);
            drawPath.lineTo((getmWidth() * 0.93f), (getmHeight() * 0.6f));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);
        }

        // Kind 14 is the dotted horizontal lines.
        if ((style.getAction() == 14)) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.04f);
            float top = (getmHeight() * style.getPressure());
            float right = (getmWidth() - (getmWidth() * 0.04f));
            float bottom = getmHeight() - (getmHeight() * style.getPressure());
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((right), top);

            drawPath.moveTo((left), bottom);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // Kind 15 is the dotted vertical lines.
        if ((style.getAction() == 15)) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * 0.04f);
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * 0.04f));
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((left), bottom);

            drawPath.moveTo((right), top);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }

        // Kind 19 is the vertical lines in small rectangles.
        if ((style.getAction() == 19)) {
            dashPath.reset();
            dashPath.addRect(0, 0, sizeRef * 0.016f, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * 0.04f);
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * 0.04f));
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((left), bottom);

            drawPath.moveTo((right), top);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // Kind 18 is the horizontal lines in small rectangles.
        if ((style.getAction() == 18)) {
            dashPath.reset();
            dashPath.addRect(0, 0, sizeRef * 0.016f, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.04f);
            float top = (getmHeight() * style.getPressure());
            float right = (getmWidth() - (getmWidth() * 0.04f));
            float bottom = getmHeight() - (getmHeight() * style.getPressure());
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((right), top);

            drawPath.moveTo((left), bottom);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // Kind 17 is the dashed inset rectangle.
        if ((style.getAction() == 17)) {
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float[] intervals = new float[]{sizeRef * 0.016f, sizeRef * 0.01f};
            PathEffect effects = new DashPathEffect(intervals, 0);
            paint.setPathEffect(effects);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);

        }

        // Kind 16 is the dotted inset rectangle.
        if (style.getAction() == 16) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);
            paint.setStyle(Paint.Style.STROKE);


            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);

        }
        // Kind 20 is the solid inset rectangle.
        if ((style.getAction() == 20)) {
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.007f);
            paint.setStyle(Paint.Style.STROKE);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        // Alpha and mask filter are restored for every kind.
        paint.setAlpha(alpham);
        paint.setMaskFilter(null);
    }


    public final void showLoadingView() {
        // 0 is View.VISIBLE; the view is only changed when it is hidden.
        if (this.controlsView != null && this.controlsView.getVisibility() != 0) {
            this.controlsView.setVisibility(0);
        }
    }

    /** Closes the loading view that showLoadingView opened. */
    public final void hideControls() {
        if (this.controlsView != null && this.controlsView.getVisibility() != GONE) {
            this.controlsView.setVisibility(GONE);
        }
    }

    /**
     * Resets zoom to 1 and centres the bitmap in the padded area, e.g. a 1920 px tall bitmap in
     * 2000 px of padded height gets a pan of 40.
     */
    public final void fitBitmap(Bitmap bitmap) {
        float n = (float)this.getWidth() - (float)this.getPaddingStart() - (float)this.getPaddingEnd();
        float f = (float)this.getHeight() - (float)this.getPaddingTop() - (float)this.getPaddingBottom();
        this.scaleFactor2 = 1.0f;
        // Center the bitmap inside the padded area
        this.translateX = (n - (float)bitmap.getWidth() * this.scaleFactor2) / 2.0f;
        this.translateY = (f - (float)bitmap.getHeight() * this.scaleFactor2) / 2.0f;
    }

    /**
     * Animates zoom back to 1 and centres the bitmap on the full view size; nothing happens while
     * zoom is 1 and there is no pan.
     */
    public final void animateReset() {
        if (this.bitmap != null && (this.scaleFactor2 != 1.0f || this.translateX != 0.0f || this
                .translateY != 0.0f)) {
            float f = this.scaleFactor2;
            float f2 = ((float)this.getWidth() - (float)this.bitmap.getWidth() * 1.0f) / 2.0f;
            float f3 = ((float)this.getHeight() - (float)this.bitmap.getHeight() * 1.0f) / 2.0f;
            // The animated properties call setScaleFactor and setDrawingTranslationX and Y, which
            // set the fields and invalidate.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat((Object)this, (String)"scaleFactor", (float[])new float[]{f, 1.0f});
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat((Object)this, (String)"drawingTranslationX", (float[])new float[]{this.translateX, f2});
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat((Object)this, (String)"drawingTranslationY", (float[])new float[]{this.translateY, f3});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2, objectAnimator3});
            animatorSet.start();
        }
    }

    /**
     * On Android 10 and later, keeps the system back gesture off the left and right strips of the
     * view so edge drags reach the canvas.
     */
    public final void updateSystemGestureExclusion() {
        block4:
        {
            boolean bl = Build.VERSION.SDK_INT >= 29;
            if (!bl) break block4;
            try {
                this.exclusionRects.clear();
                // The strips are as wide as the system gesture insets; an exception, such as
                // missing window insets, leaves the exclusion unchanged.
                Insets insets = this.getRootWindowInsets().getSystemGestureInsets();
                Rect rect = new Rect(0, 0, insets.left, this.getHeight());
                Rect rect2 = new Rect(this.getRight() - insets.right, 0, this.getRight(), this.getHeight());
                this.exclusionRects.add((Object)rect);
                this.exclusionRects.add((Object)rect2);
                this.setSystemGestureExclusionRects(this.exclusionRects);
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Adds gaussian noise to the copy bitmap. The noise values are generated once
     * and cached in {@link ImageFilters} for later calls.
     */
    public final void addNoise() {
        // Works on backgroundBitmap in place; every pixel ends up opaque because the result is
        // built with Color.rgb.
        Bitmap bitmap = this.backgroundBitmap;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width * height;
            int[] pixels = new int[size];
            Random random = null;
            boolean generateNoise;
            // The first call generates the noise for the current size; later calls reuse it, so
            // the grain looks the same each time.
            if (ImageFilters.noise == null) {
                ImageFilters.noise = new double[size];
                // The noise spread is width x 0.027, e.g. about 29 for a 1080 px wide bitmap.
                ImageFilters.noiseStrength = width * 0.0027f * 10.0f;
                ImageFilters.channels = new int[3];
                random = new Random();
                generateNoise = true;
            } else {
                generateNoise = false;
            }
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = y * width + x;
                    ImageFilters.channels[0] = bitmap.getPixel(x, y) >> 16 & 0xff;
                    ImageFilters.channels[1] = bitmap.getPixel(x, y) >> 8 & 0xff;
                    ImageFilters.channels[2] = bitmap.getPixel(x, y) & 0xff;
                    if (generateNoise) {
                        try {
                            ImageFilters.noise[index] = random.nextGaussian() * ImageFilters.noiseStrength;
                        } catch (Exception exception) {}
                    }
                    int[] channels = ImageFilters.channels;
                    for (int c = 0; c < channels.length; c++) {
                        // Each channel is clamped to 0 to 255, e.g. 250 plus 12.3 gives 255.
                        if ((channels[c] = (int)(channels[c] + ImageFilters.noise[index])) < 0) {
                            channels[c] = 0;
                        }
                        if (channels[c] > 255) {
                            channels[c] = 255;
                        }
                    }
                    pixels[index] = Color.rgb(channels[0], channels[1], channels[2]);
                }
            }
            // The bitmap is written once at the end; any error or lack of memory leaves it
            // unchanged.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception | OutOfMemoryError error) {}
    }

    /**
     * Requests a redraw; the drag and handle code use it after every change.
     */
    public final void redraw() {
        this.invalidate();
    }

    public Bitmap getBitmapCanvas() {
        return this.bitmap;
    }

    public int getCanvasMinSize() {
        return this._minsize;
    }

    public Point getCustom_dimension() {
        return this.touchPoint;
    }

    public EffectLayer getEffectVideoEntity() {
        return this.effectVideoEntity;
    }

    public Layer getLastEntitySelect() {
        return this.draggedEntity;
    }

    public String getLastTabSelect() {
        return this.label;
    }

    public AddButtonLayer getPickerColorEntity() {
        return this.backgroundLayer;
    }

    public Layer getSelectedEntity() {
        return this.selectedEntity;
    }

    @Override
    public EditorState getSelectedTemplate() {
        return this.template;
    }

    public WidgetBuilder.LayerItem getShapeMaskEntity() {
        return null;
    }

    public Stack<Pair<Layer, ChangeType>> getUndoneEntity() {
        return this.undoStack;
    }

    public BitmapEffectLayer getVideoEntity() {
        return this.lastAddedEntity;
    }

    public BitmapLayer getWatermarkAsaloun() {
        return this.watermark;
    }

    public PointerState getmBorder() {
        return this.style;
    }

    public Bitmap getmCopyBitmap() {
        return this.backgroundBitmap;
    }

    public float getmDrawingTranslationX() {
        return this.translateX;
    }

    public float getmDrawingTranslationY() {
        return this.translateY;
    }

    /**
     * Returns 1 when there is no bitmap, so the fractions computed from it never divide by zero.
     */
    public int getmHeight() {
        int n = this.bitmap != null ? this.bitmap.getHeight() : 1;
        return n;
    }

    public TransformHandles getmToolEntitySelected() {
        return this.editHelper;
    }

    public int getmWidth() {
        int n = this.bitmap != null ? this.bitmap.getWidth() : 1;
        return n;
    }

    /**
     * The gesture exclusion strips are refreshed whenever the view's bounds change.
     */
    @Override
    public final void onLayout(boolean n, int n2, int n3, int n4, int n5) {
        if (n) {
            this.updateSystemGestureExclusion();
        }
    }

    @Override
    public final void onWindowSystemUiVisibilityChanged(int n) {
        super.onWindowSystemUiVisibilityChanged(n);
        this.updateSystemGestureExclusion();
    }

    public void setCustom_dimension(Point point) {
        this.touchPoint = point;
    }

    /**
     * Setters used by animateReset's animators; each invalidates so every animation step redraws.
     */
    public void setDrawingTranslationX(float f) {
        this.translateX = f;
        this.invalidate();
    }

    public void setDrawingTranslationY(float f) {
        this.translateY = f;
        this.invalidate();
    }

    public void setLoadingModel(View view) {
        this.controlsView = view;
    }

    public void setMotionViewCallback(EditListener editListener) {
        this.listener = editListener;
    }

    public void setMoveZoom(boolean bl) {
        this.isDragging = bl;
    }

    /**
     * Sets the template's export preset, which prepareExport reads.
     */
    public void setResizeType(int n) {
        if (this.template != null) {
            this.template.fontSize = n;
        }
    }

    public void setScale(boolean bl) {
    }

    /**
     * Sets the canvas zoom; this is the target of the "scaleFactor" animation.
     */
    public void setScaleFactor(float f) {
        this.scaleFactor2 = f;
        this.invalidate();
    }

    public void setTransparentBg(CheckerboardDrawable checkerboardDrawable) {
    }

    /**
     * Sets isBusy, which makes taps and the touch listener ignore layers.
     */
    public void setZoom(boolean bl) {
        this.isBusy = bl;
    }

    public void setmCopyBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    public void setupEntityZoom(Layer layer) {
    }

    /**
     * Attaches the layer, records an ADD entry and enables the action button.
     */
    public final void addEntity2(Layer actionButtonEntity2) {
        actionButtonEntity2.attach(this);
        this.recordAction(actionButtonEntity2, ChangeType.ADD);
        this.actionButton.setEnabled(true);
    }

    /**
     * Starts the canvas on a template: the drawing bitmap takes the view's size (once the view has
     * one) and the background is built from the template's picture or fill.
     */
    public final void startTemplate(EditorState state) {
        this.template = state;
        // Before the view has a size, this returns without work and onSizeChanged builds the
        // canvas later.
        createCanvasBitmap(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Size changes rebuild the canvas only once a template is set.
        if (this.template != null) {
            createCanvasBitmap(width, height);
        }
    }

    private void createCanvasBitmap(int width, int height) {
        // Sizes of zero and unchanged sizes return early, so layers are not reloaded for nothing.
        if (width <= 0 || height <= 0 || (this.bitmap != null && this.bitmap.getWidth() == width && this.bitmap.getHeight() == height)) {
            return;
        }
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        fitBitmap(this.bitmap);
        // The template picture is rescaled to the view size, so it matches the canvas pixel for
        // pixel.
        if (this.template.currentImage != null && this.template.currentImage.second != null
                && (this.template.currentImage.second.getWidth() != width || this.template.currentImage.second.getHeight() != height)) {
            this.template.setImage(Bitmap.createScaledBitmap(this.template.currentImage.second, width, height, true), this.template.currentImage.first);
        }
        // The old background copy is dropped so loadBackground builds one at the new size.
        this.backgroundBitmap = null;
        loadBackground();
        // Handles and the picker button are created once and kept across size changes.
        if (this.editHelper == null) {
            this.editHelper = new TransformHandles(getContext(), Math.min(width, height), Bitmap.Config.ARGB_8888);
        }
        if (this.backgroundLayer == null) {
            this.backgroundLayer = new AddButtonLayer(new app.drawing.Layer(), width, height);
            this.backgroundLayer.initialize();
            this.backgroundLayer.active = false;
        }
        // Reloads every layer for the new size, then the background, then redraws.
        loadEntitiesFrom(0, width, height);
        invalidate();
    }

    /**
     * Puts a picture layer's bitmap, loaded at the export size, on the layer and goes on to the next
     * layer.
     */
    public static class SourceCallback implements BitmapLoader.BitmapCallback {
        /**
         * minWidth and minHeight are kept but not read when the bitmap arrives.
         */
        public final int minWidth;
        public final int minHeight;
        public final int width;
        public final int height;
        public final int index;
        public final BitmapLayer layer;
        public final Layer entity;
        public final MotionViewAsaloun view;

        public SourceCallback(int minWidth, int minHeight, int width, int height, int index, BitmapLayer layer, Layer entity, MotionViewAsaloun view) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.width = width;
            this.height = height;
            this.index = index;
            this.layer = layer;
            this.entity = entity;
            this.view = view;
        }

        @Override
        public void accept(Bitmap bitmap) {
            // A failed load still continues the chain, so one missing picture does not stop later
            // layers.
            if (bitmap != null) {
                try {
                    entity.setSize(width, height);
                    layer.setBitmap(bitmap);
                    // the matrix turns and scales about the centre of the new bitmap
                    entity.updateMatrix();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // Continues loading with the next history index at the same canvas size.
            view.loadEntitiesFrom(index + 1, width, height);
        }
    }

    /** The same for a picture loaded from its (cropped) file. */
    public static final class CroppedCallback extends SourceCallback {
        /**
         * Passes everything to SourceCallback and changes nothing about how the bitmap is applied.
         */
        public CroppedCallback(int minWidth, int minHeight, int width, int height, int index, BitmapLayer layer, Layer entity, MotionViewAsaloun view) {
            super(minWidth, minHeight, width, height, index, layer, entity, view);
        }
    }
}
