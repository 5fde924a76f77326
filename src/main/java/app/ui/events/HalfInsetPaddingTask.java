package app.ui.events;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Sets the toolbar's side padding to half the system gesture insets, so its buttons stay clear of
 * the edge swipes (as GesturePaddingTask does on the share screen).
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
        // The insets are null until the view is attached, and then nothing changes.
        if (insets == null) {
            return;
        }
        // For example, a left gesture inset of 60 px gives 30 px of padding. Top and bottom keep
        // their padding.
        toolbar.setPadding(insets.getSystemGestureInsets().left / 2, toolbar.getPaddingTop(),
                insets.getSystemGestureInsets().right / 2, toolbar.getPaddingBottom());
    }
}
