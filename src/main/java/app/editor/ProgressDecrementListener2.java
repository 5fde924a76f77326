/*
 * Steps the ShadowFragment's opacitySeek down by one on each click, stopping at 0.
 */
package app.editor;

import android.view.View;

public final class ProgressDecrementListener2 implements View.OnClickListener {

    public final ShadowFragment owner;

    public ProgressDecrementListener2(ShadowFragment fragment) {
        super();
        this.owner = fragment;
    }

    public final void onClick(View view) {
        // The owner's listenersEnabled flag is set before the step, even when the progress is
        // already 0.
        this.owner.listenersEnabled = true;
        if(this.owner.opacitySeek.getProgress() > 0) {
            this.owner.opacitySeek.setProgress(this.owner.opacitySeek.getProgress() - 1);
        }
    }
}
