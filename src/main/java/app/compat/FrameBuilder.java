/*
 * Holds a GestureDetector built for the given listener and feeds it the touch events passed to
 * handleTouch, so gestures reach the listener's callbacks.
 */
package app.compat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

@Deprecated
public final class FrameBuilder {
    public final GestureDetector mDetector;


    public FrameBuilder(Context context, GestureDetector.SimpleOnGestureListener listener) {
        mDetector = new GestureDetector(context, listener, null);
    }


    public final void handleTouch(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
    }
}
