package app.studio.listeners;

import callback.IntCallback;

import android.net.Uri;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.MetadataPreparedListener;
import zendenex.asaloun.quranvideoeditinh.ImageEntityCallback;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.io.File;

/**
 * On value 0, decodes the file at the motion view's size and passes it to ImageEntityCallback with
 * index, uri and scale.
 */
public final class StudioFrameCallback implements IntCallback {
    public final File file;
    public final int index;
    public final Uri uri;
    public final float scale;
    public final MetadataPreparedListener target;

    public StudioFrameCallback(MetadataPreparedListener target, File file, int index, Uri uri, float scale) {
        this.target = target;
        this.file = file;
        this.index = index;
        this.uri = uri;
        this.scale = scale;
    }

    @Override
    public final void apply(int value) {
        MetadataPreparedListener target = this.target;
        File file = this.file;
        int index = this.index;
        Uri uri = this.uri;
        float scale = this.scale;

        // Nonzero values do nothing. Exceptions from starting the load are dropped, so a failure
        // adds no entity and shows no message.
        if (value == 0) {
            try {
                StudioActivity activity = target.activity;
                int width = activity.motionView.getmWidth();
                int height = target.activity.motionView.getmHeight();
                BitmapLoader.loadUriAsync(width, height, activity, Uri.fromFile(file), new ImageEntityCallback(target, index, uri, scale));
            } catch (Exception e) {
            }
        }
    }
}
