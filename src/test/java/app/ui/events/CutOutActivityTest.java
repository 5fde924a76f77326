/*
 * Saves a project under "current_work" with Color.BLUE in its rotation field, opens CutOutActivity
 * on it, and traces a straight stroke on its CutView with synthetic touches. The test then expects
 * one recorded cut, clear pixels under the stroke and blue elsewhere. The undo and redo buttons
 * must restore the cut area and then clear it again.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.colorpick.ObjectFileStore;
import app.model.effect.ProjectState;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;

/** The cut-out screen on a plain blue background workspace. */
@RunWith(RobolectricTestRunner.class)
public class CutOutActivityTest {

    /**
     * The down time and event time are the same instant, and the event is recycled once dispatch
     * returns, so the view must not hold on to it.
     */
    private static void touch(CutView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Draws the whole view into a fresh bitmap on each call, so the reading shows what the screen
     * displays, cuts included, rather than the raw image.
     */
    private static int pixel(CutView view, float x, float y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel((int) x, (int) y);
    }

    @Test
    public void theTracedStrokeIsCutAwayUndoneAndRedone() {
        ProjectState project = new ProjectState();
        project.rotation = Color.BLUE;
        project.opacity = 3;
        ObjectFileStore.writeObject(RuntimeEnvironment.getApplication(), project, "current_work");

        CutOutActivity act = Robolectric.buildActivity(CutOutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class)).setup().visible().get();
        // Runs the tasks queued during setup, so the view has its image bitmap before the null
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        CutView view = act.cutView;
        assertNotNull(view.getImageBitmap());

        float x = view.centerXBrush;
        float y = view.centerYBrush;
        float start = view.getPointRedEntity().getCenter().x;
        // The finger moves brushOffset below the brush centre, yet the checks read row y, so the
        // cut is expected along the brush centre rather than under the finger.
        touch(view, MotionEvent.ACTION_DOWN, start, y + view.brushOffset);
        // Ten moves of 10 pixels carry the finger from start to start + 100, where it lifts.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, start + step * 10, y + view.brushOffset);
        }
        touch(view, MotionEvent.ACTION_UP, start + 100, y + view.brushOffset);

        assertEquals(1, view.cuts.size());
        assertEquals(0, Color.alpha(pixel(view, x + 50, y)));
        // A point five pixels above the bottom edge lies away from the stroke, so the cut must
        // stay local.
        assertEquals(Color.BLUE, pixel(view, x + 50, view.getHeight() - 5));

        act.undoButton.performClick();
        assertEquals(Color.BLUE, pixel(view, x + 50, y));

        act.redoButton.performClick();
        assertEquals(0, Color.alpha(pixel(view, x + 50, y)));
    }
}
