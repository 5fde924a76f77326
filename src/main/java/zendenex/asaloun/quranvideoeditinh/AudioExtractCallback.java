package zendenex.asaloun.quranvideoeditinh;

import android.net.Uri;

import java.io.File;

import callback.IntCallback;

/**
 * FFmpeg wrote the sound of a picked video to outputFile: on success (0) it joins the project as a
 * picked sound does; otherwise the loading overlay closes.
 */
public final class AudioExtractCallback implements IntCallback {
    public final StudioActivity activity;
    public final File outputFile;

    public AudioExtractCallback(StudioActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    @Override
    public void apply(int returnCode) {
        // apply may be called off the UI thread; addAudio and hideProgress touch views, so both
        // run on it.
        activity.runOnUiThread(() -> {
            // A zero code with no file on disk also counts as a failure.
            if (returnCode == 0 && outputFile.exists()) {
                activity.addAudio(Uri.fromFile(outputFile));
            } else {
                activity.hideProgress();
            }
        });
    }
}
