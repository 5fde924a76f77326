/*
 * Checks that the splash screen stays up while its animation runs, then starts GetMediaActivity
 * and finishes itself. The choreographer is paused so frames follow the looper clock, and play
 * advances that clock in 16 ms steps. Animation time therefore passes only as the test lets it.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;

@RunWith(RobolectricTestRunner.class)
public class BissmillahActTest {

    /** Lets the given time pass frame by frame. */
    private static void play(int millis) {
        // Each step is one frame of about 16 ms: 2000 ms gives 125 steps and 10000 ms gives 625.
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void splashHandsOverToTheHomeScreenWhenItsAnimationEnds() {
        // frames follow the clock, as on a device
        ShadowChoreographer.setPaused(true);
        BissmillahAct splash = Robolectric.buildActivity(BissmillahAct.class).setup().get();
        play(2000);
        assertNull("the name is still showing", shadowOf(splash).getNextStartedActivity());

        // After 2 s nothing has started; by 12 s in total the hand-over to the home screen must
        // have happened.
        play(10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GetMediaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
