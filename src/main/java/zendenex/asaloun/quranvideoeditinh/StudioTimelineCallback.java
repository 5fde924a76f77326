package zendenex.asaloun.quranvideoeditinh;

import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

/**
 * The studio's side of the timeline: a change made on the timeline goes on the studio's undo
 * history, a scroll moves the media track, and what the timeline shows or hides is redrawn on the
 * canvas.
 */
public class StudioTimelineCallback implements TimeLineView.TrimLineCallback {
    public final StudioActivity studio;

    public StudioTimelineCallback(StudioActivity studio) {
        this.studio = studio;
    }

    @Override
    public void onChange(ChangeType change) {
        studio.recordChange(change);
    }

    public void onChanged(ChangeType change) {
        // Same as onChange: both names record on the studio's history.
        onChange(change);
    }

    @Override
    public void onItemDeselected(StickerItem item) {
        StudioActivity.hideEntityMenu(studio);
    }

    /** An edge snapped to a whole second: the canvas shows the layers at that time. */
    public void onSnap() {
        refreshLayers();
    }

    public void refreshLayers() {
        studio.motionView.invalidate();
    }

    /**
     * Picking a clip only redraws the canvas.
     */
    public void onVideoSelected(boolean playing, ClipThumbnailItem clip) {
        refreshLayers();
    }

    /** The playing timeline reached its last clip: playback stops. */
    public void onLastVideoDrawn() {
        // The studio is toggled only while playing, so a paused studio is never started here.
        if (studio.isPlaying) {
            studio.togglePlay();
        }
    }

    /** The timeline scrolled to position (pixels left of the cursor): the media track follows. */
    public void onPositionChanged(float position) {
        // While playing, a scroll does not seek the media player.
        if (studio.mediaPlayer != null && !studio.isPlaying) {
            float secondInScreen = studio.timeLineView.getSecond_in_screen();
            // The negated position gives milliseconds: -250 px at 100 px per second seeks to 2500
            // ms.
            studio.mediaPlayer.seekTo(Math.round(-position / secondInScreen * 1000f));
        }
        refreshLayers();
    }

    public void onTimelineChanged() {
        studio.timeLineView.invalidate();
    }

    public void onItemChanged(StickerItem item) {
        studio.timeLineView.invalidate();
        refreshLayers();
    }
}
