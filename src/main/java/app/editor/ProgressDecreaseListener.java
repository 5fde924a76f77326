/*
 * Steps the GradientColorFragment's seekBar down by one on each click, stopping at 0; after the
 * step it sets the owner's updatingProgress flag.
 */
package app.editor;

import android.view.View;

public final class ProgressDecreaseListener implements View.OnClickListener {

    public final GradientColorFragment owner;

    public ProgressDecreaseListener(GradientColorFragment fragment) {
        super();
        this.owner = fragment;
    }

    public final void onClick(View view) {
        // Nothing changes at 0, so the flag is set only when the progress actually moved.
        if(this.owner.seekBar.getProgress() > 0) {
            this.owner.seekBar.setProgress(this.owner.seekBar.getProgress() - 1);
            this.owner.updatingProgress = true;
        }
    }
}
