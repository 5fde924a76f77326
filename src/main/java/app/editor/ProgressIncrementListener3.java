/*
 * Steps the GradientColorFragment's seekBar up by one on each click, stopping at 50.
 */
package app.editor;

import android.view.View;

public final class ProgressIncrementListener3 implements View.OnClickListener {

    public final GradientColorFragment owner;

    public ProgressIncrementListener3(GradientColorFragment fragment) {
        super();
        this.owner = fragment;
    }

    public final void onClick(View view) {
        // The cap of 50 is checked here, not read from the SeekBar's max; the flag is set only
        // after a step.
        if(this.owner.seekBar.getProgress() < 50) {
            this.owner.seekBar.setProgress(this.owner.seekBar.getProgress() + 1);
            this.owner.updatingProgress = true;
        }
    }
}
