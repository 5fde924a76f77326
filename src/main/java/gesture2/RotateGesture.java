/*
 * Detects a two-finger rotation: a second pointer going down starts the gesture unless a pointer
 * is near the screen edge, in which case the gesture waits for a move that leaves the edge. While
 * it is in progress, each move with steady pressure is reported to the listener and advances
 * prevEvent. getRotation therefore gives the angle turned since the last reported move. A pointer
 * lifting or a cancel ends the gesture through reset.
 */
package gesture2;

import android.content.Context;
import android.view.MotionEvent;

public final class RotateGesture extends EdgeAwareGestureDetector {
    public final OnRotateListener listener;
    /**
     * True while a gesture that began at the edge waits to move inward; reset clears it.
     */
    public boolean sloppyGesture;
    public RotateGesture(Context context, RotateListener listener) {
        super(context);
        this.listener = listener;
    }

    public final void onStartEvent(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // reset runs first so events left from an earlier gesture are recycled before
                // prevEvent is replaced.
                this.reset();
                this.prevEvent = MotionEvent.obtain(event);
                this.updateStateByEvent(event);
                boolean isSloppy = this.sloppyGesture = this.isEdgeTouched(event);
                if (isSloppy) {
                    return;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that started at the screen edge begins once it leaves the edge
                if (!this.sloppyGesture) {
                    return;
                }
                boolean isSloppy2 = this.sloppyGesture = this.isEdgeTouched(event);
                if (isSloppy2) {
                    return;
                }
                break;
            default:
                return;
        }

        listener.onRotateBegin();
        this.inProgress = true;
    }

    public final void onInProgressEvent(MotionEvent event, int action) {
        final OnRotateListener listener;
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                this.updateStateByEvent(event);
                if (!this.sloppyGesture) {
                    this.listener.getClass();
                }
                this.reset();
                return;
            case MotionEvent.ACTION_CANCEL:
                if (!this.sloppyGesture) {
                    listener = this.listener;
                    listener.getClass();
                }
                this.reset();
                return;
            default:
                return;
            case MotionEvent.ACTION_MOVE:
                this.updateStateByEvent(event);
                // A move whose pressure drops to 70% of the previous or less is skipped and
                // prevEvent stays put, so the next angle is measured from the last reported event;
                // 0.5 / 0.8 = 0.625 is skipped. With prevPressure 0 the ratio is NaN or infinite,
                // and only NaN is skipped.
                if (this.currPressure / this.prevPressure > 0.7f) {
                    listener = this.listener;
                    listener.onRotate(this);

                    this.prevEvent.recycle();
                    this.prevEvent = MotionEvent.obtain(event);
                    return;
                }
                return;
        }
    }

    /**
     * Extends the base reset so the edge flag does not carry into the next gesture.
     */
    public final void reset() {
        super.reset();
        this.sloppyGesture = false;
    }

    /**
     * Degrees from the previous finger vector to the current one, as previous minus current:
     * turning from (100, 0) to (0, 100) gives 0 - 90 = -90. Each atan2 lies within 180 degrees
     * either way, so the result stays between -360 and 360.
     */
    public final float getRotation() {
        return (float) ((Math.atan2(this.prevFingerDiffY, this.prevFingerDiffX) - Math.atan2(this.currFingerDiffY, this.currFingerDiffX)) * 180.0 / 3.141592653589793);
    }

    public static abstract interface OnRotateListener {
        void onRotate(RotateGesture gesture);

        void onRotateBegin();
    }


    /**
     * No-op implementation of both callbacks, so callers can override only the ones they need.
     */
    public static class RotateListener implements OnRotateListener {
        public void onRotate(RotateGesture gesture) {}

        public void onRotateBegin() {}
    }
}
