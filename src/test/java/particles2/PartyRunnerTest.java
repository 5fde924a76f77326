/*
 * Runs a 50 ms particle burst from PartyPreset through PartyRunner in frames of 1/60 s over a 1000
 * px area. The first frame must contain particles. Frames then continue until isDoneEmitting()
 * turns true, capped at 2000 frames, and after that a render must return no particles.
 */
package particles2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import particles.Duration;
import particles.TimeSpan;

@RunWith(RobolectricTestRunner.class)
public class PartyRunnerTest {

    @Test
    public void burstShowsParticlesThenEndsWhenAllHaveFaded() {
        TimeSpan span = new TimeSpan(new Duration(50, TimeUnit.MILLISECONDS));
        span.elapsed = 0.001f;
        PartyRunner runner = new PartyRunner(new PartyPreset(span).party);
        Rect area = new Rect(0, 0, 1000, 1000);
        assertFalse(runner.render(1 / 60f, area).isEmpty());
        int frames = 0;
        while (!runner.isDoneEmitting() && frames < 2000) {
            runner.render(1 / 60f, area);
            frames++;
        }
        assertTrue(runner.isDoneEmitting());
        assertTrue(runner.render(1 / 60f, area).isEmpty());
    }
}
