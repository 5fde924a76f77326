/*
 * Robolectric tests that feed synthetic MotionEvents to DragDetector and RotateGesture and check
 * what their callbacks report. event() builds one event from x, y pairs, one pointer per pair.
 * dragDetector() appends each reported delta.x to moves. JUnit makes a new instance for each test,
 * so that list starts empty every time.
 */
package gesture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Float> moves = new ArrayList<>();

    private DragDetector dragDetector() {
        return new DragDetector(context, new DragDetector.DragCallback() {
            @Override
            public boolean onMove(DragDetector detector) {
                moves.add(detector.delta.x);
                return true;
            }
        });
    }

    /**
     * Pointer i gets id i and coordinates xy[2i], xy[2i+1]. For example, (100, 200, 200, 200)
     * gives two pointers. With an odd number of values, the last one is dropped by the integer
     * division.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
        }
        // All the remaining arguments are neutral: zero times, meta and button state, device, edge
        // flags, source and flags, with precision 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void dragReportsItsDistance() {
        DragDetector detector = dragDetector();
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 100));
        // Measured from the down, then from each accepted move.
        assertEquals(List.of(30f, 20f), moves);
        // The total is the sum of the accepted moves, 30 + 20 = 50, which equals 150 - 100 from
        // the down.
        assertEquals(50f, detector.totalTranslation.x, 0.01f);
    }

    @Test
    public void tapIsNoDrag() {
        DragDetector detector = dragDetector();
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        assertTrue(moves.isEmpty());
        // A down followed by an up with no movement leaves the detector idle.
        assertTrue(!detector.inProgress);
    }

    @Test
    public void twoFingerTurnReportsItsAngle() {
        final float[] angle = new float[1];
        RotateGesture detector = new RotateGesture(context, new RotateGesture.RotateListener() {
            @Override
            public void onRotate(RotateGesture gesture) {
                angle[0] += gesture.getRotation();
            }
        });
        // The two fingers, at (100, 200) and (200, 200), form a line that points right.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200));
        assertTrue(detector.inProgress);
        // The second finger turns a quarter round the first: from pointing right to pointing down.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 100, 300));
        // The angle is summed over every onRotate call, and the total for the quarter turn must
        // come to -90 degrees.
        assertEquals(-90f, angle[0], 0.01f);
    }
}
