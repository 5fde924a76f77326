/*
 * Runnable that places the playback cursor over the timeline, then reapplies the mute state of the
 * first ready, enabled video clip. Only that one clip is examined. If its enabled2 flag is off,
 * the video player is silenced and the mute icon is placed at the clip's left edge; otherwise
 * nothing more happens.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.sticker.ClipThumbnailItem;

public final class PositionMuteIconRunnable implements Runnable {
    public final StudioActivity activity;

    public PositionMuteIconRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The offset is 1.2 times the cursor width, for example a 20 px cursor gives 24. A cursor
        // not yet measured has width 0, giving an offset of 0.
        activity.cursorOffset = (int) (activity.cursorView.getWidth() * 1.2f);
        // X is the timeline centre plus the current position, minus the cursor padding and the
        // offset computed above.
        activity.cursorView.setX(activity.timeLineView.getCenterX() + activity.timeLineView.getCurrentPosition() - activity.timeLineView.getPaddingCursur() - activity.cursorOffset);
        activity.cursorView.setY(activity.timeLineView.getY() + activity.timeLineView.getY_video());
        activity.cursorView.setVisibility(View.VISIBLE);
        for (ClipThumbnailItem item : activity.timeLineView.getEntityVideo()) {
            if (!item.ready || !item.enabled) {
                continue;
            }
            if (!item.enabled2) {
                try {
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.setVolume(0, 0);
                    }
                } catch (IllegalStateException e) {
                }
                activity.muteIcon.setX(item.bounds.left + activity.timeLineView.getStartDraw() + activity.timeLineView.getPaddingCursur());
                activity.muteIcon.setY(activity.cursorView.getY());
                activity.muteLabel.setText(activity.context.getString(R.string.mute_sound));
                activity.muteIcon.setVisibility(View.VISIBLE);
                activity.muteImage.setImageResource(R.drawable.sound_disable);
            }
            // Stops after the first ready, enabled clip, whether or not that clip was muted.
            break;
        }
    }
}
