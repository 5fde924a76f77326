/*
 * Click handler that toggles sound for the first video clip on the timeline, using its enabled2
 * flag as the unmuted state. Muting sets the video player volume to zero and shows the mute icon
 * at the clip's left edge. Unmuting restores a volume taken from the system music stream and hides
 * the icon.
 */
package app.studio.listeners;

import android.media.AudioManager;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import app.sticker.ClipThumbnailItem;

public final class MuteToggleClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public MuteToggleClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reads index 0, so the timeline must hold at least one video clip when this is clicked.
        ClipThumbnailItem videoItem = activity.timeLineView.getEntityVideo().get(0);
        if (videoItem.enabled2) { // mute
            try {
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.setVolume(0, 0);
                }
            } catch (IllegalStateException e) {
            }
            // The clip's left edge is shifted by the timeline's draw start and cursor padding into
            // on-screen coordinates. The icon sits level with the cursor view.
            activity.muteIcon.setX(videoItem.bounds.left + activity.timeLineView.getStartDraw() + activity.timeLineView.getPaddingCursur());
            activity.muteIcon.setY(activity.cursorView.getY());
            activity.muteLabel.setText(activity.context.getString(R.string.mute_sound));
            activity.muteIcon.setVisibility(View.VISIBLE);
            activity.muteImage.setImageResource(R.drawable.sound_disable);
            videoItem.enabled2 = false;
        } else { // unmute
            // Current music volume as a fraction of its maximum, for example 6 of 15 gives 0.4.
            // The float factor avoids integer division, which would give 0.
            activity.volume = 1f * activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            try {
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.setVolume(activity.volume, activity.volume);
                }
            } catch (IllegalStateException e) {
            }
            activity.muteImage.setImageResource(R.drawable.sound_enable);
            activity.muteLabel.setText(activity.context.getString(R.string.unmute_sound));
            activity.muteIcon.setVisibility(View.GONE);
            videoItem.enabled2 = true;
        }
    }
}
