/*
 * Pads a RelativeLayout so its content clears the system bars: top and bottom padding take the
 * system bar insets, while the existing left and right padding stay.
 */
package app.ui.events;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int mode;
    public final RelativeLayout container;

    public InsetsPaddingListener(RelativeLayout container, int mode) {
        this.mode = mode;
        this.container = container;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // All three branches run the same code, so every mode value gives the same padding.
        switch (this.mode) {
            case 0:
                {
                    View layout = this.container;
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Example: a 24-pixel status bar and a 48-pixel navigation bar give top
                    // padding 24 and bottom padding 48, whatever they were before.
                    layout.setPadding(layout.getPaddingLeft(), bars.top, layout.getPaddingRight(), bars.bottom);
                    // Returning CONSUMED stops the insets from being dispatched to the container's
                    // children, so they do not pad again.
                    return WindowInsetsCompat.CONSUMED;
                }
            case 1:
                {
                    View layout = this.container;
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    layout.setPadding(layout.getPaddingLeft(), bars.top, layout.getPaddingRight(), bars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
            default:
                {
                    View layout = this.container;
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    layout.setPadding(layout.getPaddingLeft(), bars.top, layout.getPaddingRight(), bars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
        }
    }
}
