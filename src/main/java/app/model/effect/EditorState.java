/*
 * Holds the editor's working state in public fields: the open image with its URI and cached size,
 * adjustment values, layer lists, a stack of layer changes and a selected index. setImage fills in
 * the image and its size. reset and releaseImage both clear the image, gradient and selection, and
 * differ in what else they let go of.
 */
package app.model.effect;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import app.colorpick.WidgetBuilder;
import app.sprite.Sprite;
import history.ChangeType;
import sticker.Layer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class EditorState implements Serializable {
    public BorderModel renderer;
    public TextStyleModel filterSettings = new TextStyleModel();
    public Sprite primaryAdjust;
    public Sprite secondaryAdjust;
    public List<Transform> stickers = new ArrayList<>();
    public BitmapLayer background;
    public WidgetBuilder.LayerItem textAnimation;
    public StickerAsset sticker;
    public Pair<Uri, Bitmap> currentImage;
    public ArrayList overlays;
    public GradientSpec currentGradient;
    public ArrayList textLayers;
    public ArrayList actions;
    public int selectedIndex;
    public int contrast;
    public int brightness;
    public int saturation;
    public int imageWidth;
    public final Stack<Pair<Layer, ChangeType>> history;
    public String cachedPath;
    public int imageHeight;
    public String title;
    public String outputPath;
    public boolean modified;
    /** The canvas format picked for the project (square, story, cover...), which sets the export size; saved as its opacity. */
    public int fontSize;
    /** The width and corner radius the canvas's copy bitmap was last built at. */
    public float offsetX;
    public float offsetY;

    public EditorState() {
        super();
        this.selectedIndex = -2;
        this.actions = new ArrayList();
        this.history = new Stack();
    }

    /**
     * Drops the image and gradient references without recycling the bitmap, so whoever else holds
     * that bitmap still owns it. It also empties the change stack, which releaseImage leaves
     * alone, and puts selectedIndex back to the constructor's -2.
     */
    public final void reset() {
        this.currentImage = null;
        this.currentGradient = null;
        if(this.history != null) {
            this.history.clear();
        }

        this.selectedIndex = -2;
    }

    /**
     * Recycles the current bitmap unless it is absent or already recycled, so a second call is
     * harmless. It then clears the image, gradient and selection; the change stack is kept.
     */
    public final void releaseImage() {
        if(this.currentImage != null && (this.currentImage.second != null && !this.currentImage.second.isRecycled())) {
            this.currentImage.second.recycle();
        }

        this.currentGradient = null;
        this.currentImage = null;
        this.selectedIndex = -2;
    }

    public final Stack<Pair<Layer, ChangeType>> getHistory() {
        return this.history;
    }

    /**
     * A null bitmap is ignored and leaves the previous image and size in place. Otherwise
     * imageWidth and imageHeight are copied from the bitmap, e.g. 1080 by 1920, and the (uri,
     * bitmap) pair replaces the old one without recycling it.
     */
    public final void setImage(Bitmap image, Uri uri) {
        if(image == null) {
            return;
        }

        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.currentImage = new Pair(uri,  image);
    }
}
