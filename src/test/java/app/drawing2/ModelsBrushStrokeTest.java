/*
 * Feeds a press, one move and a release to a PathStrokeHandler using the manager's default brush,
 * then checks the smoothed path and the pixels it draws.
 */
package app.drawing2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drawing.TouchSample;
import app.penbrush.GradientBrush;

@RunWith(RobolectricTestRunner.class)
public class ModelsBrushStrokeTest {

    @Test
    public void strokeFromTouchSamplesFollowsTheMidpointCurves() {
        BrushManager manager = new BrushManager(RuntimeEnvironment.getApplication().getResources());
        Brush brush = manager.getBrush();
        assertTrue(brush instanceof GradientBrush);
        brush.setOpacity(1f);
        brush.setWidth(6);

        PathStrokeHandler handler = new PathStrokeHandler();
        handler.setBrush(brush);
        handler.onColorSelected(new TouchSample(MotionEvent.ACTION_DOWN, 10f, 10f));
        handler.onColorSelected(new TouchSample(MotionEvent.ACTION_MOVE, 30f, 30f, 50f, 10f));
        handler.onColorSelected(new TouchSample(MotionEvent.ACTION_UP, 70f, 10f));

        // Each curve ends at a midpoint: (20, 20) lies halfway from (10, 10) to (30, 30), and (40,
        // 20) halfway from (30, 30) to (50, 10). The release closes the path with a straight line
        // to (70, 10).
        Path expected = new Path();
        expected.moveTo(10f, 10f);
        expected.quadTo(10f, 10f, 20f, 20f);
        expected.quadTo(30f, 30f, 40f, 20f);
        expected.lineTo(70f, 10f);
        // Both paths are flattened to points within 0.5 px and compared to within 0.001.
        assertArrayEquals(expected.approximate(0.5f), handler.path.approximate(0.5f), 0.001f);

        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        handler.draw(new Canvas(bitmap));
        // The manager's starting colour is on the stroke's straight end, and not off the stroke.
        int onStroke = bitmap.getPixel(60, 13);
        // (60, 13) lies on the straight end: the line from (40, 20) to (70, 10) is at y 13.3 when
        // x is 60, inside the 6 px width.
        assertTrue(Color.alpha(onStroke) > 200);
        assertEquals(Color.red(-9999532), Color.red(onStroke), 8);
        assertEquals(Color.blue(-9999532), Color.blue(onStroke), 8);
        // (5, 35) lies far from every segment, so it stays transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(5, 35)));
    }
}
