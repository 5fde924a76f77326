package app.editor;

import history.ChangeType;

/**
 * Applies the outline color off the UI thread, then tells the listener and hides the loading
 * indicator on the UI thread.
 */
public final class ColorOutlineTask implements Runnable {
    public final ImageEditFragment owner;

    public ColorOutlineTask(ImageEditFragment imageDecoration) {
        this.owner = imageDecoration;
    }

    @Override
    public final void run() {
        this.owner.imageLayer.applyOutlineColor();

        // Listener calls must run on the UI thread because they can update views.
        this.owner.i().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                owner.listener.onActionChanged(owner.imageLayer,
                        ChangeType.COLOR_OUTLINE_IMG);

                owner.listener.showLoading(false);
            }
        });
    }
}
