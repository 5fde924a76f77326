/*
 * Pads a layout on the left and right by half the system gesture insets, keeping its top and
 * bottom padding. As a Runnable it can be posted to run once the decor view is attached and
 * reports insets.
 */
package app.ui.events;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

public final class GesturePaddingTask implements Runnable {
    public final ShareDoneActivity activity;
    public final RelativeLayout layout;
    public GesturePaddingTask(ShareDoneActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    @Override
    public void run() {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // For example, a 40 px left gesture inset gives 20 px of left padding.
        layout.setPadding(insets.getSystemGestureInsets().left / 2, layout.getPaddingTop(),
            insets.getSystemGestureInsets().right / 2, layout.getPaddingBottom());
    }
}
