/*
 * Stops the cut-out screen on click, clearing running before releaseAndReturn is called so that
 * call already sees the stopped state.
 */
package app.ui.events;

import android.view.View;

public final class ResetClickListener3 implements View.OnClickListener {
    public final CutOutActivity fragment;
    @Override
    public void onClick(View view) {
        CutOutActivity fragment = this.fragment;
        fragment.running = false;
        fragment.releaseAndReturn();
    }
    public ResetClickListener3(CutOutActivity fragment) {
        this.fragment = fragment;
    }
}
