package app.studio.listeners;

import android.net.Uri;

import java.io.File;
import java.util.Locale;
import java.util.TimerTask;

import app.colorpick.BitmapLoader;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * The studio's playback clock, run every 40 ms by the play button's timer: while playing, the
 * cursor moves on from where playback started (currentCursor) by the time elapsed since, the
 * canvas redraws at that time, the picked video effect shows its frame of that time, and the time
 * label follows; at the project's end playback stops.
 */
public final class PlaybackTask extends TimerTask {
    /**
     * The timer must fire every TICK ms, because each run adds TICK to elapsed. With any other
     * period, the cursor drifts away from real time.
     */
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
        // On the first tick after a (re)start, elapsed starts again from zero, so position counts
        // from currentCursor.
        if (!running) {
            running = true;
            activity.elapsed = 0;
        }
        activity.elapsed += TICK;
        int maxTime = activity.timeLineView.getMaxTime();
        // For example, if playback started at 5000 ms, then after 25 ticks elapsed is 1000 and
        // position is 6000.
        int position = activity.currentCursor + activity.elapsed;
        activity.playbackPosition = position;
        activity.lastCursor = position;
        // A maxTime of 0 gives no end, so playback is never stopped here.
        if (maxTime > 0 && position >= maxTime) {
            activity.runOnUiThread(() -> new StopPlaybackClickListener(activity).onClick(null));
            return;
        }
        // The timer runs on its own thread, so views are only touched through the UI thread.
        activity.runOnUiThread(() -> {
            activity.timeLineView.seekTo(position);
            activity.updateTimeDisplay(maxTime, position);
            showEffectFrame(position);
            activity.motionView.invalidate();
        });
    }

    /**
     * The shown video effect plays along: its frame at position ms (the frames the studio extracted
     * at 24 a second, looped) is loaded at the canvas's size and put on the effect layer.
     */
    public void showEffectFrame(int position) {
        if (activity.motionView.getEffectVideoEntity() == null || !activity.motionView.getEffectVideoEntity().layer.visible || activity.effectPath == null) {
            return;
        }
        String[] frames = new File(activity.getExternalFilesDir(null), "frames_effect_" + activity.effectPath).list();
        // list() gives null when the folder does not exist. An empty folder would make the modulo
        // below divide by zero.
        if (frames == null || frames.length == 0) {
            return;
        }
        // Frame files are numbered from 1. For example, 2500 ms gives 2500*24/1000 = 60; with 50
        // frames, 60 % 50 + 1 = 11, so frame0011.jpg.
        File frame = new File(activity.getExternalFilesDir(null), String.format(Locale.US, "frames_effect_%s/frame%04d.jpg", activity.effectPath, position * 24 / 1000 % frames.length + 1));
        BitmapLoader.loadUriAsync(activity.motionView.getmWidth(), activity.motionView.getmHeight(), activity, Uri.fromFile(frame), new EffectThumbnailListener(activity));
    }
}
