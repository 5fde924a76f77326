/*
 * Handles the billing library's reply to a purchase acknowledgement made through a
 * PurchaseCheckListener. Response code 0 (OK) stores the pro flag via BillingPreferences and tells
 * that listener's activity to show the unlocked state; any other code is ignored.
 */
package app.ui.events;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.colorpick.BillingPreferences;

public final class BillingConnectedListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseCheckListener owner;
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        int code = result.getResponseCode();
        if (code == 0) {
            BillingPreferences.grantPro(owner.activity.getApplicationContext());
            owner.activity.showProUnlocked();
        }
    }
    public BillingConnectedListener(PurchaseCheckListener owner) {
        this.owner = owner;
    }
}
