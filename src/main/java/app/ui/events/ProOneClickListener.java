/*
 * Switches the subscription screen to the one-month plan. Unless the shared SKU_YEAR already holds
 * the one-month value, it checks the month radio, highlights that row, clears the other row's
 * background, unchecks the year radio and stores the one-month SKU.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class ProOneClickListener implements android.view.View.OnClickListener
{
    public final FeaturesKarmousActivity activity;

    public ProOneClickListener(FeaturesKarmousActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // This compares references, not contents. It relies on the same literal instance being
        // stored in SKU_YEAR.
        if (FeaturesKarmousActivity.SKU_YEAR != "sku.vendor.pro.one.price") {

            activity.radioMonthEn.setChecked(true);
            activity.oneMonthlyLayoutEn.setBackgroundResource(R.drawable.bg_item_setting);
            activity.monthlyLayoutEn.setBackgroundColor(0);

            activity.radioYearEn.setChecked(false);

            FeaturesKarmousActivity.SKU_YEAR = "sku.vendor.pro.one.price";

            // Later clicks find the value already stored and do nothing.
            activity.nextButton.setText(activity.resources.getString(R.string.subscibe_now));
        }
    }
}
