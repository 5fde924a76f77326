package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

/**
 * Dismisses the rate dialog and clears the field, so later code sees that no dialog is showing.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final ExportVideoActivity activity;

    public DismissDialogListener(ExportVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rateDialog.dismiss();
        activity.rateDialog = null;
    }
}
