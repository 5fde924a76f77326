/*
 * Receives a loaded bitmap for TachkilBrushColorAct, enlarges it to the container when it is
 * smaller in both dimensions, optionally strips the auto-clear color, and starts a PNG
 * BitmapSaveTask stored on the activity. A null bitmap is ignored.
 */
package app.ui.events;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import app.colorpick.BitmapSaveTask;
import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

public final class BitmapResultCallback implements BitmapLoader.BitmapCallback {
    public final TachkilBrushColorAct activity;
    public final int containerWidth;
    public final int containerHeight;
    public final int targetWidth;
    public final int targetHeight;

    public BitmapResultCallback(TachkilBrushColorAct tachkilBrushColorAct, int containerWidth, int containerHeight, int targetWidth, int targetHeight) {
        this.activity = tachkilBrushColorAct;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap != null) {
            // Scale up bitmaps smaller than the container
            if (bitmap.getWidth() < this.containerWidth && bitmap.getHeight() < this.containerHeight) {
                // Only bitmaps narrower and shorter than the container reach here; a bitmap
                // matching or exceeding either side keeps its size.
                int newWidth = bitmap.getWidth();
                int newHeight = bitmap.getHeight();

                int finalWidth = this.targetWidth;
                int finalHeight = this.targetHeight;

                // Fits by height when the target is wider than tall, or square with a portrait
                // bitmap; otherwise fits by width, keeping the aspect ratio. Example: container
                // 1000x800, target 900x900, bitmap 200x400 gives 200/(400/800)=400 wide by 800
                // tall.
                if (finalWidth > finalHeight || (finalHeight <= finalWidth && newHeight > newWidth)) {
                    // Fit by height
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (int) (newWidth * 1.0f / ((float) newHeight / this.containerHeight)),
                            this.containerHeight,
                            true
                    );
                } else {
                    // Fit by width
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            this.containerWidth,
                            (int) (newHeight * 1.0f / ((float) newWidth / this.containerWidth)),
                            true
                    );
                }
            }

            if (this.activity.colorHandView.getColorAutoClear() != null) {
                try {
                    TachkilColorHandView colorHandView = this.activity.colorHandView;
                    // The result replaces bitmap only if removeColor returns; an OutOfMemoryError
                    // leaves the scaled or original bitmap to be saved.
                    bitmap = colorHandView.removeColor(bitmap, colorHandView.getColorAutoClear());
                } catch (OutOfMemoryError unused) {
                    // Keep the unprocessed bitmap when memory runs out
                }
            }

            FontUtils.fontCache = null;
            // The task is kept in activity.asyncTask so the activity holds the running save; it is
            // started with an empty Void array as its parameters.
            this.activity.asyncTask = new BitmapSaveTask(this.activity, bitmap, "png");
            this.activity.asyncTask.execute(new Void[0]);
        }
    }
}
