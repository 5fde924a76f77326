/*
 * Runs once the toolbar is laid out, reads the window's root insets and raises the toolbar's top
 * padding to at least the status bar height, keeping the other paddings.
 */
package app.ui.events;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Moves the share screen's toolbar below the status bar once the toolbar is laid out.
 */
public final class ToolbarInsetsRunnable implements Runnable {
    public final ShareDoneActivity activity;
    public final RelativeLayout toolbar;

    public ToolbarInsetsRunnable(ShareDoneActivity activity, RelativeLayout toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Insets are null before the view is attached to a window, and then nothing changes.
        if (insets == null) {
            return;
        }
        // Math.max keeps a larger layout padding and keeps repeat runs from stacking: a top
        // padding of 16 with a 72 inset becomes 72, not 88.
        toolbar.setPadding(toolbar.getPaddingLeft(), Math.max(toolbar.getPaddingTop(), insets.getSystemWindowInsetTop()),
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
