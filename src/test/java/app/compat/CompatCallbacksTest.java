/*
 * Checks two compatibility callbacks. KeyEventDispatcher hands a key event to its handler and
 * returns the handler's result, or false when there is no handler. InvalidateOnAnimationUpdate,
 * built over a WindowDelegate's animated view, invalidates that view's parent on an animation
 * frame.
 */
package app.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcompat.WindowDelegate;

@RunWith(RobolectricTestRunner.class)
public class CompatCallbacksTest {

    @Test
    public void keyEventReachesTheHandler() {
        final KeyEvent[] received = new KeyEvent[1];
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        boolean handled = KeyEventDispatcher.dispatchKeyEvent(keyEvent -> {
            received[0] = keyEvent;
            return true;
        }, null, null, event);
        assertTrue(handled);
        assertSame(event, received[0]);
        // With a null handler the event is not handled.
        assertFalse(KeyEventDispatcher.dispatchKeyEvent(null, null, null, event));
    }

    @Test
    public void animationFrameRedrawsTheAnimatedViewsParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View bar = new View(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        WindowDelegate delegate = new WindowDelegate();
        delegate.animatedView = bar;
        // Adding the child may already have invalidated the parent, so the flag is cleared to see
        // only the frame's effect.
        shadowOf(parent).clearWasInvalidated();
        new InvalidateOnAnimationUpdate(new WindowDelegate.AnimatedViewHolder(delegate), bar).onAnimationUpdate(ValueAnimator.ofFloat(0f, 1f));
        assertTrue(shadowOf(parent).wasInvalidated());
    }
}
