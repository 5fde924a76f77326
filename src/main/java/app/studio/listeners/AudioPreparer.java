/*
 * Builds a fresh MediaPlayer for the studio, prepares it synchronously, stores it in
 * activity.videoPlayer and attaches a prepared listener that receives the ratio, position, muted,
 * looping and uri values given to the constructor. apply(0) reads the File passed in and uses
 * MetadataPreparedListener. Any other type reads activity.videoPath and uses
 * StudioPreparedListener. Both paths first copy the selected template's fontSize into
 * activity.selectedStyle.
 */
package app.studio.listeners;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import callback.IntCallback;
import zendenex.asaloun.quranvideoeditinh.MetadataPreparedListener;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioPreparedListener;

import java.io.File;
import java.io.IOException;

public final class AudioPreparer implements IntCallback {

    @Override
    public final void apply(int type) {
        try {
            MediaPlayer player;
            // Type 0 plays the File passed in; every other value falls to the branch that reads
            // activity.videoPath.
            if (type == 0) {
                Uri fileUri = Uri.fromFile(file);
                // Skipped when there is no canvas or no selected template, which leaves
                // selectedStyle unchanged.
                if (activity.motionView != null && activity.motionView.getSelectedTemplate() != null) {
                    activity.selectedStyle = activity.motionView.getSelectedTemplate().fontSize;
                }

                // The field is replaced before setup, so if setDataSource or prepare throws,
                // activity.videoPlayer still points at this unprepared player.
                activity.videoPlayer = new MediaPlayer();
                activity.videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    activity.videoPlayer.setDataSource(activity.getApplicationContext(), fileUri);
                    // prepare() blocks until the source is ready or throws IOException. That
                    // exception is printed here, and the listener is then never attached.
                    activity.videoPlayer.prepare();
                    player = activity.videoPlayer;
                    player.setOnPreparedListener(new MetadataPreparedListener(activity, ratio, position, muted, looping, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("adVideo", "added");
                // Uri.parse reads videoPath as a Uri string, while the type-0 branch builds its
                // Uri from a File.
                Uri videoUri = Uri.parse(activity.videoPath);
                if (activity.motionView != null && activity.motionView.getSelectedTemplate() != null) {
                    activity.selectedStyle = activity.motionView.getSelectedTemplate().fontSize;
                }

                activity.videoPlayer = new MediaPlayer();
                activity.videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    activity.videoPlayer.setDataSource(activity.getApplicationContext(), videoUri);
                    activity.videoPlayer.prepare();
                    player = activity.videoPlayer;
                    player.setOnPreparedListener(new StudioPreparedListener(activity, ratio, position, muted, looping, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The values are only stored here; apply hands them unchanged to whichever prepared listener
     * it creates.
     */
    public AudioPreparer(StudioActivity activity, File file, float ratio, int position, boolean muted, boolean looping, Uri uri) {
        this.activity = activity;
        this.file = file;
        this.ratio = ratio;
        this.position = position;
        this.muted = muted;
        this.looping = looping;
        this.uri = uri;
    }

    private final StudioActivity activity;
    private final File file;
    private final float ratio;
    private final int position;
    private final boolean muted;
    private final boolean looping;
    private final Uri uri;
}
