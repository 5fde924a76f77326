/*
 * Puts a loaded bitmap on the canvas's video layer and then redraws the canvas.
 */
package app.studio.listeners;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class VideoThumbnailListener implements BitmapLoader.BitmapCallback {
    public VideoThumbnailListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        // A failed load keeps the current frame on the layer.
        if (bitmap == null) {
            return;
        }
        // The bitmap is set on the calling thread, and only the redraw is moved to the UI thread.
        activity.motionView.getVideoEntity().setBitmap(bitmap);
        
        // Update UI on main thread
        activity.runOnUiThread(() -> StudioActivity.refreshCanvas(activity));
    }

    private final StudioActivity activity;
}
