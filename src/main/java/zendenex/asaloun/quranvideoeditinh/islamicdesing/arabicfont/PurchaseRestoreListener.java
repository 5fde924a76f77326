package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.colorpick.BillingPreferences;
import app.ui.events.NetworkCheckRunnable;
import app.util.ViewFinder;

/**
 * Billing connection callback for the features screen: restores subscriptions first, then falls
 * back to one-time purchases.
 */
public final class PurchaseRestoreListener implements t1.d_2 {
    public final FeaturesKarmousActivity activity;

    public PurchaseRestoreListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.android.billingclient.api.a_2 billingResult) {
        // A response code of 0 means the billing connection succeeded; on any other code nothing
        // is queried.
        if (billingResult.a == 0) {
            t1.k_2.a_2 subsQuery = new t1.k_2.a_2();
            subsQuery.a = "subs";
            activity.billingClient.p(subsQuery.a(),
                    new t1.h_2() {
                        @Override
                        public final void b(List list) {
                            boolean hasPurchase = false;
                            // An empty subscription list leaves hasPurchase false, so the in-app
                            // query below still runs.
                            if (list.size() > 0) {
                                for (Purchase purchase : (List<Purchase>) list) {
                                    // State 1 is a completed purchase; only these can unlock the
                                    // features, and only once their signature checks out.
                                    if (purchase.a() == 1) {
                                        if (!ViewFinder.isSignatureValid(purchase.a, purchase.b))
                                            continue;

                                        // An unacknowledged purchase is granted only after the
                                        // acknowledge callback returns; an already acknowledged
                                        // one is granted and restored right away.
                                        if (!purchase.c()) {
                                            t1.a_2.a_3 acknowledgeBuilder = new t1.a_2.a_3();
                                            acknowledgeBuilder.a = purchase.b();
                                            t1.a_2 acknowledgePurchaseParams = acknowledgeBuilder.a();
                                            activity.billingClient.l(acknowledgePurchaseParams, new BillingAcknowledgeListener(this));
                                        } else {
                                            BillingPreferences.grantPro(activity.getApplicationContext());
                                            activity.onPurchaseRestored();
                                        }
                                        // Set for both branches so the in-app fallback is skipped
                                        // even while an acknowledgement is still in flight.
                                        hasPurchase = true;
                                        continue;
                                    }

                                    // Pending (2) or unspecified (0) purchases do not unlock the features
                                    if (purchase.a() == 2 || purchase.a() == 0) {
                                        // A later valid purchase in the same list grants again
                                        // after the loop, so one pending entry does not override
                                        // it.
                                        BillingPreferences.revokePro(activity.getApplicationContext());
                                    }
                                }

                                if (hasPurchase) {
                                    BillingPreferences.grantPro(activity.getApplicationContext());
                                }
                            }

                            // Only when no valid subscription was found are one-time purchases
                            // queried.
                            if (!hasPurchase) {
                                t1.k_2.a_2 inappQuery = new t1.k_2.a_2();
                                inappQuery.a = "inapp";
                                activity.billingClient.p(inappQuery.a(), new SubsPurchasesListener(this));
                            }
                        }
                    });
        }
    }

    @Override
    public final void b() {
        // The service disconnected; the network check is run on the UI thread because this
        // callback may arrive on another thread.
        activity.runOnUiThread(new NetworkCheckRunnable(activity));
    }
}
