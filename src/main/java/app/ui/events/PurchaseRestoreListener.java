package app.ui.events;

import app.colorpick.BillingPreferences;
import billing.BillingResultListener;

public final class PurchaseRestoreListener implements BillingResultListener {
    public final BillingHolder owner;
    @Override
    public final void onBillingResult(com.android.billingclient.api.a_2 result) {
        int code = result.a;
        if (code == 0) {
            BillingPreferences.grantPro(owner.owner.activity.getApplicationContext());
            owner.owner.activity.refreshProState();
        }
    }
    public PurchaseRestoreListener(BillingHolder owner) {
        this.owner = owner;
    }
}
