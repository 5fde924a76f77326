package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class MonthlySubscriptionClick implements View.OnClickListener { private final FeaturesKarmousActivity activity;
    public MonthlySubscriptionClick(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acts only when monthly is not already chosen, so a repeated tap changes nothing.
        if (!FeaturesKarmousActivity.selectedSku.equals("sku.studio.pro.monthly")) {
            activity.monthlyRadio.setChecked(true);
            activity.monthlyLayout.setBackgroundResource(R.drawable.bg_item_setting);
            activity.yearLayout.setBackgroundColor(0);
            activity.yearRadio.setChecked(false);
            // selectedSku is static, so this choice is seen by every instance of the screen.
            FeaturesKarmousActivity.selectedSku = "sku.studio.pro.monthly";
            activity.subscribeText.setText(activity.context.getString(R.string.subscibe_now));
        }

    }
}
