/*
 * Switches the English plans to the yearly subscription on a tap. It checks the yearly radio,
 * clears the monthly radio and row highlights, and stores the yearly sku in a static field of the
 * activity. It also changes the button text.
 */
package events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Handles a tap on the yearly row of the English plans: selects the yearly sku and marks its row.
 */
public final class YearlySubscriptionEnClick implements View.OnClickListener {
    private final FeaturesKarmousActivity activity;

    public YearlySubscriptionEnClick(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Once the yearly sku is stored, repeat taps do nothing.
        if (!FeaturesKarmousActivity.SKU_YEAR.equals("sku.studio.pro.year")) {
            activity.radioYearEn.setChecked(true);
            activity.monthlyLayoutEn.setBackgroundResource(R.drawable.bg_item_setting);
            activity.oneMonthlyLayoutEn.setBackgroundColor(0);
            activity.radioMonthEn.setChecked(false);
            FeaturesKarmousActivity.SKU_YEAR = "sku.studio.pro.year";
            activity.nextButton.setText(activity.resources.getString(R.string.subscibe_now_try_free));
        }
    }
}
