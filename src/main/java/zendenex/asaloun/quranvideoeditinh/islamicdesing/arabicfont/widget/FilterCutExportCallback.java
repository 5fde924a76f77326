/*
 * Builds a width×height export image once the source bitmap arrives. The bitmap becomes the shape
 * mask entity's source at its current layer index and its gradient is redrawn. Then a background
 * or the template is drawn, and cut paths and the shape entity are layered on. The result, or null
 * after an out-of-memory error, goes to motionViewCallback if one is set.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.colorpick.BitmapLoader;

public final class FilterCutExportCallback implements BitmapLoader.BitmapCallback {

    @Override
    public final void accept(Bitmap bitmap) {
        this.view.shapeMaskEntity.setSourceBitmap(bitmap, this.view.shapeMaskEntity.layerIndex);
        try {
            this.view.shapeMaskEntity.drawGradient();
            Bitmap bitmapFilt = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapFilt);

            // With an active border and filters, the view's background drawing is used. Otherwise
            // the template is drawn from the unfiltered bitmap, and the filters then run over the
            // whole composed image.
            if (this.view.border.active && this.view.hasFilters()) {
                this.view.drawBackground(canvas);
            } else {
                this.view.drawTemplate(canvas, this.view.selectedTemplate, bitmap);
                bitmapFilt = this.view.applyFilters(bitmapFilt);
                // Later draws must land on the bitmap applyFilters returned, so the canvas is
                // recreated over it.
                canvas = new Canvas(bitmapFilt);
            }

            this.view.buildCutPaths(this.width, this.height);
            this.view.drawCutPaths(canvas);
            this.view.drawShapeEntity(canvas);

            if (this.view.motionViewCallback != null) {
                this.view.motionViewCallback.onBitmapReady(bitmapFilt);
            }
        } catch (OutOfMemoryError e) {
            if (this.view.motionViewCallback != null) {
                this.view.motionViewCallback.onBitmapReady(null);
            }
        }
    }



    public final FilterCutView view;

    public final int width;
    public final int height;
    public FilterCutExportCallback(FilterCutView filterCutView, int width, int height) {
        this.view = filterCutView;
        this.width = width;
        this.height = height;
    }
}
