package zendenex.asaloun.quranvideoeditinh;

import android.net.Uri;

import java.io.File;

import callback.IntCallback;

/**
 * FFmpeg wrote the sound of a picked video to outputFile: on success (0) it becomes the media
 * track; the loading overlay closes either way.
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
        activity.runOnUiThread(() -> {
            if (returnCode == 0 && outputFile.exists()) {
                activity.pendingMedia = Uri.fromFile(outputFile);
                StudioActivity.preparePlayback(activity);
            }
            activity.hideProgress();
        });
    }
}
