package app.editor;

import android.view.View;

/**
 * Lowers the shadow's vertical offset slider by one, never below 0, and turns on the shadow
 * listeners so the change is applied.
 */
public final class DecrementVerticalListener implements View.OnClickListener {
    public final ShadowFragment owner;

    public DecrementVerticalListener(ShadowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Turned on first, so the progress change below reaches the shadow listeners. It is turned
        // on even when the slider is already at 0.
        owner.listenersEnabled = true;
        if (owner.offsetYSeek.getProgress() > 0) {
            owner.offsetYSeek.setProgress(owner.offsetYSeek.getProgress() - 1);
        }
    }
}
