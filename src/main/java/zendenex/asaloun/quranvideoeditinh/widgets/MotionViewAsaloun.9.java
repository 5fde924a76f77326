package zendenex.asaloun.quranvideoeditinh.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import app.colorpick.WidgetBuilder;
import app.drawing.CheckerboardDrawable;
import app.drawing.LayerConfig;
import app.motion.MotionListener;
import filters.ImageFilters;
import gesture.DragDetector;
import gesture.RotateGesture;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import history.ChangeType;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;
import app.model.effect.EditorState;
import app.model.effect.PointerState;
import app.model.effect.TransformHandles;
import sticker.AddButtonLayer;
import sticker.BitmapEffectLayer;
import sticker.BitmapLayer;
import sticker.EffectLayer;
import sticker.Layer;
import sticker.RectSelectEntity;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;

public class MotionViewAsaloun
extends FrameLayout
implements MotionListener {
    public static final int DEFAULT_SIZE;
    public long lastTapTime;
    public int _minsize;
    public ImageButton actionButton;
    public EditorState template;
    public AddButtonLayer backgroundLayer;
    public Point touchPoint;
    public View controlsView;
    public Bitmap bitmap;
    public Bitmap backgroundBitmap;
    public Layer selectedEntity;
    public EditListener listener;
    public BitmapEffectLayer lastAddedEntity;
    public EffectLayer effectVideoEntity;
    public boolean isRefreshing;
    public long hintTimestamp;
    public BitmapLayer watermark;
    public int activeIndex;
    public Canvas canvas;
    public boolean isDirty;
    public float scaleFactor;
    public Paint overlayPaint;
    public TransformHandles editHelper;
    public boolean isBusy;
    public boolean isDragging;
    public Layer draggedEntity;
    public String label;
    public final Random random = new Random();
    public float translateX;
    public float translateY;
    public float scaleFactor2;
    public final float[] focusBuffer;
    public boolean isEditing;
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public boolean callbackPending;
    public boolean isAspectLocked;
    public ArrayList exclusionRects;
    public ScaleGestureDetector zoomDetector;
    public Path dashPath;
    public Path drawPath;
    public PointerState style;
    public Paint paint2;
    public ScaleGestureDetector scaleDetector;

    public final void showLoadingView() {
        if (this.controlsView != null && this.controlsView.getVisibility() != 0) {
            this.controlsView.setVisibility(0);
        }
    }

    /**
     * The offset is computed inside the padding but does not add the start and top padding. For
     * example, a 1080 px content width with a 1000 px bitmap gives translateX = 40.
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
     * Animates back to scale 1 with the bitmap centred in the full view, without padding. This
     * runs only when the view is already off scale 1 or off the origin. The property names rely on
     * setScaleFactor, setDrawingTranslationX and setDrawingTranslationY, and each of those
     * invalidates.
     */
    public final void animateReset() {
        if (this.bitmap != null && (this.scaleFactor2 != 1.0f || this.translateX != 0.0f || this
                .translateY != 0.0f)) {
            float f = this.scaleFactor2;
            float f2 = ((float)this.getWidth() - (float)this.bitmap.getWidth() * 1.0f) / 2.0f;
            float f3 = ((float)this.getHeight() - (float)this.bitmap.getHeight() * 1.0f) / 2.0f;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat((Object)this, (String)"scaleFactor", (float[])new float[]{f, 1.0f});
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat((Object)this, (String)"drawingTranslationX", (float[])new float[]{this.translateX, f2});
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat((Object)this, (String)"drawingTranslationY", (float[])new float[]{this.translateY, f3});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2, objectAnimator3});
            animatorSet.start();
        }
    }

    public final void updateSystemGestureExclusion() {
        block4:
        {
            boolean bl = Build.VERSION.SDK_INT >= 29;
            if (!bl) break block4;
            try {
                this.exclusionRects.clear();
                Insets insets = this.getRootWindowInsets().getSystemGestureInsets();
                Rect rect = new Rect(0, 0, insets.left, this.getHeight());
                // The right strip uses getRight, which is in parent coordinates. It matches local
                // coordinates only when the view's left edge is 0.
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
        Bitmap bitmap = this.backgroundBitmap;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width * height;
            int[] pixels = new int[size];
            Random random = null;
            boolean generateNoise;
            if (ImageFilters.noise == null) {
                ImageFilters.noise = new double[size];
                ImageFilters.noiseStrength = width * 0.0027f * 10.0f;
                ImageFilters.channels = new int[3];
                random = new Random();
                generateNoise = true;
            } else {
                generateNoise = false;
            }
            // Each channel gets the same noise value, clamped to 0..255. For example, 250 plus
            // 12.7 gives 262, which becomes 255.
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
            // Pixels are written back in one call after the loop. The loop reads with getPixel, so
            // writing back per pixel would not change the result, but one call is cheaper.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception | OutOfMemoryError error) {}
    }

    public final void redraw() {
        this.invalidate();
    }

    public Bitmap getBitmapCanvas() {
        return this.bitmap;
    }

    public int getCanvasMinSize() {
        return this._minsize;
    }

    public RectSelectEntity getCurrentRectSelect() {
        return null;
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
     * Returns 1 when there is no bitmap, so callers that divide by it never divide by zero.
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

    public void setResizeType(int n) {
        if (this.template != null) {
            this.template.resizeType = n;
        }
    }

    public void setScale(boolean bl) {
    }

    public void setScaleFactor(float f) {
        this.scaleFactor2 = f;
        this.invalidate();
    }

    public void setTransparentBg(CheckerboardDrawable checkerboardDrawable) {
    }

    public void setZoom(boolean bl) {
        this.isBusy = bl;
    }

    public void setmCopyBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    public void setupEntityZoom(Layer layer) {
    }

    /**
     * Attaches the layer, records an ADD in history, then enables actionButton, which must be set
     * beforehand.
     */
    public final void addEntity2(Layer actionButtonEntity2) {
        actionButtonEntity2.attach(this);
        this.recordAction(actionButtonEntity2, ChangeType.ADD);
        this.actionButton.setEnabled(true);
    }

    public interface EditListener {
    }

    public final class ScaleListener
    extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (MotionViewAsaloun.this.selectedEntity != null) {
                LayerConfig layerConfig = MotionViewAsaloun.this.selectedEntity.getConfig();
                float f2 = scaleGestureDetector.getScaleFactor() - 1.0f;
                float f = layerConfig.scaleY + f2;
                float f4 = layerConfig.scaleX + f2;
                if (f >= 0.05f && f <= 4.0f) {
                    layerConfig.scaleY = f;
                    layerConfig.scaleX = f4;
                }
                MotionViewAsaloun.this.invalidate();
            }
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            if (MotionViewAsaloun.this.selectedEntity != null) {
                MotionViewAsaloun.this.editHelper.selectedHandle = 9;
                if (MotionViewAsaloun.this.listener != null) {
                    ((StudioActivity.EntityListener)MotionViewAsaloun.this.listener).prepareLayout();
                }
                if (MotionViewAsaloun.this.selectedEntity instanceof TextBitmapRenderer && !((TextBitmapRenderer)MotionViewAsaloun.this.selectedEntity).needsRelayout) {
                    ((TextBitmapRenderer)MotionViewAsaloun.this.selectedEntity).rewrapLines();
                }
                if (MotionViewAsaloun.this.selectedEntity instanceof TextLayer && !((TextLayer)MotionViewAsaloun.this.selectedEntity).textChanged) {
                    ((TextLayer)MotionViewAsaloun.this.selectedEntity).rebuildLayout();
                }
            }
            return super.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

    public final class GestureListener
    extends RotateGesture.RotateListener {
        @Override
        public final void onRotationBegin() {
        }

        @Override
        public final void onRotationEnd(RotateGesture rotateGesture) {
        }
    }

    public final class MoveListener
    extends DragDetector.DragCallback {
        @Override
        public final boolean onDrag(DragDetector dragDetector) {
            boolean transformReset = false;
            if (dragDetector.delta == null) {
                return false;
            }
            if (dragDetector.delta.y == 0.0f && dragDetector.delta.x == 0.0f) {
                return false;
            }
            // Ignore small movements until the drag threshold is passed once
            if (MotionViewAsaloun.this.isDirty && MotionViewAsaloun.this.selectedEntity != null) {
                if (Math.abs(dragDetector.delta.x) < 15.0f && Math.abs(dragDetector.delta.y) < 15.0f) {
                    return false;
                }
                MotionViewAsaloun.this.isDirty = false;
            }
            // While a handle is selected (scale, rotate, any corner, delete, duplicate, or 9 set
            // at pinch start), moving is left to that handle, so false is returned and the layer
            // stays put.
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
            // The picker takes the colour of the bitmap pixel under its point, but only when that
            // point lies inside the bitmap, as getPixel requires. Once the icon reaches past an
            // edge, it is drawn with -11 instead.
            if (MotionViewAsaloun.this.selectedEntity instanceof AddButtonLayer) {
                AddButtonLayer addButtonLayer = (AddButtonLayer)MotionViewAsaloun.this.selectedEntity;
                if (addButtonLayer.getX() >= 0 && addButtonLayer.getX() < MotionViewAsaloun.this.bitmap.getWidth() && addButtonLayer.getY() >= 0 && addButtonLayer.getY() < MotionViewAsaloun.this.bitmap.getHeight()) {
                    addButtonLayer.drawIconWithColor(MotionViewAsaloun.this.bitmap.getPixel(addButtonLayer.getX(), addButtonLayer.getY()));
                } else if (addButtonLayer.getX() - addButtonLayer.getWidth3() < 0 || addButtonLayer.getX() >= MotionViewAsaloun.this.getmWidth() || addButtonLayer.getY() - addButtonLayer.getHeight() < 0 || addButtonLayer.getY() >= MotionViewAsaloun.this.getmHeight()) {
                    addButtonLayer.drawIconWithColor(-11);
                }
            }
            // callbackPending is cleared before the listener is cast to
            // StudioActivity.EntityListener, so any listener set here must be of that type.
            if (MotionViewAsaloun.this.listener != null) {
                MotionViewAsaloun.this.callbackPending = false;
                ((StudioActivity.EntityListener)MotionViewAsaloun.this.listener).prepareLayout();
            }
            PointF pointF = dragDetector.delta;
            if (MotionViewAsaloun.this.selectedEntity != null) {
                // Deltas are divided by the canvas bitmap size, so translation is a fraction of
                // the canvas. A 100 px drag on a 1000 px wide bitmap adds 0.1 to translationX.
                // With no bitmap, getmWidth returns 1 and the delta is added in pixels.
                float dx = pointF.x / (float)MotionViewAsaloun.this.getmWidth();
                float dy = pointF.y / (float)MotionViewAsaloun.this.getmHeight();
                float newX = MotionViewAsaloun.this.selectedEntity.getConfig().translationX + dx;
                float newY = MotionViewAsaloun.this.selectedEntity.getConfig().translationY + dy;
                boolean isPicker = MotionViewAsaloun.this.selectedEntity instanceof AddButtonLayer;
                LayerConfig layerConfig = MotionViewAsaloun.this.selectedEntity.getConfig();
                if (!isPicker) {
                    float pivotX = layerConfig.pivotX;
                    float pivotY = MotionViewAsaloun.this.selectedEntity.getConfig().pivotY;
                    float rotation = MotionViewAsaloun.this.selectedEntity.getConfig().rotation;
                    boolean flipH;
                    // A drag moves the layer in its untransformed frame: pivot, flips and rotation
                    // are saved, cleared so canMoveTo tests bounds without them, then restored
                    // after the move. When all are already neutral, nothing is cleared and
                    // transformReset stays false, so no restore or extra bounds and matrix rebuild
                    // happens.
                    boolean flipV;
                    // Move with pivot, flips and rotation cleared, then restore them
                    if (MotionViewAsaloun.this.selectedEntity.getConfig().pivotX == 0.0f && MotionViewAsaloun.this.selectedEntity.getConfig().pivotY == 0.0f && !MotionViewAsaloun.this.selectedEntity.getConfig().flipV && !MotionViewAsaloun.this.selectedEntity.getConfig().flipH && MotionViewAsaloun.this.selectedEntity.getConfig().rotation == 0.0f) {
                        flipH = false;
                        flipV = false;
                    } else {
                        flipH = MotionViewAsaloun.this.selectedEntity.getConfig().flipH;
                        flipV = MotionViewAsaloun.this.selectedEntity.getConfig().flipV;
                        MotionViewAsaloun.this.selectedEntity.getConfig().pivotX = 0.0f;
                        MotionViewAsaloun.this.selectedEntity.getConfig().pivotY = 0.0f;
                        MotionViewAsaloun.this.selectedEntity.getConfig().flipH = false;
                        MotionViewAsaloun.this.selectedEntity.getConfig().flipV = false;
                        MotionViewAsaloun.this.selectedEntity.getConfig().setRotation(0.0f);
                        MotionViewAsaloun.this.selectedEntity.updateBounds();
                        MotionViewAsaloun.this.selectedEntity.updateMatrix();
                        transformReset = true;
                    }
                    // If canMoveTo refuses, the position stays as it was, but the saved transform
                    // is still restored below.
                    if (MotionViewAsaloun.this.selectedEntity.canMoveTo(newX, newY)) {
                        MotionViewAsaloun.this.selectedEntity.getConfig().translationX = newX;
                        MotionViewAsaloun.this.selectedEntity.getConfig().translationY = newY;
                    }
                    if (transformReset) {
                        MotionViewAsaloun.this.selectedEntity.getConfig().pivotX = pivotX;
                        MotionViewAsaloun.this.selectedEntity.getConfig().pivotY = pivotY;
                        MotionViewAsaloun.this.selectedEntity.getConfig().flipH = flipH;
                        MotionViewAsaloun.this.selectedEntity.getConfig().flipV = flipV;
                        MotionViewAsaloun.this.selectedEntity.getConfig().setRotation(rotation);
                        MotionViewAsaloun.this.selectedEntity.updateBounds();
                        MotionViewAsaloun.this.selectedEntity.updateMatrix();
                    }
                } else {
                    layerConfig.translationX = newX;
                    MotionViewAsaloun.this.selectedEntity.getConfig().translationY = newY;
                }
                MotionViewAsaloun.this.selectedEntity.modified = true;
                MotionViewAsaloun.this.redraw();
            }
            return true;
        }
    }
}
