package gesture2;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class DragDetector extends BaseGestureDetector {
    /**
     * Shared instance used as delta whenever the pointer count changes. Changing its fields would
     * alter every later zero delta.
     */
    public static final PointF ZERO_PT = new PointF();

    public PointF delta;
    public PointF currFocus;
    public PointF prevFocus;

    public final OnMoveListener listener;

    public PointF totalTranslation = new PointF();

    public DragDetector(Context context, DragCallback listener) {
        super(context);
        this.listener = listener;
        this.delta = new PointF();
    }

    @Override
    public final void onStartEvent(MotionEvent event, int action) {
        OnMoveListener callback;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();

                // prevEvent must exist before updateStateByEvent reads it.
                prevEvent = MotionEvent.obtain(event);
                updateStateByEvent(event);

                break;
            case MotionEvent.ACTION_MOVE:
                callback = listener;
                callback.getClass();

                // The first move after a down starts the gesture. No move is reported on this
                // event.
                inProgress = true;
                break;
        }
    }

    @Override
    public final void onInProgressEvent(MotionEvent event, int action) {
        OnMoveListener callback;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                callback = listener;
                callback.getClass();

                reset();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);

                // Only accept the event if our relative pressure is within
                // 70% of the previous.
                // prevEvent advances only when onMove returns true, so after a false the next
                // delta is measured from the last accepted event.
                if (currPressure / prevPressure > 0.7f && listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                } else {
                    // This delta will be measured again from the same prevEvent, so take it back
                    // out of the total.
                    totalTranslation.x -= delta.x;
                    totalTranslation.y -= delta.y;
                }
            }
        }
    }

    @Override
    public final void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        final MotionEvent prev = prevEvent;

        currFocus = getFocusPoint(event);
        prevFocus = getFocusPoint(prev);

        // Check if we have a sufficient difference in pointer count
        // In order to change the center properly:
        boolean change = prev.getPointerCount() != event.getPointerCount();

        // Adding or lifting a finger makes the mean point jump. For one finger at (100,100) plus a
        // new one at (300,100), the focus moves to (200,100) but delta stays (0,0).
        delta = change ? ZERO_PT :
                new PointF(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);

        // Update the total
        totalTranslation.x += delta.x;
        totalTranslation.y += delta.y;
    }

    /**
     * Example: pointers at (0,0) and (100,50) give (50,25).
     */
    public static PointF getFocusPoint(MotionEvent e) {
        // Focal point is the mean x and y of all pointers.
        final int count = e.getPointerCount();
        float sumX = 0, sumY = 0;

        for (int i = 0; i < count; i++) {
            sumX += e.getX(i);
            sumY += e.getY(i);
        }

        return new PointF(sumX / count, sumY / count);
    }

    public static interface OnMoveListener {
        boolean onMove(DragDetector detector);
    }

    public static class DragCallback implements OnMoveListener {
        @Override
        public boolean onMove(DragDetector detector) {
            return false;
        }
    }
}
