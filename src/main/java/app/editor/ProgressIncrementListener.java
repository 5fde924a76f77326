/*
 * Handles a click by setting the owner's listenersEnabled flag and raising offsetXSeek's progress
 * by one, stopping at 100.
 */
package app.editor;

import android.view.View;

public final class ProgressIncrementListener implements View.OnClickListener {

    public final ShadowFragment owner;

    public ProgressIncrementListener(ShadowFragment panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        owner.listenersEnabled = true;
        // The check keeps the step from going past 100: at 99 it moves to 100, and at 100 nothing
        // changes.
        if (owner.offsetXSeek.getProgress() < 100) {
            owner.offsetXSeek.setProgress(owner.offsetXSeek.getProgress() + 1);
        }
    }
}
