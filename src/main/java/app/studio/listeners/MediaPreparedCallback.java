package app.studio.listeners;

import callback.IntCallback;

import android.media.MediaPlayer;
import android.net.Uri;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioPreparedListener;
import zendenex.asaloun.quranvideoeditinh.StudioPreparedListener.TemplateBitmapCallback;
import zendenex.asaloun.quranvideoeditinh.VideoPreparedListener;
import zendenex.asaloun.quranvideoeditinh.VideoFrameCallback;

import java.io.File;

/**
 * One class serves two listener types chosen by kind. Kind 0 pairs with VideoPreparedListener and
 * any other value with StudioPreparedListener.
 */
public final class MediaPreparedCallback implements IntCallback {
    public final File file;
    public final int index;
    public final Uri uri;
    public final float scale;
    public final MediaPlayer.OnPreparedListener listener;
    public final int kind;

    public MediaPreparedCallback(MediaPlayer.OnPreparedListener listener, File file, int index, Uri uri, float scale, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.file = file;
        this.index = index;
        this.uri = uri;
        this.scale = scale;
    }

    @Override
    public final void apply(int value) {
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if kind does not match the listener that was
                // passed in.
                VideoPreparedListener listener = (VideoPreparedListener) this.listener;
                File file = this.file;
                int index = this.index;
                Uri uri = this.uri;
                float scale = this.scale;

                // getClass() throws NullPointerException early when no listener was given.
                listener.getClass();

                // Only value 0 starts a load. Other values return with no effect, and load
                // exceptions are dropped.
                if (value == 0) {
                    try {
                        StudioActivity activity = listener.activity;
                        int width = activity.motionView.getmWidth();
                        // The bitmap is decoded at the motion view's current width and height.
                        int height = listener.activity.motionView.getmHeight();

                        BitmapLoader.loadUriAsync(width, height, activity, Uri.fromFile(file), new VideoFrameCallback(listener, index, uri, scale));
                    } catch (Exception ignored) {
                    }
                }

                return;
            }

            default: {
                // The same cast rule applies: any kind other than 0 must come with a
                // StudioPreparedListener.
                StudioPreparedListener listener = (StudioPreparedListener) this.listener;
                File file = this.file;
                int index = this.index;
                Uri uri = this.uri;
                float scale = this.scale;

                listener.getClass();

                if (value == 0) {
                    try {
                        StudioActivity activity = listener.activity;
                        int width = activity.motionView.getmWidth();
                        int height = listener.activity.motionView.getmHeight();

                        // The steps match kind 0, but the result goes to TemplateBitmapCallback
                        // with the same index, uri and scale.
                        BitmapLoader.loadUriAsync(width, height, activity, Uri.fromFile(file), new TemplateBitmapCallback(listener, index, uri, scale));
                    } catch (Exception ignored) {
                    }
                }

                return;
            }
        }
    }
}
