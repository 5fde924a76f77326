package zendenex.asaloun.quranvideoeditinh;

import app.resize.GetAudioFragment;

/** The studio behind the audio panel: its buttons pick a sound or a file to take the sound from. */
public final class StudioAudioCallbacks implements GetAudioFragment.GetAudioListener {
    /**
     * The studio these buttons act on, fixed at construction.
     */
    public final StudioActivity activity;

    public StudioAudioCallbacks(StudioActivity activity) {
        this.activity = activity;
    }
}
