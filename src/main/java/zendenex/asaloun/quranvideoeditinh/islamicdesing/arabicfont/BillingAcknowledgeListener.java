package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import app.colorpick.BillingPreferences;

/**
 * Grants pro once the acknowledgement from the purchase flow succeeds (code 0). On failure the
 * state is left unchanged.
 */
public final class BillingAcknowledgeListener implements t1.b_2 {
    public final PurchaseFlowListener owner;
    public BillingAcknowledgeListener(PurchaseFlowListener owner) {
        this.owner = owner;
    }
    @Override
    public final void a(com.android.billingclient.api.a_2 billingResult) {
        if (billingResult.a == 0) {
            BillingPreferences.grantPro(owner.flow.activity.getApplicationContext());
            owner.flow.activity.onProActivated();
        }
    }
}
