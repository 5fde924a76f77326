/*
 * Receives the square background bitmap requested by BitmapLoadedCallback, stores it on the
 * selected template's background and redraws. It then builds the project's layers through
 * ThumbnailRenderCallback at the view size carried by the outer callback.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import app.colorpick.WidgetBuilder;

public final class ThumbnailCallback implements BitmapLoader.BitmapCallback {
    public final BitmapLoadedCallback outer;

    @Override
    public final void accept(final Bitmap bitmap) {
        // A null bitmap leaves the old background in place, but the build still runs.
        if (bitmap != null) {
            this.outer.task.activity.motionView.getSelectedTemplate().background.bitmap = bitmap;
        }
        this.outer.task.activity.motionView.invalidate();
        final BitmapLoadedCallback outer = this.outer;
        WidgetBuilder.buildSafely(outer.task.activity, outer.task.activity.fontLoader, outer.width, outer.height, outer.task.activity.project, new ThumbnailRenderCallback(this));
    }

    public ThumbnailCallback(final BitmapLoadedCallback outer) {
        this.outer = outer;
    }
}
