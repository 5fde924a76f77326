package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import app.colorpick.BillingPreferences;

/**
 * Grants pro once the acknowledgement of a subscription found after a purchase succeeds (code 0).
 */
public final class NestedAcknowledgeListener implements t1.b_2 {
    public final SubsPurchasesListener owner;
    public NestedAcknowledgeListener(SubsPurchasesListener owner) {
        this.owner = owner;
    }
    @Override
    public final void a(com.android.billingclient.api.a_2 billingResult) {
        if (billingResult.a == 0) {
            BillingPreferences.grantPro(owner.owner.flow.activity.getApplicationContext());
            owner.owner.flow.activity.onProActivated();
        }
    }
}
