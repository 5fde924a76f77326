package app.ui.events;

import android.view.View;

import app.colorpick.ExitDialogs;

/**
 * Cancel button of the background editor: asks before leaving; leaving saves the workspace
 * unchanged and reopens the studio.
 */
public final class LockedToolClick implements View.OnClickListener {
    public final EditorActivity activity;

    public LockedToolClick(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing leaves or saves here; that happens only once the dialog's leave choice is
        // confirmed.
        ExitDialogs.showExitDialogFromEditor(activity, activity.resources);
    }
}
