/*
 * Receives the reply for a subscription acknowledged by SubsPurchasesListener and, on code 0,
 * grants pro and shows it unlocked on the activity reached through owner.owner.flow.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.colorpick.BillingPreferences;

public final class NestedAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final SubsPurchasesListener owner;
    public NestedAcknowledgeListener(SubsPurchasesListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // A failed acknowledgement changes nothing here, so the stored pro status stays as it was.
        if (billingResult.getResponseCode() == 0) {
            BillingPreferences.grantPro(owner.owner.flow.activity.getApplicationContext());
            owner.owner.flow.activity.showProUnlocked();
        }
    }
}
