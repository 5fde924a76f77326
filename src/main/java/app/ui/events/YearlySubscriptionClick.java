/*
 * Selects the yearly plan on the features screen. If the stored SKU is not already the yearly one,
 * it checks the year radio and unchecks the month radio. It gives monthlyLayout the highlight
 * background while clearing oneMonthlyLayout's, stores the yearly SKU and shows the free-trial
 * label on the next button.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class YearlySubscriptionClick implements View.OnClickListener { private final FeaturesKarmousActivity activity;
    public YearlySubscriptionClick(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!FeaturesKarmousActivity.SKU_YEAR.equals("sku.studio.pro.year")) {
            activity.radioYear.setChecked(true);
            activity.monthlyLayout.setBackgroundResource(R.drawable.bg_item_setting);
            activity.oneMonthlyLayout.setBackgroundColor(0);
            activity.radioMonth.setChecked(false);
            // Writing the static field makes the yearly choice visible to any code that reads
            // SKU_YEAR.
            FeaturesKarmousActivity.SKU_YEAR = "sku.studio.pro.year";
            activity.nextButton.setText(activity.resources.getString(R.string.subscibe_now_try_free));
        }

    }
}
