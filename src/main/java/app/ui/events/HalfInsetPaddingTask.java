package app.ui.events;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Widens the toolbar's side padding by half the system gesture insets, so its buttons stay clear
 * of the edge swipes; a side whose padding is already larger keeps it.
 */
public final class HalfInsetPaddingTask implements Runnable {
    private final FeaturesKarmousActivity activity;
    private final RelativeLayout toolbar;

    public HalfInsetPaddingTask(FeaturesKarmousActivity activity, RelativeLayout toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return;
        }
        toolbar.setPadding(
                Math.max(toolbar.getPaddingLeft(), insets.getSystemGestureInsets().left / 2),
                toolbar.getPaddingTop(),
                Math.max(toolbar.getPaddingRight(), insets.getSystemGestureInsets().right / 2),
                toolbar.getPaddingBottom());
    }
}
