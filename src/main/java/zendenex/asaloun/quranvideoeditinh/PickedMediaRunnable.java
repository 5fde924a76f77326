/*
 * Hands the files returned by the document picker to the activity, with one addPickedUri call per
 * URI. StudioEditorListener.onStyleChanged starts it on a new thread, and it moves all of its work
 * onto the UI thread.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.content.Intent;
import android.net.Uri;

public final class PickedMediaRunnable implements Runnable {
    public final StudioEditorListener listener;
    public final Intent intent;

    public PickedMediaRunnable(StudioEditorListener listener, Intent result) {
        this.listener = listener;
        this.intent = result;
    }

    @Override
    public void run() {
        this.listener.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Multi-selection data takes precedence over the single data URI; when both are
                // null nothing is added.
                if (intent.getClipData() != null) {
                    int count = intent.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri contentUri = intent.getClipData().getItemAt(i).getUri();
                        StudioActivity.addPickedUri(listener.activity, contentUri);
                    }
                } else if (intent.getData() != null) {
                    StudioActivity.addPickedUri(listener.activity, intent.getData());
                }
            }
        });
    }
}
