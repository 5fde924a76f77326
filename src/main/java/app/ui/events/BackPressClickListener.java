/*
 * Forwards a button click to the activity's back-press callback, so the button acts like a system
 * back press; while that callback is null the click is ignored.
 */
package app.ui.events;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final FilterActivity fragment;

    public BackPressClickListener(FilterActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        androidx.activity.OnBackPressedCallback callback = fragment.backPressCallback;
        if (callback != null) {
            callback.handleOnBackPressed();
        }
    }
}
