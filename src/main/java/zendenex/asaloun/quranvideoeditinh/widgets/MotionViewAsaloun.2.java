package zendenex.asaloun.quranvideoeditinh.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import app.drawing.LayerConfig;
import filter.ImageFilters;
import gesture.RotateGesture;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import history.ChangeType;
import app.model.effect.EditorState;
import app.model.effect.PointerState;
import app.model.effect.StickerAsset;
import app.model.effect.TransformHandles;
import motion.MotionListener;
import stats.AppStats;
import sticker.AddButtonLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.EffectLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import sticker.VintageLayer;
import touch.DragDetector;
import app.colorpick.BitmapLoader;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {
    public long lastTapTime;
    public int touchMode;
    public ImageButton deleteButton;
    public EditorState template;
    public AddButtonLayer backgroundLayer;
    public Point touchPoint;
    public View overlayView;
    public Bitmap bitmap;
    public Bitmap backgroundBitmap;
    public Layer selectedEntity;
    public OnExportListener listener;
    public EffectLayer effectLayer;
    public VintageLayer effectVideoEntity;
    public BitmapLayer watermark;
    public int borderColor;
    public boolean exporting;
    public float scale;
    public int padding;
    public Paint fillPaint;
    public TransformHandles editHelper;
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
    public PointerState style;
    public Paint redPaint;
    public Paint borderPaint;
    public RotateGesture rotateGesture;
    public DragDetector dragDetector;

    public interface OnExportListener {}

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
