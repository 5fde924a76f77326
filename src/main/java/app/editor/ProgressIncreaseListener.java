/*
 * Steps the ShadowFragment's offsetYSeek up by one on each click, stopping at 100.
 */
package app.editor;

import android.view.View;

public final class ProgressIncreaseListener implements View.OnClickListener {

    public final ShadowFragment owner;

    public ProgressIncreaseListener(ShadowFragment fragment) {
        super();
        this.owner = fragment;
    }

    public final void onClick(View view) {
        // The owner's listenersEnabled flag is set before the step, even when the progress is
        // already at 100.
        this.owner.listenersEnabled = true;
        if(this.owner.offsetYSeek.getProgress() < 100) {
            this.owner.offsetYSeek.setProgress(this.owner.offsetYSeek.getProgress() + 1);
        }
    }
}
