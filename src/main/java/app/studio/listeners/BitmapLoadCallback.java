/*
 * Callback that reacts to a preceding step's result code: on 0 it asks BitmapLoader to load the
 * stored file asynchronously at the stored width and height, and hands the result to a
 * BitmapAddedCallback tied to the original uri. Any other result does nothing.
 */
package app.studio.listeners;

import android.net.Uri;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.BitmapAddedCallback;
import zendenex.asaloun.quranvideoeditinh.HideProgressTask;
import callback.IntCallback;
import app.colorpick.BitmapLoader;

import java.io.File;

public final class BitmapLoadCallback implements IntCallback {
    public final StudioActivity activity;
    public final int width, height;
    public final File file;
    public final Uri uri;

    public BitmapLoadCallback(StudioActivity activity, int width, int height, File file, Uri uri) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.file = file;
        this.uri = uri;
    }

    @Override
    public final void apply(int result) {
        // Only 0 starts the load; every other result code is ignored.
        if (result == 0) {
            try {
                BitmapLoader.loadUriAsync(width, height, activity, Uri.fromFile(file), new BitmapAddedCallback(activity, uri, height, width));
            } catch (Exception e) {
                // If starting the load throws, the progress indicator is hidden. The task is
                // posted to the motion view so it runs on that view's UI thread.
                activity.motionView.post(new HideProgressTask(activity));
            }
        }
    }
}
