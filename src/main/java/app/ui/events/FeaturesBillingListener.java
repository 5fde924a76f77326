/*
 * Handles two billing results for FeaturesKarmousActivity. An acknowledged purchase turns pro on
 * in BillingPreferences and updates the screen; a purchase query either passes the found purchases
 * to the activity or turns pro off.
 */
package app.ui.events;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import app.colorpick.BillingPreferences;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

import java.util.List;

public final class FeaturesBillingListener implements AcknowledgePurchaseResponseListener, PurchasesResponseListener {
    public final FeaturesKarmousActivity activity;

    public FeaturesBillingListener(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // Code 0 is the billing library's OK response; any other acknowledgement result changes
        // nothing.
        if (result.getResponseCode() == 0) {
            BillingPreferences.grantPro(this.activity.getApplicationContext());
            FeaturesKarmousActivity featuresKarmousActivity = this.activity;
            featuresKarmousActivity.showProUnlocked();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // An empty result revokes pro; either way the next button is re-enabled afterwards.
        if (!list.isEmpty()) {
            FeaturesKarmousActivity.handlePurchases(this.activity, list);
        } else {
            BillingPreferences.revokePro(this.activity.getApplicationContext());
        }
        FeaturesKarmousActivity.enableNextButton(this.activity);
    }
}
