/*
 * Clears the canvas selection and closes the edit tool, but only while a tool fragment is open.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ClearSelectionClickListener implements View.OnClickListener {
    private final StudioActivity activity;

    public ClearSelectionClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentFragment != null) {
            // setSelected(null, false) drops the selection; with nothing selected, invalidate
            // still forces a redraw.
            if (activity.motionView.selectedEntity != null) {
                activity.motionView.setSelected(null, false);
            } else {
                activity.motionView.invalidate();
            }
            activity.closeEditTool();
        }
    }
}
