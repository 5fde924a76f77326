package dispatch;

import android.util.Log;

import callback.IntCallback;
import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

/**
 * An ffmpeg callback chosen by kind: 9 is the export of ExportVideoActivity, which opens the
 * share screen once the video is written.
 */
public final class CallbackDispatcher implements IntCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void apply(int returnCode) {
        // Any other kind does nothing.
        if (kind == 9) {
            // With kind 9 target must be an ExportVideoActivity, or the cast throws
            // ClassCastException.
            ExportVideoActivity activity = (ExportVideoActivity) target;
            if (returnCode == 0) {
                activity.openShareScreen();
            } else {
                Log.e("ExportVideoActivity", "ffmpeg ended with " + returnCode);
            }
        }
    }
}
