/*
 * Click handler that turns on the owner's listenersEnabled flag and steps blurSeek down by one,
 * stopping at zero so the progress never goes below it.
 */
package app.editor;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressDecrementListener3 implements View.OnClickListener {
    public final ShadowFragment owner;

    public ProgressDecrementListener3(ShadowFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.listenersEnabled = true;
        if(owner.blurSeek.getProgress()>0) {
            ProgressBar progressBar = owner.blurSeek;
            progressBar.setProgress(progressBar.getProgress()-1);
        }
    }
}
