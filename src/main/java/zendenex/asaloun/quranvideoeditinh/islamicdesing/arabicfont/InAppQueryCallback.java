/*
 * Handles the in-app purchase list fetched after BillingSetupListener found no subscriptions: a
 * non-empty list goes to FeaturesKarmousActivity.handlePurchases, and an empty one revokes pro.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import app.colorpick.BillingPreferences;

import java.util.List;

public final class InAppQueryCallback implements PurchasesResponseListener {
    public final BillingSetupListener owner;
    public InAppQueryCallback(BillingSetupListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List inApps) {
        if (inApps.size() > 0) {
            FeaturesKarmousActivity.handlePurchases(owner.activity, inApps);
        } else {
            BillingPreferences.revokePro(owner.activity.getApplicationContext());
        }

        // Runs on both branches, so the next button is enabled whatever the purchase outcome.
        FeaturesKarmousActivity.enableNextButton(owner.activity);
    }
}
