/*
 * Click handler that stops playback and jumps to the end. It pauses any playing player and shows
 * the play icon. It then seeks the timeline to its maximum time and refreshes the time display.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class StopPlaybackClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public StopPlaybackClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.isPlaying = false;
        activity.timeLineView.setPlaying(false);
        if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
            activity.videoPlayer.pause();
        }
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
        }
        activity.playButton.setImageResource(R.drawable.ic_play_media);
        activity.timeLineView.seekTo(activity.timeLineView.getMaxTime());
        activity.updateTimeDisplay(activity.timeLineView.getMaxTime(), activity.timeLineView.getCurrent_cursur_position());
        // The counters are zeroed and the progress updater reset exactly as when rewinding, while
        // the timeline cursor stays at the maximum time.
        activity.playbackPosition = 0;
        activity.elapsed = 0;
        activity.progressUpdater.reset();
    }
}
