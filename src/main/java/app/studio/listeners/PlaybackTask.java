package app.studio.listeners;

import java.util.TimerTask;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * The studio's playback clock, run every 40 ms by the play button's timer: while playing, the
 * cursor moves on from where playback started (currentCursor) by the time elapsed since, the
 * canvas redraws at that time and the time label follows; at the project's end playback stops.
 */
public final class PlaybackTask extends TimerTask {
    public static final int TICK = 40;
    public final StudioActivity activity;
    public boolean running;

    public PlaybackTask(StudioActivity activity) {
        this.activity = activity;
    }

    /** Playback starts again from the cursor: the elapsed time counts from zero. */
    public void reset() {
        running = false;
        activity.elapsed = 0;
        activity.currentCursor = activity.timeLineView.getCurrent_cursur_position();
        activity.lastCursor = activity.currentCursor;
    }

    @Override
    public void run() {
        if (!activity.isPlaying) {
            running = false;
            return;
        }
        if (!running) {
            running = true;
            activity.elapsed = 0;
        }
        activity.elapsed += TICK;
        int maxTime = activity.timeLineView.getMaxTime();
        int position = activity.currentCursor + activity.elapsed;
        activity.playbackPosition = position;
        activity.lastCursor = position;
        if (maxTime > 0 && position >= maxTime) {
            activity.runOnUiThread(() -> new StopPlaybackClickListener(activity).onClick(null));
            return;
        }
        activity.runOnUiThread(() -> {
            activity.timeLineView.seekTo(position);
            activity.updateTimeDisplay(maxTime, position);
            activity.motionView.invalidate();
        });
    }
}
