/*
 * Connects FeaturesKarmousActivity's billing client to the purchase checks that decide pro access.
 * After an OK setup it queries subscriptions first. Verified purchased ones grant pro and are
 * acknowledged first when needed, while pending or unspecified ones revoke it. When the list is
 * empty or nothing verifies, a follow-up in-app query decides instead. A dropped connection only
 * posts NetworkCheckRunnable to the UI thread.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.colorpick.BillingPreferences;
import app.ui.events.FeaturesBillingListener;
import app.ui.events.NetworkCheckRunnable;
import app.util.ViewFinder;

public final class BillingSetupListener implements BillingClientStateListener {

    public final FeaturesKarmousActivity activity;

    public BillingSetupListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        activity.runOnUiThread(new NetworkCheckRunnable(activity));
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK setup (code 0) starts any query; a failed setup leaves the stored pro status
        // as it was.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder subsQuery = QueryPurchasesParams.newBuilder();
            // "subs" limits this first query to subscriptions; one-time products are checked in a
            // separate "inapp" query below.
            subsQuery.setProductType("subs");
            activity.billingClient.queryPurchasesAsync(
                    subsQuery.build(),
                    new PurchasesResponseListener() {

                        @Override
                        public final void onQueryPurchasesResponse(BillingResult billingResult, List subs) {
                            if (subs.size() > 0) {
                                boolean hasActiveSub = false;
                                for (Purchase subscription : (List<Purchase>) subs) {
                                    // purchase state 1 = purchased
                                    if (subscription.getPurchaseState() == 1) {
                                        // A purchase whose original JSON and signature fail
                                        // ViewFinder.verifyPurchase is skipped entirely, so it
                                        // neither grants nor revokes pro and does not count as
                                        // active.
                                        if (!ViewFinder.verifyPurchase(subscription.getOriginalJson(), subscription.getSignature())) {
                                            continue;
                                        }
                                        hasActiveSub = true;

                                        // An unacknowledged subscription is acknowledged first,
                                        // and FeaturesBillingListener handles that reply; an
                                        // already-acknowledged one grants pro and updates the
                                        // screen at once.
                                        if (!subscription.isAcknowledged()) {
                                            AcknowledgePurchaseParams.Builder reqBuilder = AcknowledgePurchaseParams.newBuilder();
                                            reqBuilder.setPurchaseToken(subscription.getPurchaseToken());
                                            AcknowledgePurchaseParams req = reqBuilder.build();

                                            activity.billingClient.acknowledgePurchase(req,
                                                    new FeaturesBillingListener(activity));
                                        } else {

                                            BillingPreferences.grantPro(activity.getApplicationContext());
                                            activity.showProUnlocked();
                                        }
                                    // 2 = pending, 0 = unspecified
                                    } else if (subscription.getPurchaseState() == 2 ||
                                            subscription.getPurchaseState() == 0) {
                                        // Revoking happens per purchase, so a later verified
                                        // subscription in the same list can still set hasActiveSub
                                        // and pro is granted again after the loop.
                                        BillingPreferences.revokePro(activity.getApplicationContext());
                                    }
                                }

                                // Example: one pending and one verified purchased subscription
                                // give a revoke inside the loop, then a grant here; with no
                                // verified purchase the in-app query decides instead.
                                if (hasActiveSub) {
                                    BillingPreferences.grantPro(activity.getApplicationContext());
                                } else {
                                    QueryPurchasesParams.Builder inAppQuery = QueryPurchasesParams.newBuilder();
                                    inAppQuery.setProductType("inapp");
                                    // This path hands the in-app reply to FeaturesBillingListener,
                                    // while the empty-subscription path below uses
                                    // InAppQueryCallback.
                                    activity.billingClient.queryPurchasesAsync(
                                            inAppQuery.build(),
                                            new FeaturesBillingListener(activity));
                                }
                            } else {
                                QueryPurchasesParams.Builder inAppQuery = QueryPurchasesParams.newBuilder();
                                inAppQuery.setProductType("inapp");
                                // With no subscriptions at all, InAppQueryCallback handles the
                                // in-app list and then enables the activity's next button.
                                activity.billingClient.queryPurchasesAsync(
                                        inAppQuery.build(),
                                        new InAppQueryCallback(BillingSetupListener.this));
                            }
                        }

                    });
        }
    }
}
