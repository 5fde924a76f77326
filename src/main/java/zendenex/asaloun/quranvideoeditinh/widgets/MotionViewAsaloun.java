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

import action.ChangeType;
import drawing.BorderItemModel;
import drawing.TextBitmapModel;
import app.util.ViewFinder;
import gesture.DragDetector;
import gesture.RotateGesture;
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
import touch.TouchHandler;
import app.colorpick.BitmapLoader;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public interface EntityChangeListener {}

    public static final int DEFAULT_MODE;
    public long lastClickTime;
    public int activeIndex;
    public ImageButton actionButton;
    /**
     * background editor state
     */
    public EditorState template;
    public AddButtonLayer backgroundLayer;
    public Point touchPoint;
    public View controlsView;
    /**
     * the bitmap on which all entities and layers are drawn
     */
    public Bitmap bitmap;
    public Bitmap backgroundBitmap;
    /**
     * currently selected entity
     */
    public Layer selectedEntity;
    public EntityChangeListener listener;
    public BitmapEffectLayer lastAddedEntity;
    public EffectLayer effectVideoEntity;
    public boolean isDragging;
    public long hintTimestamp;
    public BitmapLayer watermark;
    public int backgroundColor;
    public int lastHeight;
    public Canvas canvas;
    public boolean pinchReady;
    public float startAngle;
    public int viewWidth;
    public int viewHeight;
    public Paint paint2;
    public TransformHandles editHelper;
    public boolean isEditing;
    public boolean dragged;
    public Layer draggedEntity;
    public String label;
    public final Random random = new Random();
    public float translateX;
    public float translateY;
    public float scaleFactor;
    public final float[] srcPoints;
    public final float[] dstPoints;
    public boolean isDirty;
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public float initialX;
    public float initialY;
    public boolean callbackPending;
    public boolean isBusy;
    public ArrayList exclusionRects;
    public GestureListener gestureListener;
    public ScaleGestureDetector scaleDetector;
    public Paint paint;
    public Path drawPath;
    public Path dashPath;
    public PointerState style;
    public Paint outlinePaint;
    public Paint borderPaint;
    public ScaleGestureDetector rotateDetector;
    public RotateGesture rotateGesture;
    public DragDetector dragHelper;
    public TouchHandler touchHandler;

    static {
        DEFAULT_MODE = 0;
    }

    private void setup(Canvas c) {

        if (this.canvas == null) {
            this.canvas = new Canvas();
        }
        this.canvas.setBitmap(this.bitmap);

        this.canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.bitmap.eraseColor(Color.TRANSPARENT);
        this.canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, null);
        if (this.lastAddedEntity != null && lastAddedEntity.model.visible) {
            this.lastAddedEntity.draw(canvas, paint);
            // A radius of 255 means no overlay is drawn; any other value becomes the alpha of a
            // black rectangle spanning the entity's corner points 0,1 to 2,5.
            if(this.template.fShape!=null && this.template.fShape.radius != 255 ) {
                borderPaint.setColor(Color.BLACK);
                borderPaint.setAlpha(this.template.fShape.radius);
                // Points are read as a flat corner array, so index 2 is the right x and index 5
                // the bottom y; the rectangle is axis-aligned and ignores rotation.
                canvas.drawRect(new RectF(lastAddedEntity.points[0], lastAddedEntity.points[1], lastAddedEntity.points[2], lastAddedEntity.points[5]), borderPaint);
            }
            drawDecoration(this.canvas, this.activeIndex);
        }
        if(this.effectVideoEntity != null && this.effectVideoEntity.model.visible){
            RadialGradient radialGradient;
            // The assignment inside the call also sets backgroundColor to black, which the paint
            // colour on the next line relies on.
            radialGradient = new RadialGradient(getmWidth() * 0.5f, getmHeight() * 0.5f, Math.max(getmWidth(),getmHeight())*0.98f,  Color.TRANSPARENT, backgroundColor =  Color.BLACK, Shader.TileMode.CLAMP);
            paint.setShader(radialGradient);
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            // The shader is cleared straight away because the same paint is reused for every layer
            // drawn after this.
            paint.setShader(null);
            this.effectVideoEntity.draw(canvas, paint);
        }
        // Only live ADD entries are drawn, in history order, so a later entry paints over an
        // earlier one; BitmapEffectLayer and AddButtonLayer are drawn separately and skipped here.
        for (Pair<Layer, ChangeType> pair : this.template.history) {
            if (pair.first.getModel().visible && pair.first.active && pair.second == ChangeType.ADD && !(pair.first instanceof BitmapEffectLayer)
                    && !(pair.first instanceof AddButtonLayer))
                pair.first.draw(this.canvas, this.paint);
        }

        // Everything after this line draws on the view canvas rather than the offscreen bitmap, so
        // overlays, the watermark and the edit handles are not part of the bitmap.
        c.drawBitmap(bitmap, 0.0f, 0.0f, null);

        int alpha = 0;
        RadialGradient radialGradient;
        // A resourceId of -3 means the background has no overlay of its own, and this whole block
        // is skipped.
        boolean tempBlur = getSelectedTemplate()!= null &&
                getSelectedTemplate().background != null &&
                        getSelectedTemplate().background.resourceId != -3;

        if (tempBlur) {
            // The paint's alpha is saved here and restored after the overlay so later draws keep
            // their own opacity.
            alpha = this.paint.getAlpha();
            if (getSelectedTemplate().background.resourceId == -1) {
                try {

                    // getPixel throws if the centre lies outside the bitmap, and the catch falls
                    // back to black.
                    backgroundColor = backgroundBitmap.getPixel((int) (getmWidth() * 0.5f), (int) (getmHeight() * 0.5f));

                    float[] hsv = new float[3];
                    Color.colorToHSV(backgroundColor, hsv);

                    // more saturated, darker tint of the centre pixel
                    hsv[1] += .6f;
                    // The HSV steps are not clamped here; for example a value of 0.4 goes to -0.2
                    // and relies on HSVToColor to clamp it.
                    hsv[2] -= .6f;

                    backgroundColor = Color.HSVToColor(hsv);
                }catch (Exception e){
                    backgroundColor =Color.BLACK;
                }
                // The radius shrinks as intensity grows: intensity 0 gives the full view height,
                // intensity 255 would give 0, so it is floored at 0.008 of the height to keep the
                // radius positive.
                radialGradient = new RadialGradient(getmWidth() * 0.5f, getmHeight() * 0.5f, getmHeight()* Math.max(1-((float) getSelectedTemplate().background.intensity/255),0.008f),  Color.TRANSPARENT,  backgroundColor, Shader.TileMode.CLAMP);
                paint.setShader(radialGradient);
                paint.setColor(backgroundColor);
                c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
                paint.setShader(null);
            } else {
                this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                this.paint.setAlpha(255);
                // The overlay bitmap is drawn twice in MULTIPLY mode, which applies the darkening
                // twice.
                c.drawBitmap(getSelectedTemplate().background.bitmap, 0.0f, 0.0f, this.paint);
                c.drawBitmap(getSelectedTemplate().background.bitmap, 0.0f, 0.0f, this.paint);

            }
            this.paint.setAlpha(alpha);
            // The xfermode must be reset or the watermark and handles below would also be
            // multiplied.
            this.paint.setXfermode(null);
        }
        if (this.watermark != null) {
            this.watermark.draw(c, this.paint);
        }
        if (this.backgroundLayer != null && backgroundLayer.active) {
            this.backgroundLayer.draw(c, null);
        }
        if (this.selectedEntity != null && this.selectedEntity.getModel().visible
                && this.editHelper != null
                && this.selectedEntity.controlsVisible && !this.selectedEntity.isLocked() && this.editHelper.visible) {
            float[] flatPath = this.selectedEntity.getCornerPoints();
            // The angle comes from corner points 4,5 to 6,7, which sets how the handles are
            // rotated to match the entity.
            float rotationAngle = ViewFinder.getAngle(flatPath[4], flatPath[5], flatPath[6], flatPath[7]);
            this.editHelper.draw(c, flatPath, rotationAngle, this.outlinePaint);
        }
    }

    /**
     * Moves the entity's ADD entry to the end of the history so it is drawn last, on top of the
     * others.
     */
    public final void bringToFront(Layer fVar) {
        // indexOfEntity returns 0 when there is no match, so an entity with no ADD entry removes
        // whatever is at index 0.
        int index = indexOfEntity(fVar);
        this.getSelectedTemplate().history.remove(index);
        this.getSelectedTemplate().history.push(new Pair<>(fVar, ChangeType.ADD));
        invalidate();
    }

    /**
     * Builds the background bitmap from a gradient or a plain colour, or copies the template's
     * background image when one is set.
     */
    public final void loadBackground() {

        if (template.backgroundImage == null) {
            if (this.backgroundBitmap == null) {
                // On first use the background is a mutable copy of the main bitmap, so both share
                // the same size and config.
                this.backgroundBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
            }
            GradientSpec backgroundGradient = template.currentGradient;
            if (backgroundGradient != null) {
                Canvas backgroundCanvas = new Canvas(this.backgroundBitmap);

                GradientDrawable gradientDrawable = new GradientDrawable();
                int numColors = backgroundGradient.colors.size();
                int[] androidColors = new int[numColors];
                for (int i = 0; i < numColors; i++) {
                    // Each colour string goes through Color.parseColor, which throws on any value
                    // it cannot parse.
                    androidColors[i] = Color.parseColor(backgroundGradient.colors.get(i));
                }
                gradientDrawable.setColors(androidColors);
                gradientDrawable.setGradientType(backgroundGradient.shape);
                // The radial radius is a fraction of the shorter side, for example 0.5 on a
                // 1080x1920 bitmap gives 540.
                if (backgroundGradient.shape == GradientDrawable.RADIAL_GRADIENT)
                    gradientDrawable.setGradientRadius(backgroundGradient.centerOffset * Math.min(backgroundBitmap.getHeight(), backgroundBitmap.getWidth()));

                gradientDrawable.setOrientation(backgroundGradient.getOrientation());
                gradientDrawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                gradientDrawable.draw(backgroundCanvas);
            } else {
                // With no gradient, selectedIndex is used directly as the fill colour.
                backgroundBitmap.eraseColor(template.selectedIndex);
            }
        } else {
            if(getmCopyBitmap()!=null && !getmCopyBitmap().isRecycled()){
                // The old copy is recycled before it is replaced, so nothing else may still be
                // drawing it.
                getmCopyBitmap().recycle();
            }
            setmCopyBitmap(getSelectedTemplate().backgroundImage.second.copy(getSelectedTemplate().backgroundImage.second.getConfig(), true));
        }
    }

    /**
     * Draws only the outer blur of the path in the style's colour; the blur radius is a fraction
     * of the canvas width.
     */
    public final void drawShadow(Canvas canvas, Path path) {
        if (this.style.blurRadius > 0.0f) {
            this.paint.setShader(null);
            int previousColor = paint.getColor();
            this.paint.setColor(this.style.color);
            this.paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * this.style.blurRadius, BlurMaskFilter.Blur.OUTER));
            canvas.drawPath(path, paint);
            this.paint.clearShadowLayer();
            // The colour and mask filter are restored so the shared paint draws normally
            // afterwards.
            this.paint.setColor(previousColor);
            this.paint.setMaskFilter(null);
        }
    }

    /**
     * Deleting only marks the entity inactive and pushes a DELETE entry; the earlier ADD entry
     * stays in the history.
     */
    public final void deleteEntity(Layer e) {
        if (e == null) {
            return;
        }
        e.active = false;
        getSelectedTemplate().history.push(new Pair<>(e, ChangeType.DELETE));
        e.selected = false;
        if (this.selectedEntity != null) {
            this.selectedEntity.selected = false;
        }
        this.selectedEntity = null;
        if (this.listener != null) {
            // The listener is always cast to StudioActivity.EntityListener, so any other listener
            // type throws here.
            StudioActivity activity = ((StudioActivity.EntityListener) listener).activity;
            activity.actionStack.push(ChangeType.MOTION_AND_TIME_VIEW);
            TimeLineView playView = activity.timeLineView;
            e.timelineItem.selected = false;
            if (playView.trimLineCallback != null)
                playView.trimLineCallback.onItemDeselected(playView.selectedItem);
            playView.selectedItem = null;
            // The timeline gets its own DELETE entry so it can be undone alongside the history
            // entry.
            playView.undoStack.push(new Pair<>(e.timelineItem, ChangeType.DELETE));
            if (playView.trimLineCallback != null)
                playView.trimLineCallback.onChange(ChangeType.MOTION_AND_TIME_VIEW);
            playView.invalidate();
            activity.refreshPanel(21);
        }

        invalidate();
    }

    /**
     * Returns the index of the entity's first ADD entry, or 0 when there is none.
     */
    public final int indexOfEntity(Layer fVar) {
        for (int i = 0; i < this.getSelectedTemplate().history.size(); i++) {
            Pair<Layer, ChangeType> pair = this.getSelectedTemplate().history.get(i);
            if (pair.first == fVar && pair.second == ChangeType.ADD) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the position just after the previous active ADD entry, not a count of visible
     * entries; it also returns 0 when there is no match.
     */
    public final int indexOfVisibleEntity(Layer fVar) {
        int nb = -1;
        for (int i = 0; i < this.getSelectedTemplate().history.size(); i++) {
            Pair<Layer, ChangeType> pair = this.getSelectedTemplate().history.get(i);
            if (pair.second == ChangeType.ADD && pair.first.active) {
                if (pair.first == fVar) {
                    ++nb;
                    return nb;
                }
                nb = i;
            }
        }
        return 0;
    }

    /**
     * Does nothing unless the background layer is active; otherwise it hands selection to that
     * layer's target entity.
     */
    public final void confirmPendingEntity() {
        if (this.backgroundLayer == null) {
            return;
        } else if (!this.backgroundLayer.active) {
            return;
        }

        backgroundLayer.active = false;
        selectedEntity = backgroundLayer.targetEntity;

        if (selectedEntity != null) {
            selectedEntity.selected = true;
        }
        selectEntity();

        for (Pair<Layer, ChangeType> k : template.history) {
            if (k.first == backgroundLayer) {
                // Removing inside the for-each is only safe because the loop breaks straight
                // after.
                template.history.remove(k);
                break;
            }
        }

        invalidate();
    }

    /**
     * Moves the entity's ADD entry to index 0 so it is drawn first, beneath all others.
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

    public final void deselectEntity() {
        if (this.getmToolEntitySelected() != null)
            this.getmToolEntitySelected().visible = false;
        if (this.selectedEntity != null)
            this.selectedEntity.controlsVisible = false;
    }

    public final void selectEntity() {
        if (this.getmToolEntitySelected() != null)
            this.getmToolEntitySelected().visible = true;
        if (this.selectedEntity != null)
            this.selectedEntity.controlsVisible = true;
    }

    /**
     * Any selection is cleared first so the handles do not stay on a layer whose state is about to
     * change.
     */
    public final void undo() {
        if (selectedEntity != null) {
            setSelected(null, true);
        }
        if (this.template != null && this.undoStack.size() > 0) {
            Pair<Layer, ChangeType> top = this.undoStack.pop();
            // The popped entry is pushed onto the history, not removed from it, so the history
            // keeps growing.
            this.template.history.push(top);

            boolean undoNext = false;
            if (top.second == ChangeType.DELETE) {
                top.first.active = false;
                if (top.first instanceof BitmapEffectLayer)
                    lastAddedEntity = null;
            } else if (top.second != ChangeType.ADD) {
                // For a change other than ADD or DELETE, the most recent saved state moves to redo
                // and is applied; the refresh steps run only if a state existed.
                if (top.first.undoStates.size() > 0) {
                    Pair<Serializable, drawing.Layer> pair = top.first.undoStates.pop();
                    top.first.redoStates.push(pair);
                    undoNext = true;
                    top.first.applyState();
                }
                if (undoNext) {
                    // A MOVE does not change the text content, so the text bitmap is not rebuilt
                    // for it.
                    if (top.first instanceof TextBitmapRenderer && top.second != ChangeType.MOVE) {
                        ((TextBitmapRenderer) top.first).refresh();
                    }
                    if (top.first instanceof BitmapLayer) {
                        ((BitmapLayer) top.first).updateBitmap();
                    }
                    if (top.first instanceof BitmapSticker) {
                        ((BitmapSticker) top.first).updateBitmap();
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
        if (fIndex < this.template.history.size()) {
            if (this.template.history.get(fIndex).second == ChangeType.ADD) {
                Layer f = this.template.history.get(fIndex).first;
                if (f instanceof TextBitmapRenderer) {
                    f.resize(width, height);
                    BitmapLoader.BitmapCallback callback = bitmap -> {
                        if (((TextBitmapRenderer) f).backgroundBitmap != null && !((TextBitmapRenderer) f).backgroundBitmap.isRecycled()) {
                            ((TextBitmapRenderer) f).backgroundBitmap.recycle();
                            ((TextBitmapRenderer) f).backgroundBitmap = null;
                        }
                        ((TextBitmapRenderer) f).backgroundBitmap = bitmap;

                        ((TextBitmapRenderer) f).refresh();
                        loadEntitiesFrom(fIndex + 1, width, height);
                    };
                    // The text background is loaded at 40% of the view size, for example 432x768
                    // for a 1080x1920 view.
                    if (((TextBitmapModel) ((TextBitmapRenderer) f).model).backgroundUri != null)
                        BitmapLoader.loadUriAsync(((int) (width * 0.4f)), ((int) (height * 0.4f)), StudioUtils.findActivity(getContext()), (Uri.parse(((TextBitmapModel) ((TextBitmapRenderer) f).model).backgroundUri)), callback);
                    else {
                        ((TextBitmapRenderer) f).refresh();
                        loadEntitiesFrom(fIndex + 1, width, height);
                    }
                    // This returns at once because both paths above already moved on to the next
                    // index.
                    return;

                } else if (f instanceof TextLayer) {
                    f.resize(width, height);

                    TextLayer TextLayerView = (TextLayer) f;
                    WidgetBuilder.BackgroundItem item = new WidgetBuilder.BackgroundItem(((BorderItemModel) TextLayerView.model).getItems());
                    // The border items are stored under the gravity value as the key, so entities
                    // with the same gravity share and overwrite one stored object.
                    ObjectFileStore.writeObject(getContext(), item, "" + ((BorderItemModel) TextLayerView.model).gravity);
                    TextLayerView.rebuild();
                } else if (f instanceof ShapeLayer) {
                    f.resize(width, height);

                    ((ShapeLayer) f).prepare();
                    if (((ShapeLayer) f).model.mask != null) {
                        // The mask is loaded at 1.2 times the longer side, for example 2304 for
                        // 1920.
                        int maxSize = (int) (Math.max(width, height) * 1.2f);
                        BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), maxSize, maxSize, ((ShapeLayer) f).model.mask.resourceId, bitmap -> {
                            if (bitmap != null) {
                                ((ShapeLayer) f).setMaskBitmap(bitmap);
                            }
                            loadEntitiesFrom(fIndex + 1, width, height);
                        });
                        return;
                    }
                } else if (f instanceof BitmapEffectLayer) {
                    f.resize(width, height);
                } else if (f instanceof BitmapLayer) {
                    if (((BitmapLayer) f).fromResource) {
                        int min = (int) (1f * width);
                        int max = (int) (1f * height);
                        SourceCallback callback = new SourceCallback(min, max, width, height, fIndex, ((BitmapLayer) f), f, this);
                        BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), min, max, ((BitmapLayer) f).resourceId, callback);

                    } else {
                    int min = (int) (1f * width);
                    int max = (int) (1f * height);
                    int maxSize = Math.max(width, height);
                    Uri toloadBitmap = ((BitmapLayer) f).croppedUri == null ? ((BitmapLayer) f).sourceUri : ((BitmapLayer) f).croppedUri;
                    CroppedCallback craete = new CroppedCallback(min, max, width, height, fIndex, ((BitmapLayer) f), f, this);
                    BitmapLoader.loadCroppedAsync(((BitmapLayer) f).model.cropInfo, StudioUtils.findActivity(getContext()), maxSize, maxSize, toloadBitmap, craete);
                    }
                    // The callback objects continue the chain from their own code, so this returns
                    // without moving on.
                    return;
                } else if (f instanceof BitmapSticker) {
                    int min = (int) (1f * width);
                    int max = (int) (1f * height);
                    BitmapLoader.BitmapCallback callback = bitmap -> {
                        if (bitmap != null) {
                            try {

                                // A bitmap smaller than the view on both sides is scaled up to the
                                // view size, keeping its centre at the same relative position.
                                if (bitmap.getWidth() < (min) && bitmap.getHeight() < (max)) {
                                    PointF mid = new PointF(f.centerX / f.canvasWidth * width, f.centerY / f.canvasHeight * height);
                                    ((BitmapSticker) f).model.widthRatio = min * 1.0f / bitmap.getWidth();
                                    ((BitmapSticker) f).model.heightRatio = max * 1.0f / bitmap.getHeight();

                                    ((BitmapSticker) f).resize(width, height);
                                    f.model.scaleX = f.model.baseScaleX;

                                    f.model.scaleY = f.model.baseScaleY;

                                    f.relayout(bitmap.getWidth(), bitmap.getHeight(), mid);
                                } else {
                                    ((BitmapSticker) f).resize(width, height);
                                }
                                ((BitmapSticker) f).recycleBitmap();
                                ((BitmapSticker) f).bitmap = bitmap;
                                ((BitmapSticker) f).minSide = Math.min(bitmap.getWidth(), ((BitmapSticker) f).bitmap.getHeight());
                                ((BitmapSticker) f).updateBitmap();
                            } catch (OutOfMemoryError e) {
                                // On OutOfMemoryError the sticker keeps its old bitmap, and the
                                // chain still goes on to the next index.
                                e.printStackTrace();
                            }
                        }
                        loadEntitiesFrom(fIndex + 1, width, height);
                    };
                    BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), min, max, ((BitmapSticker) f).resourceId, callback);
                    return;
                } else {
                    // For any other layer type the chain stops here, and the background is never
                    // loaded.
                    return;
                }

                loadEntitiesFrom(fIndex + 1, width, height);
            } else {
                loadEntitiesFrom(fIndex + 1, width, height);
            }
        } else if (this.template.background != null) {
            this.loadBackground();
            if (getSelectedTemplate().background.noise) {
                addNoise();
            }
            // For resourceId -3 there is no overlay bitmap to load, so drawing ends after the
            // background.
            if(template.background.resourceId == -3){
                invalidate();
                hideControls();
                return;
            }

            // The overlay is loaded at the longer side in both dimensions.
            int max = Math.max(width, height);
            BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()), max, max, this.template.background.resourceId, new BitmapLoader.BitmapCallback() {
                @Override
                public void accept(Bitmap bitmap) {
                    if (bitmap != null) {
                        MotionViewAsaloun.this.getSelectedTemplate().background.bitmap = bitmap;
                    }
                    MotionViewAsaloun.this.invalidate();
                    MotionViewAsaloun.this.hideControls();
                }
            });
        } else {
            redrawBackground();
            invalidate();
            hideControls();
        }
    }
}
