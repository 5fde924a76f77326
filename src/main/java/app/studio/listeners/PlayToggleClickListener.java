package app.studio.listeners;

import android.view.View;

import app.sticker.ClipThumbnailItem;
import app.sticker.UriImageItem;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.Timer;

/**
 * Toggles playback: starting re-syncs audio and video players to the timeline cursor, and pausing
 * halts both players.
 */
public final class PlayToggleClickListener implements View.OnClickListener {
    private final StudioActivity activity;

    public PlayToggleClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 1. Play Mode
        if (!activity.isPlaying) {
            activity.seekPending = false;

            // 2. Reset Timeline if starting from 0
            if (activity.playStartMillis == 0) {
                // A playStartMillis of zero is treated as playback never having started, so the
                // timeline is rewound to the beginning.
                activity.timeLineView.seekTo(0);
            }

            // 3. Update Timeline
            activity.timeLineView.updateDuration();
            activity.playButton.setImageResource(R.drawable.ic_pause_media);

            // 4. Deselect Timeline Item
            if (activity.timeLineView.selectedEntity != null) {
                // Clearing the timeline selection before playing keeps edit handles from showing
                // while media runs.
                activity.timeLineView.selectedEntity.setSelected(false);
                activity.timeLineView.selectedEntity = null;
            }

            // 5. Deselect Motion Item
            if (activity.motionView.selectedEntity != null) {
                activity.motionView.setSelected(null, false);
            }

            activity.setMode(21);
            activity.playbackTask.reset();
            StudioActivity.preparePlayback(activity);

            // 6. Audio Sync
            for (UriImageItem audioEntity : activity.timeLineView.getEntityAudio()) {
                if (!audioEntity.ready || !audioEntity.enabled || activity.mediaPlayer == null) continue;

                // Timeline pixels are turned into milliseconds. With 100 px per second, a cursor
                // at 250 px gives 2500 ms.
                int audioCurrent = Math.abs(Math.round(activity.timeLineView.getCurrentPosition() / activity.timeLineView.getSecond_in_screen() * 1000f));
                int audioStart = Math.abs(Math.round(audioEntity.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000f));
                // The seek is the cursor's offset into the clip plus its trim start. A cursor at
                // 2500 ms on a clip placed at 1000 ms and trimmed by 300 ms seeks to 1800 ms.
                int targetSeek = (int) (audioCurrent - audioStart + audioEntity.startTime);

                activity.mediaPlayer.seekTo(targetSeek);
                if (!activity.mediaPlayer.isPlaying()) activity.mediaPlayer.start();
                // Only the first ready, enabled audio item is synced.
                break;
            }

            // A media track with no sound item on the timeline (the sound or video the studio was
            // given) plays from the cursor, and the clock moves the cursor along it.
            if (activity.mediaPlayer != null && activity.timeLineView.getEntityAudio().isEmpty()) {
                try {
                    activity.mediaPlayer.seekTo(activity.timeLineView.getCurrent_cursur_position());
                    activity.mediaPlayer.start();
                    if (activity.playbackTimer == null) {
                        activity.playbackTimer = new Timer();
                        activity.playbackTimer.schedule(activity.playbackTask, 0, 40);
                    }
                } catch (IllegalStateException notPrepared) {
                }
            }

            // 7. Video Sync
            for (ClipThumbnailItem videoEntity : activity.timeLineView.getEntityVideo()) {
                if (!videoEntity.ready || !videoEntity.enabled || activity.videoPlayer == null) continue;

                int videoCurrent = Math.abs(Math.round(activity.timeLineView.getCurrentPosition() / activity.timeLineView.getSecond_in_screen() * 1000f));
                // The clip offset and trim are kept on the activity so the playback task can map
                // player time back to the timeline.
                activity.videoClipOffset = Math.abs(Math.round(videoEntity.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000f));
                activity.videoTrimOffset = (int) videoEntity.startTime;

                int targetSeek = videoCurrent - activity.videoClipOffset + activity.videoTrimOffset;
                activity.videoPlayer.seekTo(targetSeek);
                if (!activity.videoPlayer.isPlaying()) activity.videoPlayer.start();

                // The timer is created only once, so a second play cannot start a second 40 ms
                // tick.
                if (activity.playbackTimer == null) {
                    activity.playbackTimer = new Timer();
                    activity.playbackTimer.schedule(activity.playbackTask, 0, 40);
                }
                break;
            }

            // An effect video needs the tick even when no timeline video started one.
            if (activity.motionView.getEffectVideoEntity() != null && activity.playbackTimer == null) {
                 if (activity.playbackTimer == null) {
                    activity.playbackTimer = new Timer();
                    activity.playbackTimer.schedule(activity.playbackTask, 0, 40);
                }
            }

            // The int cast truncates the epoch millis, so a nonzero value still only marks that
            // playback has started.
            activity.playStartMillis = (int) System.currentTimeMillis();
            activity.isPlaying = true;
            activity.currentCursor = activity.timeLineView.getCurrent_cursur_position();
            activity.lastCursor = activity.currentCursor;
        } else {
            // 8. Pause Mode
            activity.isPlaying = false;
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) activity.mediaPlayer.pause();
            
            if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                activity.videoPlayer.pause();
            }
            activity.playButton.setImageResource(R.drawable.ic_play_media);
        }
        activity.timeLineView.setPlaying(activity.isPlaying);
    }
}
