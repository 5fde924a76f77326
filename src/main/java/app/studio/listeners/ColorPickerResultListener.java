/*
 * Serves two roles for the studio activity. It pads the content layout by the system bar insets.
 * It also handles the result of a launched activity, redrawing the motion view when the result is
 * RESULT_OK. The result handler clears the activity's awaitingResult flag whatever the outcome.
 */
package app.studio.listeners;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.colorpick.ResultLauncher;

public final class ColorPickerResultListener implements OnApplyWindowInsetsListener, ResultLauncher.ResultCallback {
    public final StudioActivity activity;

    public ColorPickerResultListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only top and bottom come from the bar insets; the existing left and right padding are
        // kept.
        activity.contentLayout.setPadding(activity.contentLayout.getPaddingLeft(), barInsets.top, activity.contentLayout.getPaddingRight(), barInsets.bottom);
        // Returning CONSUMED stops these insets from being dispatched further to child views.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public final void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (activity.motionView != null)
                activity.motionView.invalidate();
        }
        // Cleared for every result code, including cancellation, not only RESULT_OK.
        activity.awaitingResult = false;
    }
}
