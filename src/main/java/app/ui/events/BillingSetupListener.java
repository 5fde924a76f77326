/*
 * Reacts to the billing client's connection setup for FeaturesKarmousActivity. A successful setup
 * goes straight to launching the purchase for the stored id, while a failed setup or a lost
 * connection re-enables the activity's next button.
 */
package app.ui.events;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class BillingSetupListener implements BillingClientStateListener {
    public final FeaturesKarmousActivity activity;
    /** The sku to buy once the connection is set up. */
    public final String workspaceId;

    public BillingSetupListener(FeaturesKarmousActivity featuresKarmousActivity, String str) {
        this.activity = featuresKarmousActivity;
        this.workspaceId = str;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        // Code 0 is the billing library's OK response; any other code counts as a failed setup.
        if (result.getResponseCode() == 0) {
            this.activity.launchPurchase(this.workspaceId);
        } else {
            FeaturesKarmousActivity.enableNextButton(this.activity);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        FeaturesKarmousActivity featuresKarmousActivity = this.activity;
        // The destroyed flag keeps a late disconnect from touching a finished activity;
        // runOnUiThread puts NetworkCheckRunnable on the main thread whatever thread delivers this
        // callback.
        if (!featuresKarmousActivity.destroyed) {
            featuresKarmousActivity.runOnUiThread(new NetworkCheckRunnable(featuresKarmousActivity));
            FeaturesKarmousActivity.enableNextButton(this.activity);
        }
    }
}
