/*
 * Composes a width×height bitmap from a loaded source for FilterCutView. The source is filtered
 * and drawn through the selected template, then cut paths sized to width×height and the shape
 * entity are painted over it. The result, or null when no source was loaded, is handed to
 * motionViewCallback if it is set.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.colorpick.BitmapLoader;
import app.colorpick.StudioUtils;

public final class FilterCutFixedSizeCallback implements BitmapLoader.BitmapCallback {

    public final FilterCutView view;
    public final int width;
    public final int height;

    public FilterCutFixedSizeCallback(FilterCutView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap == null) {
            if (view.motionViewCallback != null) {
                view.motionViewCallback.onBitmapReady(null);
            }
            return;
        }

        Bitmap bitmapFilt = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfig());
        Canvas canvas = new Canvas(bitmapFilt);

        Bitmap filteredBitmap = view.applyFilters(bitmap);
        view.drawTemplate(canvas, view.selectedTemplate, filteredBitmap);

        // Cut paths depend on the output size, so they are built from this callback's fixed width
        // and height just before they are drawn.
        view.buildCutPaths(width, height);
        view.drawCutPaths(canvas);
        view.drawShapeEntity(canvas);

        if (view.motionViewCallback != null) {
            view.motionViewCallback.onBitmapReady(bitmapFilt);
        }
    }
}
