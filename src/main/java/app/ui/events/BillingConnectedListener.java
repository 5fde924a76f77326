package app.ui.events;

import app.colorpick.BillingPreferences;
import billing.BillingResultListener;

public final class BillingConnectedListener implements BillingResultListener {
    public final BillingOwner owner;
    @Override
    public final void onBillingResult(com.android.billingclient.api.a_2 result) {
        int code = result.a;
        if (code == 0) {
            BillingPreferences.grantPro(owner.activity.getApplicationContext());
            owner.activity.refreshProState();
        }
    }
    public BillingConnectedListener(BillingOwner owner) {
        this.owner = owner;
    }
}
