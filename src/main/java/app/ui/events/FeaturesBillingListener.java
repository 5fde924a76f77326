package app.ui.events;

import app.colorpick.BillingPreferences;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

import java.util.List;

public final class FeaturesBillingListener implements t1.b_2, t1.h_2 {
    public final FeaturesKarmousActivity activity;

    public FeaturesBillingListener(FeaturesKarmousActivity featuresKarmousActivity) {
        this.activity = featuresKarmousActivity;
    }

    @Override
    public void a(com.android.billingclient.api.a_2 result) {
        if (result.a == 0) {
            BillingPreferences.grantPro(this.activity.getApplicationContext());
            FeaturesKarmousActivity featuresKarmousActivity = this.activity;
            featuresKarmousActivity.refreshState();
        }
    }

    @Override
    public void b(List list) {
        if (!list.isEmpty()) {
            FeaturesKarmousActivity.applyPurchases(this.activity, list);
        } else {
            BillingPreferences.revokePro(this.activity.getApplicationContext());
        }
        FeaturesKarmousActivity.onBillingFinished(this.activity);
    }
}
