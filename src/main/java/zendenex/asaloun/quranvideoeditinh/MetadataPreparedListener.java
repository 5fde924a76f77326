/*
 * Handles the prepared event for a template's video. If the video is longer than the timeline's
 * max time, the timeline is set up again with startOffset as its pixels-per-second scale and
 * startMillis as its view width. When asked, it reads the video's pixel size to resize the canvas.
 * It then has FFmpeg extract one scaled frame for StudioFrameCallback, passing the duration in
 * seconds, the uri and the thumbnail size, and shows the progress indicator.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import ffmpeg.FFmpegExecutor;
import app.studio.listeners.StudioFrameCallback;

import java.io.File;

public final class MetadataPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StudioActivity activity;
    public final float startOffset;
    public final int startMillis;
    public final boolean skipSeek;
    public final boolean readMetadata;
    public final Uri videoUri;

    public MetadataPreparedListener(StudioActivity activity, float startOffset, int startMillis,
                                    boolean skipSeek, boolean readMetadata, Uri videoUri) {
        this.activity = activity;
        this.startOffset = startOffset;
        this.startMillis = startMillis;
        this.skipSeek = skipSeek;
        this.readMetadata = readMetadata;
        this.videoUri = videoUri;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mp.getDuration() > activity.timeLineView.getMaxTime()) {
            // This truncates, unlike the rounding below: 12900 ms gives 12 here but 13 there.
            int d = (int) (mp.getDuration() / 1000f);
            activity.timeLineView.secondInScreen = startOffset;
            activity.timeLineView.duration = d;
            activity.timeLineView.viewWidth = startMillis;
            activity.timeLineView.setMaxTime(mp.getDuration());
            activity.timeLineView.initDimensions(startMillis, activity.timeLineView.getHeight());
            // skipSeek lets the caller keep the playhead where it is instead of moving it to the
            // end.
            if (!skipSeek) {
                activity.seekTo(activity.timeLineView.getMaxTime(), 0);
            }
        }
        float thumbnailSize = activity.timeLineView.getWidth() * .13f;
        try {
            int duration = Math.round((float) mp.getDuration() / 1000);
            // The inner try means a metadata failure only skips the canvas resize, and frame
            // extraction still runs. For example, a missing key makes parseInt throw on null.
            try {
                if (readMetadata) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(activity.videoPath);
                    int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    activity.motionView.setCustom_dimension(new Point(width, height));
                    // The studio size is read from the motion view after its custom dimension is
                    // set and before resizeStudio uses it.
                    activity.studioWidth = activity.motionView.getWidth();
                    activity.studioHeight = activity.motionView.getHeight();
                    StudioActivity.resizeStudio(activity, 23);
                }
            } catch (Exception ignored) {
            }

            File inputFile = new File(activity.getExternalFilesDir(null), "one_frame.jpg");
            String[] command = {"-i", activity.videoPath, "-vf", "scale=" + activity.motionView.getmWidth() + ":-1", "-frames:v", "1", "-an", "-y", inputFile.getAbsolutePath()};
            FFmpegExecutor.execute(command, new StudioFrameCallback(this, inputFile, duration, videoUri, thumbnailSize));
            activity.showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
