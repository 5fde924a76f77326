package app.ui.events;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;

import app.colorpick.BillingPreferences;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

import java.util.Iterator;
import java.util.List;

/**
 * First handler for the purchase list; it grants or revokes pro and starts a second in-app query
 * when no verified purchase was found.
 */
public final class PurchaseCheckListener implements PurchasesResponseListener {

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        boolean hasPurchase = false;
        if (list.size() > 0) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();

                // Only state 1 purchases whose data verifies with their signature set hasPurchase.
                if (purchase.getPurchaseState() == 1) {
                    if (ViewFinder.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                        // An unacknowledged purchase is acknowledged first, and
                        // BillingConnectedListener handles the outcome; an acknowledged one
                        // unlocks the features immediately.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            this.activity.billingClient.acknowledgePurchase(paramsBuilder.build(), new BillingConnectedListener(this));
                        } else {
                            BillingPreferences.grantPro(this.activity.getApplicationContext());
                            FeaturesKarmousActivity featuresActivity = this.activity;
                            featuresActivity.showProUnlocked();
                        }
                        hasPurchase = true;
                    }

                } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                    // States 2 and 0 revoke pro, but a verified purchase anywhere in the list
                    // grants it again after the loop.
                    BillingPreferences.revokePro(this.activity.getApplicationContext());
                }
            }


            if (hasPurchase) {
                BillingPreferences.grantPro(this.activity.getApplicationContext());
            }
        }

        // An empty list, or a list with nothing verified, leads to a fresh query of "inapp"
        // purchases, whose result goes to PurchaseQueryResultListener.
        if (!hasPurchase) {
            // No verified purchase yet: query the in-app purchases again
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            this.activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchaseQueryResultListener(this));
        }
    }

    public PurchaseCheckListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }


    public final FeaturesKarmousActivity activity;
}

// Annotate1=  interface. When the user's purchase query is complete, the activity checks the purchases and
// determines if the user is eligible for the "pro" features. If so, the activity grants the
// "pro" features; pending or unspecified purchases revoke the "pro" features.

// Annotate2= The Java code above implements the h_2 interface with the purpose of controlling the
// purchase verification process. It checks if there are any purchases, and if there are, it loops
// through each one and checks if the purchase is valid. If the purchase is valid, it grants the user
// premium access to the application. If the purchase is pending, it revokes premium access to the
// application. Finally, if no valid purchase is found, it queries the in-app purchases and calls the
// PurchaseQueryResultListener to further process the result.
