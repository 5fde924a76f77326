package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import java.io.Serializable;
import java.util.Random;
import java.util.Stack;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import app.model.effect.PointerState;
import app.model.effect.TransformHandles;
import app.colorpick.EditorHost;
import app.colorpick.WidgetBuilder;
import config.BaseConfig;
import app.drawing.LayerConfig;
import motion.MotionListener;
import history.ChangeType;
import history.FillMode;
import res.DrawableLoader;
import app.fonts.FontUtils;
import sticker.AddButtonLayer;
import sticker.BitmapEffectLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import sticker.TextSticker;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public Paint paint2;
    public Layer selectedEntity;
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public boolean dragged;
    public boolean callbackPending;
    public long hintTimestamp;
    public boolean exclusionEnabled;
    public final Random random = new Random();
    public EditorState template;
    public TextSticker mTextSticker;
    public boolean isBusy;
    public float scaleFactor2, translateX, translateY;
    public boolean isDragging;
    public Layer draggedEntity;
    public PointerState style;
    public TransformHandles editHelper;
    public Bitmap bitmap;
    public String label;
    public AddButtonLayer backgroundLayer;
    public int lastHeight;
    public EditListener listener;
    public Bitmap backgroundBitmap;
    public BitmapEffectLayer lastAddedEntity;
    public ImageButton actionButton;
    public BitmapLayer watermark;

    // Fills backgroundBitmap with the template's gradient or solid color when no image is set
    public final void drawBackground() {
        if (this.template.currentImage == null) {
            if (this.backgroundBitmap == null) {
                // The copy is made once from bitmap and then reused, so it keeps bitmap's size
                // even if bitmap changes later.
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
                    // Color.parseColor throws IllegalArgumentException on an unknown string, which
                    // aborts the whole fill.
                    colorArray[i] = Color.parseColor(gradSpec.colors.get(i));
                }
                drawable.setColors(colorArray);
                drawable.setGradientType(gradSpec.shape);
                if (gradSpec.shape == GradientDrawable.RADIAL_GRADIENT) {
                    // The radius scales with the shorter side, e.g. centerOffset 0.5 on a
                    // 1080x1920 bitmap gives 540.
                    drawable.setGradientRadius(gradSpec.centerOffset * Math.min(this.backgroundBitmap.getHeight(), this.backgroundBitmap.getWidth()));
                }
                drawable.setOrientation(gradSpec.getOrientation());
                drawable.setBounds(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                drawable.draw(canvas);
            } else {
                // With no gradient, selectedIndex is used as an ARGB color int and fills every
                // pixel.
                int bgColor = this.template.selectedIndex;
                this.backgroundBitmap.eraseColor(bgColor);
            }
            // Noise is added over the fresh fill each time, so repeated calls do not stack noise
            // on one another.
            if (this.getSelectedTemplate().background != null && this.getSelectedTemplate().background.enabled) {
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
        if (this.template != null) {
            // Nothing is drawn until both bitmaps exist; drawBackground creates backgroundBitmap
            // only when the template has no current image.
            if (this.bitmap == null || this.backgroundBitmap == null) {
                return;
            }
            try {
                // Clips to the padded area first so that the translate and scale below cannot draw
                // into the padding.
                canvas.clipRect(this.getPaddingStart(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
                canvas.translate((float)this.getPaddingStart() + this.translateX, (float)this.getPaddingTop() + this.translateY);
                canvas.scale(this.scaleFactor2, this.scaleFactor2);
                // The second clip is in scaled bitmap coordinates, so layers are cut off at the
                // bitmap edge.
                canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                // Counts every frame that passes the null checks, including frames that later
                // throw inside setup.
                FontUtils.frameCount = FontUtils.frameCount + 1L;
                this.setup(canvas);
                // notify the listener when a draw comes more than 1.2 s after the marked one
                if (!this.callbackPending && this.listener != null && !this.isBusy && !this.isDragging && this.dragged) {
                    // The first qualifying draw only arms the timer and records the time; a later
                    // qualifying draw more than 1200 ms after that saves and disarms it, so at
                    // least two draws are needed per save.
                    if (this.exclusionEnabled && System.currentTimeMillis() - hintTimestamp > 1200) {
                        this.exclusionEnabled = false;
                        ((StudioActivity.EntityListener)this.listener).saveProject();
                    } else {
                        this.exclusionEnabled = true;
                        hintTimestamp = System.currentTimeMillis();
                    }
                }
            } catch (Exception exception) {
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
        style.action = android.support.v4.media.a_2.d(constraintState.gravity);
        style.dragY = constraintState.scaleX;
        style.pressure = constraintState.translationX;
        style.mode = constraintState.translationY;
        style.index = constraintState.scaleMode;
        style.offsetX = constraintState.rotation;
        style.offsetY = constraintState.pivotX;
        // A maxWidth of -1 means no drawable; any other value is loaded and stored as the style
        // level.
        if (constraintState.maxWidth != -1) {
            DrawableLoader.load(this.getContext(), constraintState.maxWidth);
            style.level = constraintState.maxWidth;
        }
        this.invalidate();
    }

    /**
     * Same copy as setBorder, but the caller must invalidate to see the change.
     */
    public void setBorderNoInvalid(WidgetBuilder.ConstraintState constraintState) {
        style.pressed = constraintState.enabled;
        style.dragX = constraintState.pivotY;
        style.active = constraintState.visible;
        style.x = constraintState.alphaValue;
        style.pointerId = constraintState.elevation;
        style.alpha = constraintState.layer;
        style.action = android.support.v4.media.a_2.d(constraintState.gravity);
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
        bitmapLayer.paint = paint2;
        bitmapLayer.attach(this);
    }

    public final void deselectEntity(Layer entity) {
        if (entity != null) {
            entity.setFocused(false);
        }
        TransformHandles helper = editHelper;
        if (helper != null) {
            if (entity instanceof TextBitmapRenderer) {
                LayerConfig config = (LayerConfig) ((TextBitmapRenderer) entity).config;
                // Handles are mirrored for a text bitmap only when its config is overridden and
                // has a tag.
                boolean flag = config.overridden && config.tag != null;
                helper.mirrored = flag;
            } else if (entity instanceof BitmapEffectLayer) {
                helper.mirrored = true;
            } else {
                helper.mirrored = entity instanceof TextLayer;
            }
        }
        Layer previous = selectedEntity;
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
                    ((StudioActivity.EntityListener)listener).selectEntity(entity);
                } else {
                    ((StudioActivity.EntityListener)listener).clearSelection();
                }
            }
            invalidate();
        } else if (listener != null) {
            if (entity != null) {
                if (helper != null) {
                    helper.hidden = true;
                }
            } else {
                ((StudioActivity.EntityListener)listener).clearSelection();
            }
        }
    }

    /**
     * notifyListener false changes the selection silently; when true, the listener is told even if
     * the selection did not change.
     */
    public final void setSelected(Layer entity2, boolean notifyListener) {
        TransformHandles helper = editHelper;
        if (helper != null) {
            boolean flag;
            if (entity2 instanceof TextBitmapRenderer) {
                LayerConfig config = (LayerConfig) ((TextBitmapRenderer) entity2).config;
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
                    ((StudioActivity.EntityListener)listener).selectEntity(entity2);
                } else {
                    ((StudioActivity.EntityListener)listener).clearSelection();
                }
            }
            invalidate();
        } else if (notifyListener && listener != null) {
            if (entity2 != null) {
                ((StudioActivity.EntityListener)listener).selectEntity(entity2);
            } else {
                ((StudioActivity.EntityListener)listener).clearSelection();
            }
        }
    }

    public final void addTextEntity(EditorHost host, Layer parent, FillMode fill) {
        AddButtonLayer button = this.backgroundLayer;
        button.tapTarget = host;
        button.parentLayer = parent;
        button.colorSpec = fill;
        button.visible = true;
        // The add button is re-initialized and recolored only when its position falls outside the
        // view bounds.
        if (button.getX() < 0 || this.backgroundLayer.getX() >= this.getmWidth() || this.backgroundLayer.getY() < 0 || this.backgroundLayer.getY() >= this.getmHeight()) {
            this.backgroundLayer.initialize();
            // The icon color is taken from the bitmap pixel at the view center, so the view size
            // must fit inside the bitmap.
            this.backgroundLayer.drawIconWithColor(bitmap.getPixel((int)((float)this.getmWidth() / 2.0f), (int)((float)this.getmHeight() / 2.0f)));
        }
        Layer addButton = this.backgroundLayer;
        if (addButton != null) {
            addButton.paint = this.paint2;
            this.addEntity2(addButton);
            Layer previous = this.selectedEntity;
            if (addButton != previous) {
                if (previous != null) {
                    previous.selected = false;
                }
                addButton.selected = true;
                this.selectedEntity = addButton;
                this.invalidate();
            }
            if (this.listener != null) {
                ((StudioActivity.EntityListener)this.listener).onSelectionChanged(false);
            }
        }
    }

    public final void recordAddition(Layer entity2) {
        entity2.paint = this.paint2;
        // stackIndex records the entity's position in history right after the push.
        this.getSelectedTemplate().history.push(new Pair<Layer, ChangeType>(entity2, ChangeType.ADD));
        entity2.stackIndex = this.getSelectedTemplate().history.size() - 1;
        entity2.attach(this);
    }

    public final void recordAction(Layer entity, ChangeType action) {
        if (entity == null) {
            return;
        }
        this.getSelectedTemplate().history.push(new Pair<>(entity, action));
        // ADD entries record a stack index; every other change commits the entity's state and is
        // logged as a motion-view action.
        if (action != ChangeType.ADD) {
            if (this.listener != null) {
                ((StudioActivity.EntityListener) listener).activity.actionHistory.push(ChangeType.MOTION_VIEW);
            }
            entity.commit();
        } else {
            if (this.listener != null) {
                ((StudioActivity.EntityListener) listener).activity.actionHistory.push(ChangeType.MOTION_AND_TIME_VIEW);
            }
            entity.stackIndex = this.getSelectedTemplate().history.size() - 1;
        }
        this.invalidate();
    }

    public final void addBaseEntity(BitmapEffectLayer entity2) {
        entity2.paint = this.paint2;
        entity2.attach(this);
        lastAddedEntity = entity2;
        entity2.config.enabled = true;
        // Base entities are inserted at the bottom of history so undo removes them last; the
        // indexes of existing entries are not shifted.
        getSelectedTemplate().history.add(0, new Pair(entity2, ChangeType.ADD));
        entity2.stackIndex = 0;
        this.actionButton.setEnabled(true);
        if (this.editHelper != null) {
            this.editHelper.active = false;
            this.editHelper.mirrored = false;
        }
        this.invalidate();
        if (this.listener != null) {
            ((StudioActivity.EntityListener)this.listener).onSelectionChanged(false);
        }
    }

    /**
     * Undo first clears the selection, then moves the top history entry to undoStack.
     */
    public final void undo2() {
        if (this.selectedEntity != null) {
            this.setSelected(null, true);
        }
        if (this.template != null && !this.template.history.isEmpty()) {
            Pair<Layer, ChangeType> entry = this.template.history.pop();
            this.undoStack.push(entry);
            // Undoing a DELETE makes the layer visible again and restores it as the last added
            // base entity.
            if (entry.second == ChangeType.DELETE) {
                entry.first.visible = true;
                if (entry.first instanceof BitmapEffectLayer) {
                    this.lastAddedEntity = (BitmapEffectLayer)entry.first;
                }
            } else if (entry.second != ChangeType.ADD) {
                Layer target = entry.first;
                if (!target.undoStack.isEmpty()) {
                    Pair<Serializable, BaseConfig> action2 = target.undoStack.pop();
                    target.redoStack.push(action2);
                    target.refreshState();
                }
                // Bitmaps are rebuilt only if an older state remains after the pop; moves skip the
                // text bitmap refresh.
                if (!target.undoStack.isEmpty()) {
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

    public final void addEntity(Layer entity2) {
        entity2.attach(this);
        entity2.paint = this.paint2;
        entity2.initialize();
        this.addEntity2(entity2);
        this.setSelected(entity2, false);
        if(this.listener != null) {
            ((StudioActivity.EntityListener)this.listener).onSelectionChanged(false);
        }
    }

    // places the entity at a random fraction (0.1 to 0.6) of its size
    public final void addEntityWithOffset(Layer entity2) {
        float offsetX;
        entity2.attach(this);
        entity2.paint = this.paint2;
        // nextInt(6) gives 0 to 5, so each offset is 0.1 to 0.6; for example, 2 on a 400-wide
        // entity gives x = 120.
        float rand = this.random.nextInt(6);
        offsetX = (rand + 1.0f) / 10.0f;
        float offsetY = (this.random.nextInt(6) + 1.0f) / 10.0f;
        entity2.setTranslation(new PointF(entity2.width * offsetX, entity2.height * offsetY));
        this.addEntity2(entity2);
        this.setSelected(entity2, false);
        // The edit handles are turned off after a random placement, though the entity stays
        // selected.
        if (this.editHelper != null) {
            this.editHelper.active = false;
        }
        if (this.listener != null) {
            ((StudioActivity.EntityListener)this.listener).onSelectionChanged(false);
        }
    }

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
        // Unlike the other add paths, this one tells the listener true.
        if (this.listener != null) {
            ((StudioActivity.EntityListener)this.listener).onSelectionChanged(true);
        }
    }

    public interface EditListener {
    }

}
