package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Ends a billing attempt that did not reach a purchase: hides the progress and lets the next
 * button be tapped again.
 */
public final class EnableViewTask implements Runnable {
    private final FeaturesKarmousActivity activity;

    public EnableViewTask(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each view is checked separately, so the task can run even before the views are set up.
        if (activity.progress != null) {
            activity.progress.setVisibility(View.GONE);
        }
        if (activity.nextButton != null) {
            activity.nextButton.setEnabled(true);
        }
    }
}
