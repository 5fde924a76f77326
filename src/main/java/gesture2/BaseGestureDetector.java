/*
 * Base for touch gesture detectors: onTouchEvent masks the action and hands it to onStartEvent
 * until a subclass sets inProgress, then to onInProgressEvent. Subclasses store a copy of the
 * starting event in prevEvent and call updateStateByEvent to refresh currEvent and both pressures.
 * reset recycles both stored events and ends the gesture.
 */
package gesture2;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    public final Context context;
    public float currPressure;
    public MotionEvent currEvent;
    public MotionEvent prevEvent;
    public boolean inProgress;
    public float prevPressure;
    public BaseGestureDetector(Context context) { this.context = context; }

    public final void onTouchEvent(MotionEvent event) {
        // Masking with 0xff (MotionEvent.ACTION_MASK) drops the pointer index bits, so
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP match their constants for any pointer.
        int action = event.getAction() & 0xff;
        if (!inProgress) {
            onStartEvent(event, action);
        } else {
            onInProgressEvent(event, action);
        }
    }

    public abstract void onStartEvent(MotionEvent event, int action);
    public abstract void onInProgressEvent(MotionEvent event, int action);

    public void reset() {
        MotionEvent motionEvent = this.prevEvent;
        if (motionEvent != null) {
            motionEvent.recycle();
            this.prevEvent = null;
        }
        MotionEvent motionEvent2 = this.currEvent;
        if (motionEvent2 != null) {
            motionEvent2.recycle();
            this.currEvent = null;
        }
        this.inProgress = false;
    }

    /**
     * prevEvent must already be set, since its pressure is read without a null check; each
     * pressure is taken at that event's action index.
     */
    public void updateStateByEvent(MotionEvent event) {
        MotionEvent motionEvent = this.prevEvent;
        MotionEvent motionEvent2 = this.currEvent;
        if (motionEvent2 != null) {
            motionEvent2.recycle();
            this.currEvent = null;
        }
        // The old copy is recycled before a new one is obtained, and a copy is kept because the
        // event passed in may be reused by the framework after dispatch.
        this.currEvent = MotionEvent.obtain(event);
        event.getEventTime();
        motionEvent.getEventTime();
        this.currPressure = event.getPressure(event.getActionIndex());
        this.prevPressure = motionEvent.getPressure(motionEvent.getActionIndex());
    }
}
