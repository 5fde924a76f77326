/*
 * Reacts to the video player becoming prepared. If the video is longer than the timeline's max
 * time, it extends the timeline, sets its duration in rounded seconds and seeks to the end. It
 * then queues an FFmpeg command that writes one frame, scaled to the canvas width, for
 * MediaPreparedCallback, and shows the progress indicator.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.media.MediaPlayer;
import android.net.Uri;

import ffmpeg.FFmpegExecutor;
import app.studio.listeners.MediaPreparedCallback;

import java.io.File;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StudioActivity activity;
    public final Uri uri;

    public VideoPreparedListener(StudioActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mp.getDuration() > activity.timeLineView.getMaxTime()) {
            // Rounds to the nearest second, so 9400 ms gives 9.
            int d = Math.round((float) mp.getDuration() / 1000);
            activity.timeLineView.setMaxTime(mp.getDuration());
            activity.timeLineView.setDuration(d);
            activity.seekTo(mp.getDuration(), 0);
        }
        // Thumbnails are 13% of the timeline width.
        float thumbnailSize = activity.timeLineView.getWidth() * .13f;
        try {
            int duration = Math.round((float) mp.getDuration() / 1000);
            File inputFile = new File(activity.getExternalFilesDir(null), "one_frame.jpg");
            // -frames:v 1 writes a single frame, -an skips audio, -y replaces the old file, and a
            // height of -1 keeps the aspect ratio at canvas width.
            String[] command = {"-i", activity.videoPath, "-vf", "scale=" + activity.motionView.getmWidth() + ":-1", "-frames:v", "1", "-an", "-y", inputFile.getAbsolutePath()};
            FFmpegExecutor.execute(command, new MediaPreparedCallback(this, inputFile, duration, uri, thumbnailSize, 0));
            activity.showProgress();
        } catch (Exception ignored) {
        }
    }
}
