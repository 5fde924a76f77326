/*
 * Rebuilds the image layer's bitmap on whatever thread runs this task. It then posts to the main
 * thread to refresh that layer as a colour-outline change and to clear the loading state.
 */
package app.editor;

import android.os.Handler;
import android.os.Looper;

import history.ChangeType;

public final class ColorOutlineTask implements Runnable {
    public final ImageEditFragment owner;

    public ColorOutlineTask(ImageEditFragment imageDecoration) {
        this.owner = imageDecoration;
    }

    @Override
    public final void run() {
        this.owner.imageLayer.rebuildBitmap();

        // The refresh and loading updates touch the UI, so they are posted to the main looper
        // rather than called here directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                owner.listener.refreshItem(owner.imageLayer,
                        ChangeType.COLOR_OUTLINE_IMG);

                owner.listener.setLoading(false);
            }
        });
    }
}
