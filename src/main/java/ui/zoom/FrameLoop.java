/*
 * Repeats step() on the next animation frame after a 10 ms delay until it returns false;
 * schedule() first removes any pending post, so only one run is queued.
 */
package ui.zoom;

import android.view.View;

public abstract class FrameLoop implements Runnable {
    public final View view;

    public FrameLoop(final View view) {
        this.view = view;
    }

    public abstract boolean step();

    public final void schedule() {
        final View aView = view;
        aView.removeCallbacks(this);
        aView.postOnAnimationDelayed(this, 10);
    }

    @Override
    public final void run() {
        if (step()) schedule();
    }
}
