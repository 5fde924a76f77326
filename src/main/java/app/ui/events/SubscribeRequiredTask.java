package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Ends a restore that found no purchase: hides the progress and tells the user to subscribe.
 */
public final class SubscribeRequiredTask implements Runnable {
    private final FeaturesKarmousActivity activity;

    public SubscribeRequiredTask(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // progress may not be set up yet, and is then skipped.
        if (activity.progress != null) {
            activity.progress.setVisibility(View.GONE);
        }
        // The message comes from the activity's resources, so it is in the app's language.
        activity.showMessage(activity.resources.getString(R.string.no_purchase_found));
    }
}
