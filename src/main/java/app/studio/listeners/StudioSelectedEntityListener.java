package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class StudioSelectedEntityListener implements View.OnClickListener {
    public final StudioActivity activity;

    public StudioSelectedEntityListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StudioActivity activity = this.activity;
        // Only the timeline selection is checked. A layer selected only on the canvas does not
        // open the editor.
        if (activity.timeLineView.getSelectedEntity() == null) {
            return;
        }
        StudioActivity.openEntityEditor(activity, activity.timeLineView.getSelectedEntity().getContent());
    }
}
