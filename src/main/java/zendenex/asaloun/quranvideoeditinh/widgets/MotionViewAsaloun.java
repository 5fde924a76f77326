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
import android.content.Context;
import android.util.Log;
import androidx.core.content.FileProvider;
import app.drawing.LayerConfig;
import filter.ImageFilters;
import zendenex.asaloun.quranvideoeditinh.R;
import app.model.effect.StickerAsset;
import stats.AppStats;
import app.colorpick.BitmapUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    /**
     * Notified by the view when entities are tapped, transformed or selected.
     */
    public interface EditListener {
    }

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
    public EditListener listener;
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


    /**
     * Works out the export size from template.videoDiscipline, frees the editing bitmaps, keeps
     * only the added layers in the history, and then starts the save chain at index 0. Memory must
     * be freed before renderFrom runs, because each layer then loads a fresh bitmap at full export
     * size.
     */
    public final void prepareExport() {
        EditorState state = template;
        int videoDiscipline = state.videoDiscipline;
        int width;
        int height;
        // Each case gives fixed output pixels, and any value not listed falls back to 1080x1920.
        // Only cases 0 and 23 take their size from state: the sticker asset and touchPoint.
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
            case 0:
                StickerAsset sticker = state.sticker;
                width = sticker.width;
                height = sticker.height;
                // The longer side is capped at 3000. BitmapUtils.limitSize is given the same cap,
                // so it brings down a large sticker size before any bitmap is made at that size.
                if (width > 3000 || height > 3000) {
                    Point limited = BitmapUtils.limitSize(3000.0F, width, height);
                    width = limited.x;
                    height = limited.y;
                }
                break;
            case 23:
                // touchPoint holds a width/height pair here, not a touch position.
                width = touchPoint.x;
                height = touchPoint.y;
                break;
            default:
                width = 1080;
                height = 1920;
                break;
        }

        //Unselect last selected entity
        if (selectedEntity != null) {
            selectedEntity.selected = false;
            selectedEntity = null;
        }

        // Frees each layer's cached render bitmaps. Every release checks isRecycled first, because
        // recycling twice is not allowed. It then nulls the field so later code sees no bitmap
        // rather than a recycled one.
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
        // The history is rebuilt so it holds only ADD entries that are not AddButtonLayer. From
        // here on, renderFrom's "from" index is a position in this filtered list, and that index
        // is also passed on when each layer's bitmap is saved.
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
        // Drops the filter cache so cached filter results do not stay in memory during export.
        ImageFilters.cache = null;
        if (template.currentImage != null && !template.currentImage.second.isRecycled()) {
            template.currentImage.second.recycle();
        }
        // The bitmap is nulled even when it was already recycled, so no recycled bitmap stays
        // reachable.
        if (template.background != null && template.background.bitmap != null) {
            if (!template.background.bitmap.isRecycled()) {
                template.background.bitmap.recycle();
                template.background.bitmap = null;
            }
            template.background.bitmap = null;
        }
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

        Context context = this.getContext();
        File file = new File(context.getExternalFilesDir(null), context.getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }
        // deleteOnExit only takes effect when the VM exits, so TempTemplate may still be there for
        // the rest of this process.
        new File(file + "/TempTemplate").deleteOnExit();
        this.renderFrom(0, width, height, 0);
    }

    /**
     * Saves the added layers one after another, starting at {@code from}; layers that load
     * their bitmap asynchronously continue the chain from their callback. When all layers are
     * done, the watermark and the overlay images are written and the listener is told.
     */
    public final void renderFrom(int from, int width, int height, int offsetSeconds) {
        if (from < this.template.history.size()) {
            if (this.template.history.get(from).second == ChangeType.ADD) {
                Layer entity = this.template.history.get(from).first;
                if (entity instanceof TextBitmapRenderer) {
                    entity.setSize(width, height);
                    TextBitmapRenderer renderer = (TextBitmapRenderer) entity;
                    if (((LayerConfig) renderer.config).fontName != null) {
                        // The texture is loaded at 40% of the export size, for example 432x768 for
                        // a 1080x1920 export.
                        BitmapLoader.loadUriAsync((int) (((float) width) * 0.4f), (int) (((float) height) * 0.4f),
                                StudioUtils.findActivity(getContext()), Uri.parse(((LayerConfig) renderer.config).fontName),
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        // The old texture is recycled before it is replaced, so
                                        // two full textures are not held at once.
                                        if (renderer.backgroundTexture != null && !renderer.backgroundTexture.isRecycled()) {
                                            renderer.backgroundTexture.recycle();
                                            renderer.backgroundTexture = null;
                                        }
                                        renderer.backgroundTexture = loaded;
                                        if (renderer.layout != null) {
                                            // maxLines is pinned to the current line count while
                                            // the bitmap is rendered for saving, and set back to
                                            // -1 once the save is done.
                                            renderer.maxLines = renderer.layout.getLineCount();
                                        }
                                        renderer.refreshBitmap();
                                        ((LayerConfig) renderer.config).name = StudioUtils.saveTemplateBitmap(getContext(), renderer.renderedBitmap, from).toString();
                                        renderer.maxLines = -1;
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }
                    if (renderer.layout != null) {
                        renderer.maxLines = renderer.layout.getLineCount();
                    }
                    renderer.refreshBitmap();
                    ((LayerConfig) renderer.config).cropX = ((LayerConfig) renderer.config).translationX;
                    ((LayerConfig) renderer.config).cropY = ((LayerConfig) renderer.config).translationY;
                    if (renderer.config.effects == null || renderer.config.effects.isEmpty()) {
                        ((LayerConfig) renderer.config).name = StudioUtils.saveTemplateBitmap(getContext(), renderer.renderedBitmap, from).toString();
                    } else {
                        // When the layer has effects, the saved bitmap already includes the layer
                        // scale. For example, a 400x100 render with scale 1.5 is saved as 600x150.
                        // The translation is then stored as a fraction of the base size: an offset
                        // of 270 on a base of 1080 becomes 0.25.
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(renderer.renderedBitmap,
                                Math.round(((float) renderer.renderedBitmap.getWidth()) * ((LayerConfig) renderer.config).scaleX),
                                Math.round(((float) renderer.renderedBitmap.getHeight()) * ((LayerConfig) renderer.config).scaleY), true);
                        ((LayerConfig) renderer.config).name = StudioUtils.saveTemplateBitmap(getContext(), createScaledBitmap, from).toString();
                        ((LayerConfig) renderer.config).translationX = renderer.getOffsetX() / ((float) renderer.baseWidth);
                        ((LayerConfig) renderer.config).translationY = renderer.getOffsetY() / ((float) renderer.baseHeight);
                    }
                    renderer.maxLines = -1;
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                if (entity instanceof TextLayer) {
                    entity.setSize(width, height);
                    TextLayer textLayer = (TextLayer) entity;
                    // Saves a copy of the text config under a key made from its gravity value. It
                    // is stored before refresh() redraws the layer bitmap.
                    ObjectFileStore.saveObject(
                            getContext(), new WidgetBuilder.BackgroundItem(
                                    ((drawing.TextLayer) textLayer.config).copy()), "" + ((drawing.TextLayer) textLayer.config).gravity
                    );
                    textLayer.refresh();
                    ((drawing.TextLayer) textLayer.config).name = StudioUtils.saveTemplateBitmap
                            (getContext(), textLayer.bitmap, from).toString();
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                if (entity instanceof ShapeLayer) {
                    entity.setSize(width, height);
                    ShapeLayer sticker = (ShapeLayer) entity;
                    sticker.updateSize();
                    if (sticker.config.reflection != null) {
                        // The reflection source is loaded as a square 1.2 times the longer export
                        // side, for example 2304x2304 for 1080x1920.
                        int size = (int) (((float) Math.max(width, height)) * 1.2f);
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), size, size, sticker.config.reflection.radius,
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        // If the load fails, the chain still moves on. In that
                                        // case no name is set for this shape.
                                        if (loaded != null) {
                                            sticker.setBitmap(loaded);
                                        }
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }
                    sticker.config.name = StudioUtils.saveTemplateBitmap
                            (getContext(), sticker.render(), from).toString();
                    renderFrom(from + 1, width, height, offsetSeconds);
                    return;
                }
                if (entity instanceof BitmapLayer) {
                    BitmapLayer entry = (BitmapLayer) entity;
                    drawing.Layer layer = entry.config;
                    // Width and height are stored as fractions of the base size.
                    layer.width = entry.sizes[0] / ((float) entry.baseWidth);
                    layer.height = entry.sizes[1] / ((float) entry.baseHeight);
                    if (entry.usesBitmapSource) {
                        // This is the target pixel size at export scale. For example, content 500
                        // wide, scaleX 2, base 1000 and export width 1080 give (500*2/1000)*1080 =
                        // 1080.
                        int scaledWidth = (int) (((entry.contentWidth * layer.scaleX) / ((float) entry.baseWidth)) * ((float) width));
                        int scaledHeight = (int) (((entry.contentHeight * layer.scaleY) / ((float) entry.baseHeight)) * ((float) height));
                        // The original scale is kept in brightness/saturation before scaleX/scaleY
                        // are reset to 1. The loaded bitmap already has that scale built in, so
                        // applying it again would double it.
                        layer.brightness = layer.scaleX;
                        layer.saturation = layer.scaleY;
                        layer.cropX = layer.cropX;
                        layer.cropY = layer.cropY;
                        layer.translationX = entry.getOffsetX() / ((float) entry.baseWidth);
                        entry.config.translationY = entry.getOffsetY() / ((float) entry.baseHeight);
                        drawing.Layer current = entry.config;
                        current.scaleX = 1.0f;
                        current.scaleY = 1.0f;
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), scaledWidth, scaledHeight, entry.variant,
                                new BitmapLoader.BitmapCallback() {

                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        if (loaded != null) {
                                            try {
                                                // If scaling runs out of memory, the bitmap is used
                                                // at the size it was loaded.
                                                loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                            } catch (OutOfMemoryError ignored) {
                                            }
                                            entity.setSize(width, height);
                                            entry.setBitmap(loaded);
                                        }
                                        // The name is saved from renderedBitmap even when the load
                                        // returned null.
                                        entry.config.name = StudioUtils.saveTemplateBitmap(getContext(), entry.renderedBitmap, from).toString();
                                        renderFrom(from + 1, width, height, offsetSeconds);
                                    }

                                }
                        );
                        return;
                    }

                    // Same size rule as above, but for layers loaded from a URI with a crop clip.
                    int scaledWidth = (int) (((entry.contentWidth * layer.scaleX) / ((float) entry.baseWidth)) * ((float) width));
                    int scaledHeight = (int) (((entry.contentHeight * layer.scaleY) / ((float) entry.baseHeight)) * ((float) height));

                    layer.brightness = layer.scaleX;
                    layer.saturation = layer.scaleY;
                    // Unlike the branch above, this branch puts the translation into cropX/cropY
                    // before the translation is normalised.
                    layer.cropX = layer.translationX;
                    layer.cropY = layer.translationY;
                    layer.translationX = entry.getOffsetX() / ((float) entry.baseWidth);
                    entry.config.translationY = entry.getOffsetY() / ((float) entry.baseHeight);
                    drawing.Layer current = entry.config;
                    current.scaleX = 1.0f;
                    current.scaleY = 1.0f;
                    // A cached URI, when there is one, is used instead of the content URI.
                    Uri contentUri = entry.cacheUri == null ? entry.contentUri : entry.cacheUri;

                    // The crop is loaded with both bounds set to the longer export side, then
                    // scaled to the exact target size in the callback.
                    int maxSide = Math.max(width, height);
                    BitmapLoader.loadCroppedAsync(entry.config.clip,
                            StudioUtils.findActivity(getContext()), maxSide, maxSide, contentUri,
                            new BitmapLoader.BitmapCallback() {

                                @Override
                                public final void accept(Bitmap loaded) {
                                    if (loaded != null) {
                                        try {
                                            loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                        } catch (OutOfMemoryError ignored) {
                                        }
                                        entity.setSize(width, height);
                                        entry.setBitmap(loaded);
                                        // Here the name is set only when a bitmap was loaded.
                                        entry.config.name = StudioUtils.saveTemplateBitmap(getContext(), entry.renderedBitmap, from).toString();
                                    }
                                    renderFrom(from + 1, width, height, offsetSeconds);
                                }

                            }
                    );
                    return;
                }
                if (!(entity instanceof EffectLayer)) {
                    if (entity instanceof BitmapSticker) {
                        BitmapSticker s = (BitmapSticker) entity;
                        // The sticker's translation and scale are saved in
                        // savedTranslation/savedScale before they are replaced by normalised
                        // offsets and a scale of 1.
                        int scaledWidth = (int) (((s.sourceWidth * s.config.scaleX) / ((float) s.baseWidth)) * ((float) width));
                        int scaledHeight = (int) (((s.sourceHeight * s.config.scaleY) / ((float) s.baseHeight)) * ((float) height));
                        PointF scale = new PointF(s.config.scaleX, s.config.scaleY);
                        s.savedTranslation = new PointF(s.config.translationX, s.config.translationY);
                        s.savedScale = scale;
                        s.config.translationX = s.getOffsetX() / ((float) s.baseWidth);
                        s.config.translationY = s.getOffsetY() / ((float) s.baseHeight);
                        s.config.scaleX = 1.0f;
                        s.config.scaleY = 1.0f;
                        BitmapLoader.loadSizedAsync(
                                StudioUtils.findActivity(getContext()), scaledWidth, scaledHeight, s.variant,
                                new BitmapLoader.BitmapCallback() {
                                    @Override
                                    public final void accept(Bitmap loaded) {
                                        if (loaded != null) {
                                            try {
                                                loaded = Bitmap.createScaledBitmap(loaded, scaledWidth, scaledHeight, true);
                                            } catch (OutOfMemoryError ignored) {
                                            }
                                            entity.setSize(width, height);
                                            s.releaseBitmaps();
                                            s.sourceBitmap = loaded;
                                            // loaded and sourceBitmap are the same object at this
                                            // point. minSide is the shorter side of the loaded
                                            // bitmap.
                                            s.minSide = Math.min(loaded.getWidth(), s.sourceBitmap.getHeight());
                                            s.rebuildBitmaps();

                                            BitmapSticker current = s;
                                            Bitmap source = current.sourceBitmap;
                                            // An alpha mask for the outline is built only when
                                            // there is an outline, no mask exists yet, and a
                                            // source bitmap is present.
                                            if (current.config.outline != null && current.shadowBitmap == null && source != null) {
                                                current.shadowBitmap = source.extractAlpha();
                                            }
                                        }

                                        s.config.name = StudioUtils.saveTemplateBitmap
                                                (getContext(), s.sourceBitmap, from).toString();
                                        renderFrom(from + 1, width, height, offsetSeconds);

                                    }
                                }
                        );
                    }
                    return;
                }
                // EffectLayer entries produce no saved bitmap and are simply skipped.
                renderFrom(from + 1, width, height, offsetSeconds);
                return;
            }
            renderFrom(from + 1, width, height, offsetSeconds);
        } else {
            // Once every layer is done, the watermark is written once. The callback sets the
            // watermark field to null and calls again with the same "from", so on that second pass
            // this block goes on to the final steps instead of loading the watermark again.
            Layer watermark = this.watermark;
            if (watermark != null) {
                watermark.setSize(width, height);
                // The watermark is loaded at 16% of each export side, for example 172x307 for
                // 1080x1920.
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
                                    // The returned URI is not kept. Failures while writing the
                                    // file are logged, and the chain still goes on.
                                    FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".MyProvider", sharedFile);
                                    try {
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
                                MotionViewAsaloun.this.watermark = null;
                                renderFrom(from, width, height, offsetSeconds);
                            }
                        }
                );
                return;
            }
            //Final statements and refresh previous state
            AppStats.historySize = this.template.history.size();

            // historySize is reported as 0 whenever AppStats.timestamp is below 10.
            if (AppStats.timestamp < 10L) {
                AppStats.historySize = 0;
            }

            if (this.selectedEntity != null)
                this.selectedEntity.selected = false;
            this.selectedEntity = null;

            if (this.editHelper != null) {
                this.editHelper.mirrored = false;
            }
            try {

                // The decoration overlay is drawn only when a style with a non-zero action and a
                // positive alpha is set.
                if (this.style != null && this.style.action != 0 && this.style.alpha > 0) {
                    if (this.template.currentGradient == null) {
                        int selectedIndex = this.template.selectedIndex;
                    }
                    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    if (this.effectVideoEntity != null) {
                        // The vignette is saved first, and the bitmap is then cleared to
                        // transparent so the decoration can be drawn on the same bitmap without
                        // the vignette in it.
                        drawVignette(canvas);
                        StudioUtils.saveBitmap(getContext(), newBitmap, "vintage.png");
                        newBitmap.eraseColor(0);
                    }
                    // The shorter side of the canvas is passed as the size for drawing the
                    // decoration.
                    drawDecoration(canvas, newBitmap, Math.min(canvas.getHeight(), canvas.getWidth()));
                    newBitmap.recycle();
                    if (this.listener != null) {
                        ((StudioActivity.EntityListener) this.listener).refresh();
                    }

                } else if (this.effectVideoEntity != null) {
                    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    drawVignette(canvas);
                    StudioUtils.saveBitmap(getContext(), newBitmap, "vintage.png");
                    newBitmap.recycle();
                    if (this.listener != null) {
                        ((StudioActivity.EntityListener) this.listener).refresh();
                    }
                } else {
                    if (this.listener != null) {
                        ((StudioActivity.EntityListener) this.listener).refresh();
                    }
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (this.listener != null) {
                    ((StudioActivity.EntityListener) this.listener).refresh();
                }
            }
        }
    }
}
