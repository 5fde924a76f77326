package app.colorpick;

import java.io.Serializable;
import java.util.List;

import app.drawing.Layer;
import app.drawing.LayerConfig;
import app.model.effect.IntRect;
import app.model.effect.TextStyleModel;
import app.model.effect.Transform;

/**
 * Holds the saved item kinds of a project (its shape-mask layer, its border state, its pictures).
 */
public final class WidgetBuilder {

    /** Told of each canvas layer built from a saved project, then once when all are built. */
    public interface BuildCallback {
        void onBuilt(sticker.Layer layer);

        void onComplete();
    }

    /**
     * Builds the canvas layers a saved project lists, off the UI thread, and hands each one to the
     * callback on the UI thread, then tells it that all are built. A layer that cannot be built
     * (its picture is gone, or memory runs out) is left out and the others still come.
     */
    public static void buildSafely(final android.app.Activity activity, final app.fonts.FontProvider fonts, final int width,
                                   final int height, final app.model.effect.ProjectState project, final BuildCallback callback) {
        // Copied before the thread starts, so later changes to project.pending do not disturb the
        // loop.
        final java.util.List<Object> items = new java.util.ArrayList<Object>(project.pending);
        new Thread(() -> {
            for (Object item : items) {
                try {
                    // Runs on the worker thread, so picture decoding stays off the UI thread. An
                    // element that is not a LayoutItem throws here and is skipped like any failed
                    // item.
                    final sticker.Layer layer = build(activity, fonts, width, height, (LayoutItem) item);
                    // Kinds that build gives no layer for are passed over without a call.
                    if (layer != null) {
                        // Each layer is posted on its own, so the callback gets them in list order
                        // and the ones built so far come before the slow ones.
                        activity.runOnUiThread(() -> callback.onBuilt(layer));
                    }
                } catch (Exception | OutOfMemoryError e) {
                    // OutOfMemoryError is caught as well, so one large picture does not end the
                    // thread and the loop goes on with the next item.
                    e.printStackTrace();
                }
            }
            // Posted after every onBuilt post, so it comes last. It still comes when the list is
            // empty or every item failed.
            activity.runOnUiThread(callback::onComplete);
        }).start();
    }

    /** The canvas layer of one saved item, over a copy of its model; items only the export reads give none. */
    public static sticker.Layer build(android.app.Activity activity, app.fonts.FontProvider fonts, int width, int height,
                                      LayoutItem item) throws Exception {
        if (item instanceof ImageViewItem) {
            ImageViewItem text = (ImageViewItem) item;
            // Edits made on the canvas change this copy, not the saved item.
            LayerConfig config = text.view.copy();
            // The saved shadow goes back into the copied config only when the config has a
            // transform with a shadow; otherwise it is dropped.
            if (text.shadow != null && config.transform != null && config.transform.shadow != null) {
                config.transform.shadow.fontInfo = text.shadow.copy();
            }
            // The texture picked for the text (its file in fontName) is read at 40% of the canvas, as the canvas loads it.
            android.graphics.Bitmap texture = config.fontName != null ? BitmapLoader.decodeSized((int) (width * 0.4f), (int) (height * 0.4f), activity, android.net.Uri.parse(config.fontName)) : null;
            // texture is null when no texture was picked (fontName null).
            return new sticker.TextBitmapRenderer(texture, config, width, height, fonts);
        }
        if (item instanceof TextLayerItem) {
            sticker.TextLayer layer = new sticker.TextLayer(((TextLayerItem) item).model.copy(), width, height, fonts);
            layer.refresh();
            return layer;
        }
        if (item instanceof TextStickerItem) {
            TextStickerItem saved = (TextStickerItem) item;
            app.drawing.ShapeLayer model = saved.model.copy();
            sticker.TextSticker layer = new sticker.TextSticker(model, width, height, fonts,
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, model.shape));
            // Saved runs are added to the sticker's spans; null means none were saved.
            if (saved.elements != null) {
                layer.spans.addAll(saved.elements);
            }
            layer.clearBitmap();
            return layer;
        }
        if (item instanceof ImageStickerItem) {
            ImageStickerItem saved = (ImageStickerItem) item;
            // The drawable is found by entry name, which stays valid when generated ids change. It
            // is 0 when this package has no drawable of that name.
            int resId = activity.getResources().getIdentifier(saved.image.name, "drawable", activity.getPackageName());
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(activity.getResources(), resId);
            // The placement is duplicated so moving the sticker leaves the saved item as it was.
            return new sticker.BitmapSticker(saved.image.layer.duplicate(), bitmap, width, height, resId,
                    saved.fill, saved.outline, saved.border);
        }
        if (item instanceof ShapeItem) {
            ShapeItem shape = (ShapeItem) item;
            return new sticker.ShapeLayer(shape.layer.duplicate(), width, height, shape.style);
        }
        if (item instanceof RemoteImageItem) {
            RemoteImageItem picture = (RemoteImageItem) item;
            android.net.Uri source = android.net.Uri.parse(picture.remoteUrl);
            // The edited copy is shown when there is one, while source always stays the original
            // file.
            android.net.Uri shown = picture.placeholderUrl != null ? android.net.Uri.parse(picture.placeholderUrl) : source;
            android.graphics.Bitmap bitmap = BitmapLoader.decodeSized(width, height, activity, shown);
            sticker.BitmapLayer layer = new sticker.BitmapLayer(picture.view.duplicate(), bitmap, width, height, source, null, null);
            // cacheUri is set only when the edited copy is shown.
            layer.cacheUri = picture.placeholderUrl != null ? shown : null;
            // The bitmap is rebuilt only when a style, effects or keyframes were saved; otherwise
            // the decoded picture is used as it is.
            if (picture.style != null || picture.effects != null || picture.keyframes != null) {
                if (picture.style != null) {
                    layer.colorAdjustment = picture.style;
                }
                if (picture.effects != null) {
                    layer.layerTransforms = picture.effects;
                }
                if (picture.keyframes != null) {
                    layer.layerEffects = picture.keyframes;
                }
                layer.rebuildBitmap();
            }
            return layer;
        }
        // Any other kind, or a null item, gives null.
        return null;
    }

    /** The shape-mask layer saved with a project or editor state. */
    public static class LayerItem implements Serializable {
        /** The mask shape's drawable, its gradient fill and its transform on the canvas. */
        public int type;
        public app.model.effect.GradientSpec group;
        public app.drawing.Layer view;

        public LayerItem() {
        }

        public LayerItem(int type, app.model.effect.GradientSpec group, app.drawing.Layer view) {
            this.type = type;
            this.group = group;
            this.view = view;
        }
    }

    /**
     * The border state saved with a project: a border is drawn when gravity is not -1 and layer
     * is above 0.
     */
    public static class ConstraintState implements Serializable {
        public int gravity;
        public int layer;
        /** The canvas border's settings, which the canvas copies into its border style. */
        public boolean enabled;
        public boolean visible;
        public float pivotX;
        public float pivotY;
        public float alphaValue;
        public int elevation;
        public float scaleX;
        public float translationX;
        public int translationY;
        public int scaleMode;
        public float rotation;
        /** The border picture's drawable; -1 is none. */
        public int maxWidth = -1;
    }

    /**
     * A picture layer of a project: the picture's file (remoteUrl), its edited copy
     * (placeholderUrl), where it stands on the canvas (view), its style, and the cut-out strokes
     * made on it.
     */
    public static class RemoteImageItem extends LayoutItem {
        public TextStyleModel style;
        public List<IntRect> effects;
        public List<Transform> keyframes;
        public String remoteUrl;
        public String placeholderUrl;
        public Layer view;
        public List<Transform> shapes;
        public String sourceUrl;
        public float scale;

        public RemoteImageItem(TextStyleModel style, List<IntRect> effects, List<Transform> keyframes, String remoteUrl,
                               String placeholderUrl, Layer view, List<Transform> shapes, String sourceUrl, float scale) {
            this.style = style;
            this.effects = effects;
            this.keyframes = keyframes;
            this.remoteUrl = remoteUrl;
            this.placeholderUrl = placeholderUrl;
            this.view = view;
            this.shapes = shapes;
            this.sourceUrl = sourceUrl;
            this.scale = scale;
        }

        public Layer getView() {
            return view;
        }
    }

    /** A picture layer of a project kept as a layer config, under the key of its picture. */
    public static class ImageViewItem extends LayoutItem {
        public LayerConfig view;
        public String key;

        /**
         * Each constructor sets only one of key and shadow; the other stays null.
         */
        public ImageViewItem(LayerConfig view, String key) {
            this.view = view;
            this.key = key;
        }

        /** The text's background shadow, kept beside the config it was taken out of. */
        public app.effect.EffectSpec shadow;

        /**
         * build copies this shadow into the copied config's transform shadow.
         */
        public ImageViewItem(LayerConfig view, app.effect.EffectSpec shadow) {
            this.view = view;
            this.shadow = shadow;
        }

        public LayerConfig getView() {
            return view;
        }
    }

    /**
     * A rendered layer of a project laid over the video: its file (name), its time span in ms
     * (left, top) and its place on the canvas (translationX/Y as fractions).
     */
    public static class BackgroundItem extends LayoutItem {
        public Layer background;

        public BackgroundItem(Layer background) {
            this.background = background;
        }
    }

    /** A picture of a project laid over the video, kept as a layer like BackgroundItem. */
    public static class ImageItem extends LayoutItem {
        public Layer view;

        public ImageItem(Layer view) {
            this.view = view;
        }

        public Layer getView() {
            return view;
        }
    }

    /** A following-text layer of a project (its model). */
    public static class TextLayerItem extends LayoutItem {
        public app.drawing.TextLayer model;

        public TextLayerItem(app.drawing.TextLayer model) {
            this.model = model;
        }
    }

    /** A text sticker of a project: its model and its styled runs. */
    public static class TextStickerItem extends LayoutItem {
        public app.drawing.ShapeLayer model;
        public List<app.model.effect.ElementModel> elements;

        public TextStickerItem(app.drawing.ShapeLayer model, List<app.model.effect.ElementModel> elements) {
            this.model = model;
            this.elements = elements;
        }
    }

    /** A picture from the app's drawables, kept by resource entry name, with its placement. */
    public static class ImageResource implements Serializable {
        /**
         * The entry name that build resolves to a drawable id of this package.
         */
        public String name;
        public Layer layer;

        public ImageResource(String name, Layer layer) {
            this.name = name;
            this.layer = layer;
        }
    }

    /** A picture sticker of a project: its picture, fill, outline and border. */
    public static class ImageStickerItem extends LayoutItem {
        public ImageResource image;
        public app.model.effect.OverlayState fill;
        public app.model.effect.ShadowModel outline;
        public app.model.effect.GradientLayer border;

        public ImageStickerItem(ImageResource image, app.model.effect.OverlayState fill,
                                app.model.effect.ShadowModel outline, app.model.effect.GradientLayer border) {
            this.image = image;
            this.fill = fill;
            this.outline = outline;
            this.border = border;
        }
    }

    /** A shape of a project: its fill and outline style and its placement. */
    public static class ShapeItem extends LayoutItem {
        public app.model.effect.OverlayState style;
        public Layer layer;

        public ShapeItem(app.model.effect.OverlayState style, Layer layer) {
            this.style = style;
            this.layer = layer;
        }
    }
}
