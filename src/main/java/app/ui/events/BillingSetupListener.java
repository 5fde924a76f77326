package app.ui.events;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class BillingSetupListener implements t1.d_2 {
    public final FeaturesKarmousActivity activity;
    public final String workspaceId;

    public BillingSetupListener(FeaturesKarmousActivity featuresKarmousActivity, String str) {
        this.activity = featuresKarmousActivity;
        this.workspaceId = str;
    }

    @Override
    public final void a(com.android.billingclient.api.a_2 result) {
        if (result.a == 0) {
            this.activity.checkPurchase(this.workspaceId);
        } else {
            FeaturesKarmousActivity.onBillingFinished(this.activity);
        }
    }

    @Override
    public final void b() {
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        if (!featuresKarmousActivity.billingDone) {
            featuresKarmousActivity.runOnUiThread(new NetworkCheckRunnable(featuresKarmousActivity));
            FeaturesKarmousActivity.onBillingFinished(this.activity);
        }
    }
}
