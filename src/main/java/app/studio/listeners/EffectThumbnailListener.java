/*
 * Puts a loaded bitmap on the effect video layer of the canvas and then redraws the canvas.
 */
package app.studio.listeners;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class EffectThumbnailListener implements BitmapLoader.BitmapCallback {
    public EffectThumbnailListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        // A failed load leaves the layer's current bitmap in place.
        if (bitmap == null) {
            return;
        }
        activity.motionView.getEffectVideoEntity().setBitmap(bitmap);
        // runOnUiThread runs the refresh at once on the UI thread, or posts it there from any
        // other thread.
        activity.runOnUiThread(() -> StudioActivity.refreshCanvas(activity));
    }

    private final StudioActivity activity;
}
