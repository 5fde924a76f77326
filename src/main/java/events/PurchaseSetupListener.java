package events;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Connection callback of a purchase started from the next button: once connected the sku is
 * bought; a failed or lost connection lets the button be tapped again.
 */
public final class PurchaseSetupListener implements BillingClientStateListener {
    private final FeaturesKarmousActivity activity;
    private final String sku;

    public PurchaseSetupListener(FeaturesKarmousActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            activity.launchPurchase(sku);
        } else {
            FeaturesKarmousActivity.enableNextButton(activity);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        FeaturesKarmousActivity.enableNextButton(activity);
    }
}
