package app.studio.listeners;

import android.net.Uri;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.TemplateLoadTask;
import zendenex.asaloun.quranvideoeditinh.BitmapEntityCallback;

import java.io.File;

import callback.IntCallback;

/**
 * When the result code is 0, decodes the file at width by height and hands the bitmap to a
 * BitmapEntityCallback.
 */
public final class ExportFrameCallback implements IntCallback {
    public final TemplateLoadTask activity;
    public final Uri uri;
    public final int height;
    public final int width;
    public final File file;
    public final int duration;

    public ExportFrameCallback(TemplateLoadTask activity, int width, int height, File file, Uri uri, int duration) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.file = file;
        this.uri = uri;
        this.duration = duration;
    }

    @Override
    public final void apply(int value) {
        TemplateLoadTask activity = this.activity;
        int width = this.width;
        int height = this.height;
        File file = this.file;
        Uri uri = this.uri;
        int duration = this.duration;

        // Any nonzero value does nothing. Exceptions from starting the load are dropped without a
        // message.
        if (value == 0) {
            try {
                // BitmapEntityCallback takes height before duration and width, which differs from
                // this class's constructor order.
                BitmapLoader.loadUriAsync(width, height, activity.activity, Uri.fromFile(file), new BitmapEntityCallback(activity, uri, height, duration, width));
            } catch (Exception e) {
            }
        }
    }
}
