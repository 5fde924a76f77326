/*
 * Reacts to the video player becoming ready by fitting the studio's timeline to the clip and
 * starting thumbnail work. onPrepared widens the timeline when the clip outlasts its current
 * maximum time. It can also read the video's pixel size to resize the studio. It then runs an
 * FFmpeg command that writes one scaled frame to a file, and hands that file, the duration in
 * seconds, the source URI and a length derived from the timeline width to a MediaPreparedCallback.
 * TemplateBitmapCallback takes a loaded bitmap, builds one timeline clip item per video sprite of
 * the project, then refreshes the views.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import app.studio.listeners.MediaPreparedCallback;

import ffmpeg.FFmpegExecutor;

import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import java.io.File;
import app.colorpick.BitmapLoader;
import app.sticker.ClipThumbnailItem;
import app.sprite.Sprite;
import android.view.View;
import android.graphics.Bitmap;

public final class StudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StudioActivity activity;
    /**
     * Stored into the timeline's secondInScreen, but only when the timeline is widened.
     */
    public final float zoom;
    /**
     * Despite its name, this is used as the timeline's new view width and as the width given to
     * initDimensions.
     */
    public final int lineIndex;
    /**
     * When false, a widened timeline also seeks the studio to its new maximum time.
     */
    public final boolean autoSeek;
    /**
     * When true, the video file's own width and height replace the studio's dimensions.
     */
    public final boolean readMetadata;
    public final Uri sourceUri;

    @Override
    public final void onPrepared(MediaPlayer player) {
        int n;
        // Only a clip longer than the timeline's current maximum grows the timeline; both values
        // are in milliseconds, since setMaxTime receives getDuration(). Shorter clips leave the
        // timeline unchanged.
        if (player.getDuration() > this.activity.timeLineView.getMaxTime()) {
            // Truncates to whole seconds, so 12,600 ms gives 12, while the rounding further down
            // gives 13 for the same clip.
            n = (int) ((float) player.getDuration() / 1000.0f);
            TimeLineView tlv = this.activity.timeLineView;
            tlv.secondInScreen = this.zoom;
            tlv.duration = n;
            tlv.viewWidth = this.lineIndex;
            tlv.setMaxTime(player.getDuration());
            // Dimensions are recomputed only after the new width and maximum are set, and the
            // current height is kept.
            this.activity.timeLineView.initDimensions(this.lineIndex, this.activity.timeLineView.getHeight());
            if (!this.autoSeek) {
                StudioActivity studioActivity = this.activity;
                int maxTime = studioActivity.timeLineView.getMaxTime();
                studioActivity.seekTo(maxTime, 0);
            }
        }
        // This is 13% of the timeline's width in pixels; for example, 1000 px gives 130. It is
        // passed on to the frame callback.
        final float threeSecondsLong = ((float) this.activity.timeLineView.getWidth()) * 0.13f;
        try {
            n = Math.round(player.getDuration() / 1000.0f);
            // check studio format and change it by file
            try {
                if (this.readMetadata) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(this.activity.videoPath);
                    // Keys 18 and 19 are MediaMetadataRetriever's video width and height. A
                    // missing value makes parseInt throw, and the empty catch below then leaves
                    // the studio size as it was.
                    int n3 = Integer.parseInt(mmr.extractMetadata(18));
                    int n4 = Integer.parseInt(mmr.extractMetadata(19));
                    this.activity.motionView.setCustom_dimension(new Point(n3, n4));
                    // Records the motion view's size right after the custom dimension is applied
                    // and before resizeStudio runs.
                    this.activity.studioWidth = this.activity.motionView.getWidth();
                    this.activity.studioHeight = this.activity.motionView.getHeight();
                    StudioActivity.resizeStudio(this.activity, 23);
                }
            }
            catch (Exception exception) { }
            // extract a frame from this video
            File frame = new File(this.activity.getExternalFilesDir(null), "one_frame.jpg");
            // Scales the frame to the motion view's width, with -1 keeping the aspect ratio. It
            // takes a single video frame, drops audio, and overwrites any earlier one_frame.jpg.
            String[] cmd = {
                    "-i",
                    this.activity.videoPath,
                    "-vf",
                    "scale=" + this.activity.motionView.getmWidth() + ":-1",
                    "-frames:v", "1", "-an", "-y", frame.getAbsolutePath()};
            // The frame file FFmpeg writes, the rounded seconds, the URI and the 13% width all go
            // to MediaPreparedCallback together with this listener.
            FFmpegExecutor.execute(cmd, new MediaPreparedCallback(this, frame, n, this.sourceUri, threeSecondsLong, 1));
            this.activity.showProgress();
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

    /**
     * Turns one bitmap into timeline clip items, one per sprite in project.videoSprites. The
     * seconds, uri and offsetY values are shared by every item.
     */
    public static final class TemplateBitmapCallback implements BitmapLoader.BitmapCallback {
        public final StudioPreparedListener listener;
        public final int seconds;
        public final Uri uri;
        public final float offsetY;

        @Override
        public final void accept(Bitmap bitmap) {
            for (Sprite sprite : listener.activity.project.videoSprites) {
                ClipThumbnailItem clipThumbnailItem;
                // Sprite width and height are treated as millisecond times: each is divided by
                // 1000 and multiplied by getSecond_in_screen(). For example, 2000 with a factor of
                // 50 gives 100.
                if (sprite.width != sprite.height) {
                    listener.activity.timeLineView.getWidth();
                    clipThumbnailItem = new ClipThumbnailItem(uri, bitmap, (float) listener.activity.timeLineView.getSecond_in_screen() * (sprite.width / 1000.0f),
                            offsetY,
                            (float) listener.activity.timeLineView.getSecond_in_screen() * (sprite.height / 1000.0f),
                            (float) listener.activity.timeLineView.getSecond_in_screen() * seconds,
                            listener.activity.videoPlayer.getDuration(),
                            listener.activity.timeLineView.getSecond_in_screen(), sprite.originX);
                    // The sprite's x, y and layer are copied as the item's start time, end time
                    // and minimum left.
                    clipThumbnailItem.startTime = sprite.x;
                    clipThumbnailItem.endTime = sprite.y;
                    clipThumbnailItem.minLeft = sprite.layer;
                } else {
                    // equal start and end: the clip spans the whole video
                    listener.activity.timeLineView.getWidth();
                    // Starts at 0 and uses seconds times the same factor for both positional
                    // values.
                    clipThumbnailItem = new ClipThumbnailItem(uri, bitmap, 0, offsetY, (float) listener.activity.timeLineView.getSecond_in_screen() * seconds, (float) listener.activity.timeLineView.getSecond_in_screen() * seconds, listener.activity.videoPlayer.getDuration(), listener.activity.timeLineView.getSecond_in_screen(), sprite.originX);
                }
                // The sprite's visibility decides whether the item is enabled.
                clipThumbnailItem.enabled = sprite.visible;

                listener.activity.timeLineView.addVideo2(clipThumbnailItem);
            }

            StudioActivity.refreshVideo(listener.activity);
            StudioActivity studioActivity = listener.activity;
            // Takes the first video entry of the timeline, so at least one must exist by now, and
            // gives it the same bitmap.
            StudioActivity.setClipThumbnail(studioActivity, listener.activity.timeLineView.getEntityVideo().get(0), bitmap);

            // The redraw and the hiding of the mprogress view are posted to the motion view's
            // queue, so they run on its UI thread after all items are added.
            listener.activity.motionView.post(new Runnable() {
                @Override
                public final void run() {
                    listener.activity.timeLineView.invalidate();
                    listener.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                }
            });
        }

        /**
         * The oneThouthand argument is stored as offsetY and passed to every item.
         */
        public TemplateBitmapCallback(StudioPreparedListener listener, int seconds, Uri inputVideoUri, float oneThouthand) {
            this.listener = listener;
            this.seconds = seconds;
            this.uri = inputVideoUri;
            this.offsetY = oneThouthand;
        }
    }
}
