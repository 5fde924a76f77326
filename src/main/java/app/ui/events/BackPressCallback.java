package app.ui.events;

import androidx.activity.n_2;

public final class BackPressCallback extends n_2 {
    public BackPressCallback() {
        super(true);
    }

    // Back presses are consumed without any action.
    @Override
    public final void a() {
    }
}
