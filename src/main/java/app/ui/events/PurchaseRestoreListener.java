/*
 * Completes a restored purchase once it is acknowledged. Response code 0 (OK) stores the pro flag
 * and shows the unlocked state on the activity reached through the query listener's owner; other
 * codes are ignored. It works like BillingConnectedListener, one owner further down.
 */
package app.ui.events;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.colorpick.BillingPreferences;

public final class PurchaseRestoreListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseQueryResultListener owner;
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        int code = result.getResponseCode();
        if (code == 0) {
            BillingPreferences.grantPro(owner.owner.activity.getApplicationContext());
            owner.owner.activity.showProUnlocked();
        }
    }
    public PurchaseRestoreListener(PurchaseQueryResultListener owner) {
        this.owner = owner;
    }
}
