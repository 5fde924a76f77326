/*
 * Resets the studio to its default state and closes a dialog held by the code that created this
 * listener.
 */
package app.studio.listeners;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    /**
     * views and dialogs are single-slot arrays shared with the creator, so nulling slot 0 is seen
     * there too.
     */
    public DismissDialogClickListener(StudioActivity activity, View[] views, Dialog[] dialogs) {
        this.activity = activity;
        this.views = views;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View view) {
        StudioActivity.restoreDefaultState(activity);
        views[0] = null;
        // Slot 0 must still hold the dialog when the click arrives.
        dialogs[0].dismiss();
        dialogs[0] = null;
    }

    private final StudioActivity activity;
    private final View[] views;
    private final Dialog[] dialogs;
}
