package app.ui.events;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class BillingSetupListener implements BillingClientStateListener {
    public final FeaturesKarmousActivity activity;
    public final String workspaceId;

    public BillingSetupListener(FeaturesKarmousActivity featuresKarmousActivity, String str) {
        this.activity = featuresKarmousActivity;
        this.workspaceId = str;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == 0) {
            this.activity.checkPurchase(this.workspaceId);
        } else {
            FeaturesKarmousActivity.onBillingFinished(this.activity);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        if (!featuresKarmousActivity.billingDone) {
            featuresKarmousActivity.runOnUiThread(new NetworkCheckRunnable(featuresKarmousActivity));
            FeaturesKarmousActivity.onBillingFinished(this.activity);
        }
    }
}
