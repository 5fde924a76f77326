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

    /** The shape-mask layer saved with a project or editor state. */
    public static class LayerItem implements Serializable {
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

        public ImageViewItem(LayerConfig view, String key) {
            this.view = view;
            this.key = key;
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
}
