package app.ui.events;

import android.view.View;
import android.widget.RelativeLayout;

public final class RelativeInsetsListener implements k0.t_2 {
    public final int mode;
    public final RelativeLayout container;

    public RelativeInsetsListener(RelativeLayout container, int mode) {
        this.mode = mode;
        this.container = container;
    }

    @Override
    public final k0.u0_2 c(View v, k0.u0_2 insets) {
        switch (this.mode) {
            case 0:
                {
                    View layout = this.container;
                    d0.b_2 bars = insets.a(16);
                    layout.setPadding(layout.getPaddingLeft(), bars.b, layout.getPaddingRight(), bars.d);
                    return k0.u0_2.b;
                }
            default:
                {
                    View layout = this.container;
                    d0.b_2 bars = insets.a(16);
                    layout.setPadding(bars.a, bars.b, bars.c, bars.d);
                    return k0.u0_2.b;
                }
        }
    }
}
