package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.colorpick.BillingPreferences;
import util.ViewFinder;

/**
 * Checks subscriptions after a purchase flow. Only a verified purchased entry stops the
 * fall-through to the in-app purchase query.
 */
public final class SubsPurchasesListener implements t1.h_2 {
    public final PurchaseFlowListener owner;
    public SubsPurchasesListener(PurchaseFlowListener owner) {
        this.owner = owner;
    }
    @Override
    public final void b(List subs) {
        boolean hasActiveSubscription = false;
        if (subs.size() > 0) {
            for (Purchase subscription : (List<Purchase>) subs) {
                // purchase state 1 = purchased
                if (subscription.a() == 1) {

                    // Unverified purchases are ignored, and the loop continues with the rest.
                    if (!ViewFinder.verifyPurchase(subscription.a, subscription.b)) {
                        continue;
                    }
                    hasActiveSubscription = true;

                    if (!subscription.c()) {
                        t1.a_2.a_3 reqBuilder = new t1.a_2.a_3();
                        reqBuilder.a = subscription.b();
                        t1.a_2 req = reqBuilder.a();

                        owner.flow.activity.billingClient.l(req,
                                new NestedAcknowledgeListener(this));
                    } else {
                        BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
                        owner.flow.activity.onProActivated();
                    }
                // 2 = pending, 0 = unspecified
                } else if (subscription.a() == 2 ||
                        subscription.a() == 0) {
                    BillingPreferences.revokePro(owner.flow.activity.getApplicationContext());
                }
            }

            // Pro is granted again after the loop because a pending or unspecified entry seen
            // later may have revoked it. Returning here skips the in-app query.
            if (hasActiveSubscription) {
                BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
                return;
            }
        } else {
            // An empty list revokes pro before the in-app purchases are checked, and those may
            // grant it again.
            BillingPreferences.revokePro(owner.flow.activity.getApplicationContext());
        }

        FeaturesKarmousActivity.queryInAppPurchases(owner.flow.activity);
    }
}
