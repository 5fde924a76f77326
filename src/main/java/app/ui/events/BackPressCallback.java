package app.ui.events;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    /**
     * Created enabled, so back presses are intercepted as soon as it is registered.
     */
    public BackPressCallback() {
        super(true);
    }

    // Back presses are consumed without any action.
    @Override
    public final void handleOnBackPressed() {
    }
}
