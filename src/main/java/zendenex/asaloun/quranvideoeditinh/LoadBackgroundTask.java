/*
 * Loads the image at a URI at the motion view's size and makes it the selected template's
 * background image. It keeps a mutable copy on the view and redraws the background.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.colorpick.BitmapLoader;

public final class LoadBackgroundTask implements Runnable {
    public final StudioActivity activity;
    public final Uri uri;

    public LoadBackgroundTask(final StudioActivity activity, final Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        BitmapLoader.loadUriAsync(this.activity.motionView.getmWidth(), this.activity.motionView.getmHeight(), this.activity, this.uri, new BitmapLoader.BitmapCallback() {
            @Override
            public final void accept(final Bitmap bitmap) {
                // A missing view, template or bitmap skips the update. The progress indicator
                // below is still hidden, so a failed load does not leave it showing.
                if (LoadBackgroundTask.this.activity.motionView != null && LoadBackgroundTask.this.activity.motionView.getSelectedTemplate() != null && bitmap != null) {
                    LoadBackgroundTask.this.activity.motionView.getSelectedTemplate().setImage(bitmap, LoadBackgroundTask.this.uri);
                    LoadBackgroundTask.this.activity.motionView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
                    LoadBackgroundTask.this.activity.motionView.redrawBackground();
                    LoadBackgroundTask.this.activity.motionView.invalidate();
                }
                LoadBackgroundTask.this.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        });
    }
}
