package app.studio.listeners;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.colorpick.ResultLauncher;

/**
 * Handles two things: window insets pad the content below and above the system bars, and the
 * colour picker result redraws the motion view.
 */
public final class ColorPickerResultListener implements k0.t_2, ResultLauncher.ResultCallback {
    public final StudioActivity activity;

    public ColorPickerResultListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final k0.u0_2 c(View v, k0.u0_2 insets) {
        d0.b_2 barInsets = insets.a(16);
        // Only the top and bottom paddings change, and the horizontal padding is kept.
        activity.contentLayout.setPadding(activity.contentLayout.getPaddingLeft(), barInsets.b, activity.contentLayout.getPaddingRight(), barInsets.d);
        return k0.u0_2.b;
    }

    @Override
    public final void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        if (result.g == Activity.RESULT_OK) {
            if (activity.motionView != null)
                activity.motionView.invalidate();
        }
        // Cleared even on cancel so that another result can be launched.
        activity.resultPending = false;
    }
}
