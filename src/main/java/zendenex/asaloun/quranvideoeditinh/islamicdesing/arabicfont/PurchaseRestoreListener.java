/*
 * Restores a user's Pro access once the billing client connects: it queries subscriptions first
 * and falls back to one-time ("inapp") products only when no valid subscription is found. A
 * purchase counts only when its state is purchased and its JSON and signature pass
 * ViewFinder.verifyPurchase. An unacknowledged purchase is sent for acknowledgement, and an
 * acknowledged one grants Pro and updates the screen at once. Pending or unspecified purchases
 * revoke Pro. A lost connection is handed to NetworkCheckRunnable on the UI thread.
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
import app.ui.events.NetworkCheckRunnable;
import app.util.ViewFinder;

public final class PurchaseRestoreListener implements BillingClientStateListener {
    public final FeaturesKarmousActivity activity;

    public PurchaseRestoreListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is the billing library's OK; on any other result nothing is queried and
        // the Pro flag is left as it was.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams.Builder subsQuery = QueryPurchasesParams.newBuilder();
            subsQuery.setProductType("subs");
            // Inside the anonymous listener, "this" is that listener, not this class; it is what
            // gets passed on to BillingAcknowledgeListener and SubsPurchasesListener.
            activity.billingClient.queryPurchasesAsync(subsQuery.build(),
                    new PurchaseFlowListener(this) {
                        @Override
                        public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                            boolean hasPurchase = false;
                            if (list.size() > 0) {
                                for (Purchase purchase : (List<Purchase>) list) {
                                    // State 1 is PURCHASED in the billing library; only these
                                    // purchases can set hasPurchase.
                                    if (purchase.getPurchaseState() == 1) {
                                        if (!ViewFinder.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()))
                                            continue;

                                        // An unacknowledged purchase still sets hasPurchase, so
                                        // Pro is granted after the loop without waiting for the
                                        // acknowledgement to finish.
                                        if (!purchase.isAcknowledged()) {
                                            AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
                                            acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgeBuilder.build();
                                            activity.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new BillingAcknowledgeListener(this));
                                        } else {
                                            BillingPreferences.grantPro(activity.getApplicationContext());
                                            activity.showProUnlocked();
                                        }
                                        hasPurchase = true;
                                        continue;
                                    }

                                    // Pending (2) or unspecified (0) purchases do not unlock the features
                                    if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                                        // This may run for one purchase while another in the same
                                        // list is valid; the grant after the loop runs later and
                                        // wins, so any valid purchase keeps Pro.
                                        BillingPreferences.revokePro(activity.getApplicationContext());
                                    }
                                }

                                if (hasPurchase) {
                                    BillingPreferences.grantPro(activity.getApplicationContext());
                                }
                            }

                            // An empty list or a list with no verified purchased item lands here,
                            // and the inapp query result goes to SubsPurchasesListener.
                            if (!hasPurchase) {
                                QueryPurchasesParams.Builder inappQuery = QueryPurchasesParams.newBuilder();
                                inappQuery.setProductType("inapp");
                                activity.billingClient.queryPurchasesAsync(inappQuery.build(), new SubsPurchasesListener(this));
                            }
                        }
                    });
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // The disconnect callback is not guaranteed to arrive on the main thread, so the check is
        // posted with runOnUiThread.
        activity.runOnUiThread(new NetworkCheckRunnable(activity));
    }
}
