package app.studio.listeners;

import android.view.View;

import app.colorpick.BillingPreferences;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

public final class UnlockFeaturesListener implements View.OnClickListener {
    public final GetMediaActivity activity;

    public UnlockFeaturesListener(GetMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GetMediaActivity activity = this.activity;
        // The count is never reset here, so the fifth click and every later one shows the message
        // and calls grantPro.
        activity.selectedPosition += 1;

        if (activity.selectedPosition >= 5) {
            activity.showMessage(activity.resources.getString(R.string.unlock_all_features));
            BillingPreferences.grantPro(this.activity.getApplicationContext());
        }
    }
}
