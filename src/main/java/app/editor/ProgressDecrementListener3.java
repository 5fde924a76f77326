package app.editor;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Steps the progress bar down by one and never goes below 0. The changed flag is set even when
 * progress is already 0.
 */
public final class ProgressDecrementListener3 implements View.OnClickListener {
    public final ProgressPanel owner;

    public ProgressDecrementListener3(ProgressPanel owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.changed = true;
        if(owner.progressBar.getProgress()>0) {
            ProgressBar progressBar = owner.progressBar;
            progressBar.setProgress(progressBar.getProgress()-1);
        }
    }
}
