/*
 * On a successful acknowledgement reply, records pro access and has the activity reached through
 * owner.flow show it unlocked.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.colorpick.BillingPreferences;

public final class BillingAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseFlowListener owner;
    public BillingAcknowledgeListener(PurchaseFlowListener owner) {
        this.owner = owner;
    }
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Code 0 is the library's OK; any other result leaves stored pro status and the screen
        // unchanged.
        if (billingResult.getResponseCode() == 0) {
            BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
            owner.flow.activity.showProUnlocked();
        }
    }
}
