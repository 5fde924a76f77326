/*
 * Shows a loaded bitmap in its ImageView; a null bitmap leaves the current image in place.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.colorpick.BitmapLoader;

public final class ImageBitmapCallback implements BitmapLoader.BitmapCallback {
    public final ImageView imageView;
    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
    public ImageBitmapCallback(ImageView imageView) {
        this.imageView = imageView;
    }
}
