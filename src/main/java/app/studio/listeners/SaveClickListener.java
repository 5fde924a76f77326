/*
 * Prepares the export state and then shows the exit dialog from which saving continues.
 */
package app.studio.listeners;

import android.view.View;

import app.colorpick.ExitDialogs;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class SaveClickListener implements View.OnClickListener {

    private final StudioActivity activity;

    public SaveClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // If prepareExport throws, the exception is printed and no dialog is shown.
            activity.prepareExport();
            ExitDialogs.showExitDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
