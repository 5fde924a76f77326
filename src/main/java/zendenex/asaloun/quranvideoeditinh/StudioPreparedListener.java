package zendenex.asaloun.quranvideoeditinh;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import callbacks.FrameExtractedCallback;

import ffmpeg.FFmpegExecutor;

import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import java.io.File;

public final class StudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StudioActivity activity;
    public final float zoom;
    public final int lineIndex;
    public final boolean autoSeek;
    public final boolean readMetadata;
    public final Uri sourceUri;

    @Override
    public final void onPrepared(MediaPlayer player) {
        int n;
        // Only a clip longer than the current timeline widens it, so a shorter clip never shrinks
        // the timeline.
        if (player.getDuration() > this.activity.timeLineView.getMaxTime()) {
            // Truncates to whole seconds, so 4900 ms gives 4, unlike the rounding used later for
            // the thumbnail span.
            n = (int) ((float) player.getDuration() / 1000.0f);
            TimeLineView tlv = this.activity.timeLineView;
            tlv.zoom = this.zoom;
            tlv.durationSeconds = n;
            tlv.lineIndex = this.lineIndex;
            tlv.setMaxTime(player.getDuration());
            // Dimensions are rebuilt after the max time changes, because the layout depends on the
            // new duration.
            this.activity.timeLineView.initDimensions(this.lineIndex, this.activity.timeLineView.getHeight());
            // Without auto seek, the range is reset to span the whole timeline, from max time down
            // to zero.
            if (!this.autoSeek) {
                StudioActivity studioActivity = this.activity;
                int maxTime = studioActivity.timeLineView.getMaxTime();
                studioActivity.setTimeRange(maxTime, 0);
            }
        }
        // Vertical offset for the thumbnail, as 13% of the timeline width; a 1000 px timeline
        // gives 130.
        final float threeSecondsLong = ((float) this.activity.timeLineView.getWidth()) * 0.13f;
        try {
            // Rounds to the nearest second, so 4600 ms gives 5.
            n = Math.round(player.getDuration() / 1000.0f);
            // check studio format and change it by file
            try {
                if (this.readMetadata) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(this.activity.videoPath);
                    // Keys 18 and 19 are MediaMetadataRetriever's video width and height; parseInt
                    // throws on a missing value and the empty catch then skips the resize.
                    int n3 = Integer.parseInt(mmr.extractMetadata(18));
                    int n4 = Integer.parseInt(mmr.extractMetadata(19));
                    this.activity.templateView.getSelectedTemplate().videoWidth = n3;
                    this.activity.templateView.getSelectedTemplate().videoHeight = n4;
                    this.activity.studioWidth = this.activity.templateView.getWidth();
                    this.activity.studioHeight = this.activity.templateView.getHeight();
                    StudioActivity.resizeStudio(this.activity, 23);
                }
            }
            catch (Exception exception) { }
            // extract a frame from this video
            File frame = new File(this.activity.getExternalFilesDir(null), "one_frame.jpg");
            // The frame is scaled to the template width with the height kept in ratio, audio is
            // dropped, and -y overwrites the previous one_frame.jpg.
            String[] cmd = {
                    "-i",
                    this.activity.videoPath,
                    "-vf",
                    "scale=" + this.activity.templateView.getmWidth() + ":-1",
                    "-frames:v", "1", "-an", "-y", frame.getAbsolutePath()};
            FFmpegExecutor.execute(cmd, new FrameExtractedCallback(this, frame, n, this.sourceUri, threeSecondsLong, 1));
            // Runs right after FFmpeg is started, without waiting for the frame callback.
            StudioActivity.onVideoPrepared(this.activity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StudioPreparedListener(StudioActivity activity, float zoom, int lineIndex, boolean autoSeek,
                                  boolean readMetadata, Uri sourceUri) {
        this.activity = activity;
        this.zoom = zoom;
        this.lineIndex = lineIndex;
        this.autoSeek = autoSeek;
        this.readMetadata = readMetadata;
        this.sourceUri = sourceUri;
    }
}
