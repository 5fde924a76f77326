/*
 * Selects the monthly plan on the features screen. If the stored SKU is not already the monthly
 * one, it checks the month radio and unchecks the year radio. It also moves the highlight
 * background between the two plan layouts, stores the monthly SKU and relabels the next button.
 */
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
        // Clicking the plan that is already chosen does nothing.
        if (!FeaturesKarmousActivity.SKU_YEAR.equals("sku.studio.pro.monthly")) {
            activity.radioMonth.setChecked(true);
            activity.oneMonthlyLayout.setBackgroundResource(R.drawable.bg_item_setting);
            activity.monthlyLayout.setBackgroundColor(0);
            activity.radioYear.setChecked(false);
            // SKU_YEAR is static, so this choice is seen by every instance of the screen.
            FeaturesKarmousActivity.SKU_YEAR = "sku.studio.pro.monthly";
            activity.nextButton.setText(activity.resources.getString(R.string.subscibe_now));
        }

    }
}
