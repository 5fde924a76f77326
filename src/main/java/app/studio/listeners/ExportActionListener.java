package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

/**
 * A click only opens the rate-app dialog through the activity's static helper.
 */
public final class ExportActionListener implements View.OnClickListener {
    public final ExportVideoActivity activity;

    public ExportActionListener(ExportVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExportVideoActivity.showRateAppDialog(activity);
    }
}
