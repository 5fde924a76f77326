package app.ui.events;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.Purchase;

import app.colorpick.BillingPreferences;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the purchase list from the second query that PurchaseCheckListener starts when its own
 * pass found no verified purchase.
 */
public final class PurchaseQueryResultListener implements PurchasesResponseListener {

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        boolean hasPurchase;
        // An empty list revokes pro and reports that no purchases were found.
        int s = list.size();

        if (s > 0) {
            Iterator iterator = list.iterator();
            hasPurchase = false;

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();

                // State 1 is checked first; only such purchases whose data verifies with their
                // signature count toward hasPurchase.
                if (purchase.getPurchaseState() == 1) {
                    if (ViewFinder.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                        // A purchase that is not yet acknowledged is acknowledged with its token,
                        // and the restore listener handles the outcome.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            this.owner.activity.billingClient.acknowledgePurchase(paramsBuilder.build(), new PurchaseRestoreListener(this));
                        } else {
                            BillingPreferences.grantPro(this.owner.activity.getApplicationContext());
                            FeaturesKarmousActivity featuresActivity = this.owner.activity;

                            featuresActivity.showProUnlocked();
                        }
                        hasPurchase = true;
                    }

                } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                    // States 2 and 0 revoke pro even when another purchase in the same list has
                    // granted it, so the order of the list matters.
                    BillingPreferences.revokePro(this.owner.activity.getApplicationContext());
                }
            }


            // One verified purchase grants pro again after the loop, which overrides any revoke
            // made earlier in the loop.
            if (hasPurchase) {
                BillingPreferences.grantPro(this.owner.activity.getApplicationContext());
                return;
            }
        } else {
            BillingPreferences.revokePro(this.owner.activity.getApplicationContext());
        }

        // Reached for an empty list or when no purchase verified.
        FeaturesKarmousActivity.requireSubscribe(this.owner.activity);
    }

    public PurchaseQueryResultListener(PurchaseCheckListener owner) {
        this.owner = owner;
    }


    public final PurchaseCheckListener owner;
}

// Annotate1=  interface. When the user's purchase query is complete, the activity checks the purchases and
// determines if the user is eligible for the "pro" features. If so, the activity grants the
// "pro" features; pending or unspecified purchases revoke the "pro" features.

// Annotate2= The PurchaseQueryResultListener class implements the h_2 interface and is used to manage the result of a query for purchases. In the b() method, it iterates through the list of purchases returned and checks if each purchase is a valid one. If the purchase is valid, it grants Pro features to the user; if a purchase is pending or in an unspecified state, it revokes Pro features. The class also contains a reference to the owner object, which is the PurchaseCheckListener that started the query.

// Annotate3= The class PurchaseQueryResultListener implements the h_2 interface and provides
// functionality for handling queries made by the user to purchase products. It checks if the list
// returned by the query is greater than 0, and if so, it checks for valid purchases. It verifies the
// purchase by checking the signature and state of the purchase. If the purchase is valid, it verifies
// the acknowledgement status and grants Pro powers. If the list size is 0, it instantly revokes Pro
// powers and calls the FeaturesKarmousActivity.onPurchasesNotFound() function.
