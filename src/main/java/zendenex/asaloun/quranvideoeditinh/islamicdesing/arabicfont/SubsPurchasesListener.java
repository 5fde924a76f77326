/*
 * Evaluates the subscription list queried during a PurchaseFlowListener flow and ends in one of
 * two outcomes: pro is granted, or FeaturesKarmousActivity.requireSubscribe is called. Verified
 * purchased subscriptions count as active and are acknowledged through NestedAcknowledgeListener
 * when needed. Pending or unspecified ones revoke pro as soon as they are met.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.colorpick.BillingPreferences;
import app.util.ViewFinder;

public final class SubsPurchasesListener implements PurchasesResponseListener {
    public final PurchaseFlowListener owner;
    public SubsPurchasesListener(PurchaseFlowListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List subs) {
        boolean hasActiveSubscription = false;
        if (subs.size() > 0) {
            for (Purchase subscription : (List<Purchase>) subs) {
                // purchase state 1 = purchased
                if (subscription.getPurchaseState() == 1) {

                    // A purchase that fails verification is skipped without revoking, so it simply
                    // does not count as active.
                    if (!ViewFinder.verifyPurchase(subscription.getOriginalJson(), subscription.getSignature())) {
                        continue;
                    }
                    hasActiveSubscription = true;

                    if (!subscription.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder reqBuilder = AcknowledgePurchaseParams.newBuilder();
                        reqBuilder.setPurchaseToken(subscription.getPurchaseToken());
                        AcknowledgePurchaseParams req = reqBuilder.build();

                        owner.flow.activity.billingClient.acknowledgePurchase(req,
                                new NestedAcknowledgeListener(this));
                    } else {
                        BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
                        owner.flow.activity.showProUnlocked();
                    }
                // 2 = pending, 0 = unspecified
                } else if (subscription.getPurchaseState() == 2 ||
                        subscription.getPurchaseState() == 0) {
                    // A revoke here can be followed by a grant for a later verified subscription
                    // in the same list.
                    BillingPreferences.revokePro(owner.flow.activity.getApplicationContext());
                }
            }

            if (hasActiveSubscription) {
                BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
                // Returning keeps requireSubscribe from running once any verified subscription
                // exists.
                return;
            }
        } else {
            BillingPreferences.revokePro(owner.flow.activity.getApplicationContext());
        }

        // Reached with an empty list (after revoking) or when no subscription verified as
        // purchased; in the second case pro is revoked only if a pending or unspecified one was
        // seen.
        FeaturesKarmousActivity.requireSubscribe(owner.flow.activity);
    }
}
