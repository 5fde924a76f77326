/*
 * Adds two-finger geometry to the base detector. It reads the scaled edge slop from
 * ViewConfiguration and, on each state update, stores the vector from pointer 0 to pointer 1 for
 * both the previous and the current event. isEdgeTouched lets subclasses hold back gestures that
 * start near the screen border by testing both pointers' screen positions against the display
 * size.
 */
package gesture2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class EdgeAwareGestureDetector extends BaseGestureDetector {
    public final float edgeSlop;
    public float currFingerDiffX;
    public float currFingerDiffY;
    public float prevFingerDiffX;
    public float prevFingerDiffY;

    // True when the first or the second pointer lies within the edge slop of the screen.
    public final boolean isEdgeTouched(MotionEvent event) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: on a 1080-pixel-wide display with an edge slop of 24, rightSlop is 1056, so a
        // pointer at raw x 1060 counts as touching the edge.
        final float rightSlop = (float) metrics.widthPixels - edgeSlop;
        final float bottomSlop = (float) metrics.heightPixels - edgeSlop;
        float edgeTouched = event.getRawX();
        final float y = event.getRawY();
        // getRawX minus getX gives pointer 0's offset between screen and view coordinates; adding
        // it to pointer 1's view coordinates estimates pointer 1's screen position.
        final float offsetY = event.getRawX() - event.getX();
        final int pointCount = event.getPointerCount();
        // With a single pointer, the second position stays 0, which falls below edgeSlop whenever
        // the slop is positive, so the method then returns true.
        float point = pointCount > 1 ? offsetY + event.getX(1) : 0.0F;
        final float offsetRawY = event.getRawY() - event.getY();
        float y1 = 0.0F;
        if (event.getPointerCount() > 1) {
            y1 = offsetRawY + event.getY(1);
        }

        boolean e = edgeTouched < edgeSlop || y < edgeSlop || edgeTouched > rightSlop || y > bottomSlop;
        boolean i = point < edgeSlop || y1 < edgeSlop || point > rightSlop || y1 > bottomSlop;
        // The expression reduces to e || i: an edge hit by either pointer is enough.
        return e && i ? true : (e ? true : i);
    }

    public EdgeAwareGestureDetector(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Both events need at least two pointers, since index 1 is read from each; the differences
     * form the vector from the first finger to the second.
     */
    public final void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);
        MotionEvent prev = prevEvent;

        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        prevFingerDiffX = px1 - px0;
        prevFingerDiffY = py1 - py0;
        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        currFingerDiffX = cx1 - cx0;
        currFingerDiffY = cy1 - cy0;
    }
}
