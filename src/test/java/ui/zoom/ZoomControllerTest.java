/*
 * A single Robolectric test of ZoomController leaving a zoomed view. ZoomView combines a
 * GestureImageView with PositionAnimatorHolder so the controller can accept it. The test enters
 * the view's position animator without animation, sets its state to 0.8, and marks the controller
 * exiting before calling exit.
 */
package ui.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.views.GestureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import animation.PositionAnimatorHolder;

@RunWith(RobolectricTestRunner.class)
public class ZoomControllerTest {

    static final class ZoomView extends GestureImageView implements PositionAnimatorHolder {
        ZoomView(Context context) {
            super(context);
        }
    }

    @Test
    public void exitAfterThreeQuartersGoesBackToTheFullState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The animator measures the display through its view's context.
        ZoomView view = new ZoomView(new ContextWrapper(activity) {
            @Override
            public Display getDisplay() {
                return activity.getWindowManager().getDefaultDisplay();
            }
        });
        ViewPositionAnimator animator = view.getPositionAnimator();
        animator.enter(false);
        // 0.8 is past the three quarters named in the test. From there, exit must aim the animator
        // back at position 1 and not leave a transition running.
        animator.setState(0.8f, false, false);
        ZoomController zoom = new ZoomController(view, view.getController());
        zoom.exiting = true;
        zoom.exit();
        assertEquals(1f, animator.getToPosition(), 0f);
        assertFalse(zoom.isTransitioning());
    }
}
