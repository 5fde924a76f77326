/*
 * Turns a loaded bitmap into a filtered image with cut paths on it. A source smaller than the
 * target in both dimensions is first upscaled, then filtered, and cut paths built for width×height
 * are drawn onto the filtered bitmap. No template or shape entity is drawn. The output keeps the
 * filtered bitmap's own size rather than a new width×height canvas. A null input reports null.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.colorpick.BitmapLoader;

public final class FilterCutScaledCallback implements BitmapLoader.BitmapCallback {

    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap == null) {
            if (this.view.motionViewCallback != null) {
                this.view.motionViewCallback.onBitmapReady(null);
            }
            return;
        }

        // Upscale a bitmap smaller than the target, keeping its aspect ratio
        if (bitmap.getWidth() < this.width && bitmap.getHeight() < this.height) {
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            int scaledWidth;
            int scaledHeight;

            if (srcWidth > srcHeight) {
                scaledWidth = this.width;
                // Example: 100×50 into 1080×1920 gives 1080×540. A square source takes the shorter
                // target side for both dimensions.
                scaledHeight = (int) (srcHeight / ((float) srcWidth / scaledWidth));
            } else if (srcHeight > srcWidth) {
                scaledHeight = this.height;
                // Portrait example: 50×100 into 1080×1920 sets the height to 1920 and the width to
                // 50 / (100 / 1920), about 960.
                scaledWidth = (int) (srcWidth / ((float) srcHeight / scaledHeight));
            } else {
                scaledWidth = Math.min(this.width, this.height);
                scaledHeight = scaledWidth;
            }

            // Passing true enables bilinear filtering for the enlargement. A source that is at
            // least as large as the target in either dimension skips this step and keeps its size.
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }

        Bitmap bitmapFilt = this.view.applyFilters(bitmap);
        // The canvas wraps the bitmap applyFilters returned, so the cut paths are drawn straight
        // onto the bitmap that is delivered.
        Canvas canvas = new Canvas(bitmapFilt);

        // The paths are sized to the target width and height, even when the filtered bitmap has
        // other dimensions.
        this.view.buildCutPaths(this.width, this.height);
        this.view.drawCutPaths(canvas);

        if (this.view.motionViewCallback != null) {
            this.view.motionViewCallback.onBitmapReady(bitmapFilt);
        }
    }

    public final FilterCutView view;
    public final int width;
    public final int height;

    public FilterCutScaledCallback(FilterCutView filterCutView, int width, int height) {
        this.view = filterCutView;
        this.width = width;
        this.height = height;
    }
}
