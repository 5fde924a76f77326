package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Handles a tap on the yearly subscription row of the features screen.
 */
public final class YearlySubscriptionClick implements View.OnClickListener { private final FeaturesKarmousActivity activity;
    public YearlySubscriptionClick(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FeaturesKarmousActivity.selectedSku.equals("sku.studio.pro.year");
        if (FeaturesKarmousActivity.selectedSku == null) {
            // Checks the yearly row and clears the monthly row, so only one option looks selected.
            activity.yearRadio.setChecked(true);
            activity.yearLayout.setBackgroundResource(R.drawable.bg_item_setting);
            activity.monthlyLayout.setBackgroundColor(0);
            activity.monthlyRadio.setChecked(false);
            FeaturesKarmousActivity.selectedSku = null;
            activity.subscribeText.setText(activity.context.getString(R.string.subscibe_now_try_free));
        }

    }
}
