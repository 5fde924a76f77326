/*
 * Click handler that moves the selected timeline entity's left edge to 0, records the move for
 * undo and hides the align-start view. With nothing selected it does nothing.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ResetEntityStartClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public ResetEntityStartClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.timeLineView.getSelectedEntity() == null) {
            return;
        }
        // saveState before the change and pushState after it bracket the edit, and recordMove then
        // registers it with the timeline.
        activity.timeLineView.getSelectedEntity().saveState();
        activity.timeLineView.getSelectedEntity().setLeft(0);
        activity.timeLineView.invalidate();
        activity.timeLineView.getSelectedEntity().pushState();
        activity.timeLineView.recordMove(activity.timeLineView.getSelectedEntity());
        activity.alignStartView.setVisibility(View.GONE);
    }
}
