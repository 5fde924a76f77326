/*
 * Listens to a GestureStateController and, on each state change or reset, pushes the GestureState
 * into a GestureFrameLayout and redraws it. Both callbacks run the same three steps.
 */
package gesture;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

import app.gestures.GestureState;
import app.gestures.GestureStateController;

public final class GestureMatrixUpdater implements GestureStateController.StateListener {
    public final GestureFrameLayout layout;

    public GestureMatrixUpdater(GestureFrameLayout gestureFrameLayout) {
        this.layout = gestureFrameLayout;
    }

    @Override
    public final void onStateChanged(GestureState state) {
        GestureFrameLayout gestureFrameLayout = this.layout;
        // The layout's i is passed to state.get, then i.invert is called with j; both run before
        // invalidate, so the redraw sees the updated fields.
        state.get(gestureFrameLayout.i);
        gestureFrameLayout.i.invert(gestureFrameLayout.j);
        gestureFrameLayout.invalidate();
    }

    @Override
    public final void onStateReset(GestureState state) {
        GestureFrameLayout gestureFrameLayout = this.layout;
        state.get(gestureFrameLayout.i);
        gestureFrameLayout.i.invert(gestureFrameLayout.j);
        gestureFrameLayout.invalidate();
    }
}
