/*
 * Click handler that stops playback and rewinds. It pauses whichever players are playing and shows
 * the play icon. It then seeks the timeline to 0, refreshes the time display, zeroes the
 * activity's playback counters and resets the progress updater.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class RewindPlaybackClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public RewindPlaybackClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.isPlaying = false;
        activity.timeLineView.setPlaying(false);
        // isPlaying is only queried on non-null players, so a player that was never created is
        // skipped.
        if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
            activity.videoPlayer.pause();
        }
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
        }
        activity.playButton.setImageResource(R.drawable.ic_play_media);
        activity.timeLineView.seekTo(0);
        activity.updateTimeDisplay(activity.timeLineView.getMaxTime(), activity.timeLineView.getCurrent_cursur_position());
        activity.playbackPosition = 0;
        activity.elapsed = 0;
        activity.progressUpdater.reset();
    }
}
