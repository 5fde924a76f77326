package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.colorpick.BillingPreferences;
import app.ui.events.BillingDisconnectedTask;
import app.ui.events.BillingSetupListener2;
import app.ui.events.FeaturesBillingListener;
import util.ViewFinder;

/**
 * Billing connection listener. After a successful setup it checks subscriptions first and falls
 * back to one-time in-app purchases when no valid one is found.
 */
public final class BillingSetupListener implements t1.d_2 {

    public final FeaturesKarmousActivity activity;

    public BillingSetupListener(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b() {
        // A disconnect is handed to the UI thread because the task touches the activity.
        activity.runOnUiThread(new BillingDisconnectedTask(activity));
    }

    @Override
    public final void a(com.android.billingclient.api.a_2 billingResult) {
        // A response code of 0 means success. Any other result does nothing here.
        if (billingResult.a == 0) {
            t1.k_2.a_2 subsQuery = new t1.k_2.a_2();
            subsQuery.a = "subs";
            activity.billingClient.p(
                    subsQuery.a(),
                    new t1.h_2() {

                        @Override
                        public final void b(List subs) {
                            if (subs.size() > 0) {
                                boolean hasActiveSub = false;
                                for (Purchase subscription : (List<Purchase>) subs) {
                                    // purchase state 1 = purchased
                                    if (subscription.a() == 1) {
                                        // Purchases that fail signature verification are skipped
                                        // and do not count as active.
                                        if (!ViewFinder.verifyPurchase(subscription.a, subscription.b)) {
                                            continue;
                                        }
                                        hasActiveSub = true;

                                        // Unacknowledged purchases are acknowledged first, and pro
                                        // is granted from that callback. Already acknowledged ones
                                        // grant pro right away.
                                        if (!subscription.c()) {
                                            t1.a_2.a_3 reqBuilder = new t1.a_2.a_3();
                                            reqBuilder.a = subscription.b();
                                            t1.a_2 req = reqBuilder.a();

                                            activity.billingClient.l(req,
                                                    new BillingSetupListener2(activity));
                                        } else {

                                            BillingPreferences.grantPro(activity.getApplicationContext());
                                            activity.onProActivated();
                                        }
                                    // 2 = pending, 0 = unspecified
                                    } else if (subscription.a() == 2 ||
                                            subscription.a() == 0) {
                                        BillingPreferences.revokePro(activity.getApplicationContext());
                                    }
                                }

                                // Pro is granted again after the loop, so a later pending entry
                                // that revoked it does not win over a verified one.
                                if (hasActiveSub) {
                                    BillingPreferences.grantPro(activity.getApplicationContext());
                                } else {
                                    t1.k_2.a_2 inAppQuery = new t1.k_2.a_2();
                                    inAppQuery.a = "inapp";
                                    activity.billingClient.p(
                                            inAppQuery.a(),
                                            new FeaturesBillingListener(activity));
                                }
                            } else {
                                // With no subscriptions at all, the in-app query uses
                                // InAppQueryCallback instead of FeaturesBillingListener.
                                t1.k_2.a_2 inAppQuery = new t1.k_2.a_2();
                                inAppQuery.a = "inapp";
                                activity.billingClient.p(
                                        inAppQuery.a(),
                                        new InAppQueryCallback(BillingSetupListener.this));
                            }
                        }

                    });
        }
    }
}
