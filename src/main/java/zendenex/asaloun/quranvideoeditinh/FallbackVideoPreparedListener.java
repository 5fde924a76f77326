/*
 * When the video player is prepared, grows the timeline if the video is longer than its current
 * max time. It then has FFmpeg extract one frame, scaled to the canvas width, into a file in the
 * app's external files directory. StudioSaveCallback receives that file along with the duration in
 * seconds, the uri and the thumbnail size, and the progress indicator is shown once the command is
 * queued.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.media.MediaPlayer;
import android.net.Uri;

import ffmpeg.FFmpegExecutor;
import app.studio.listeners.StudioSaveCallback;

import java.io.File;

public final class FallbackVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StudioActivity activity;
    public final Uri uri;

    public FallbackVideoPreparedListener(StudioActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mp.getDuration() > activity.timeLineView.getMaxTime()) {
            // Rounds to the nearest second, so 12600 ms becomes 13.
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
            // A scale of width:-1 keeps the aspect ratio, -frames:v 1 takes a single frame, -an
            // drops audio, and -y overwrites the previous file.
            String[] command = {"-i", activity.videoPath, "-vf", "scale=" + activity.motionView.getmWidth() + ":-1", "-frames:v", "1", "-an", "-y", inputFile.getAbsolutePath()};
            FFmpegExecutor.execute(command, new StudioSaveCallback(this, inputFile, duration, uri, thumbnailSize));
            activity.showProgress();
        } catch (Exception ignored) {
        }
    }
}
