/*
 * Widens a layout's left and right padding to at least the window's system gesture insets, leaving
 * top and bottom padding as they are.
 */
package app.ui.events;

import android.view.WindowInsets;
import android.widget.LinearLayout;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

public final class WindowInsetsPadder implements Runnable { private final android.app.Activity activity;  private final LinearLayout layout;
    public WindowInsetsPadder(android.app.Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // getRootWindowInsets returns null while the decor view is not attached, and
        // getSystemGestureInsets requires API 29.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Max keeps larger existing padding; e.g. padding 16 with an inset of 48 becomes 48, while
        // padding 64 stays 64.
        layout.setPadding(
                Math.max(layout.getPaddingLeft(), insets.getSystemGestureInsets().left),
                layout.getPaddingTop(),
                Math.max(layout.getPaddingRight(), insets.getSystemGestureInsets().right),
                layout.getPaddingBottom());
    }
}
