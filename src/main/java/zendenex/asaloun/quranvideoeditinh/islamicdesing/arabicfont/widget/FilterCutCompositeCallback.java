/*
 * Takes a loaded bitmap and composes a width×height image for FilterCutView. The bitmap is
 * filtered and drawn into the view's selected template, then cut paths built for that size and the
 * shape entity are drawn over it. The finished bitmap goes to motionViewCallback if one is set;
 * when loading produced no bitmap, null is reported instead.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.colorpick.BitmapLoader;
import app.colorpick.StudioUtils;

public final class FilterCutCompositeCallback implements BitmapLoader.BitmapCallback {

    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap == null) {
            if (this.view.motionViewCallback != null) {
                this.view.motionViewCallback.onBitmapReady(null);
            }
            return;
        }

        Bitmap bitmapFilt = Bitmap.createBitmap(this.width, this.height, StudioUtils.getBitmapConfig());
        Canvas canvas = new Canvas(bitmapFilt);

        Bitmap filteredBitmap = this.view.applyFilters(bitmap);
        this.view.drawTemplate(canvas, this.view.selectedTemplate, filteredBitmap);

        // Paths are rebuilt for this output size before drawing. The draw order puts the template
        // first, cut paths above it and the shape entity on top.
        this.view.buildCutPaths(this.width, this.height);
        this.view.drawCutPaths(canvas);
        this.view.drawShapeEntity(canvas);

        if (this.view.motionViewCallback != null) {
            this.view.motionViewCallback.onBitmapReady(bitmapFilt);
        }
    }

    public final FilterCutView view;
    public final int width;
    public final int height;

    public FilterCutCompositeCallback(FilterCutView filterCutView, int width, int height) {
        this.view = filterCutView;
        this.width = width;
        this.height = height;
    }
}
