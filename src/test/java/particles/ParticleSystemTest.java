/*
 * Robolectric tests that step a particle emitter frame by frame and update single particles,
 * checking how many particles are made over a fixed duration, where they spawn inside a region
 * between two points, how a particle moves by its starting push, and when it dies from age or from
 * leaving the area. Each emitter test builds a 100 ms TimeSpan, sets its elapsed to 0.01 s, and
 * hands it to both a Party and a ParticleSystem. The particle tests call update with a 1/60 s step
 * against the shared 200 by 400 area.
 */
package particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import particles2.ParticleSize;
import particles2.Party;
import particles2.PartyPreset;
import particles2.Rotation;
import shapes.ParticleShape;
import shapes.Size;
import shapes.Vector2;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {

    /**
     * Its centre, (100, 200), is where the relative position (0.5, 0.5) lands, and its bottom edge
     * at y 400 is the line the last test crosses.
     */
    private final Rect area = new Rect(0, 0, 200, 400);

    @Test
    public void emitsOneParticlePerIntervalUntilTheDurationEnds() {
        TimeSpan span = new TimeSpan(new Duration(100, TimeUnit.MILLISECONDS));
        // 0.01 s matches the one particle per 10 ms that the count below depends on.
        span.elapsed = 0.01f;
        Party party = new PartyPreset(span).party;
        ParticleSystem system = new ParticleSystem(span, 1.0f);
        int made = 0;
        // Ten frames of 0.02 s cover 200 ms, twice the duration, so the emitter runs out partway
        // through. The 9 to 10 range allows for rounding at the boundary.
        for (int frame = 0; frame < 10; frame++) {
            made += system.createParticles(0.02f, party, area).size();
        }
        // 100 ms at one particle per 10 ms, then nothing more.
        assertTrue(made >= 9 && made <= 10);
        assertTrue(system.isFinished());
        // Once finished, further frames must add nothing.
        assertEquals(0, system.createParticles(0.02f, party, area).size());
    }

    @Test
    public void partyBetweenTwoPositionsEmitsWithinThem() {
        TimeSpan span = new TimeSpan(new Duration(100, TimeUnit.MILLISECONDS));
        span.elapsed = 0.01f;
        // Resolves against the 200 by 400 area to a box from (10, 20) to (100, 200).
        ParticleSize between = new ParticleSize.BetweenPosition(new ParticleSize.AbsolutePosition(10f, 20f), new ParticleSize.RelativePosition(0.5, 0.5));
        Party party = new Party(0, 360, 30f, 0f, 0.9f, List.of(Size.SMALL), List.of(0xff0000), List.of(ParticleShape.Square.INSTANCE), 2000L, true, between, 0, new Rotation(0), span);
        // A single 0.05 s step at 10 ms per particle should yield several particles.
        List<Particle> made = new ParticleSystem(span, 1.0f).createParticles(0.05f, party, area);
        assertFalse(made.isEmpty());
        // Between (10, 20) and the area's middle (100, 200).
        for (Particle particle : made) {
            assertTrue(particle.location.x >= 10f && particle.location.x <= 100f);
            assertTrue(particle.location.y >= 20f && particle.location.y <= 200f);
        }
    }

    @Test
    public void particleMovesByItsPushAndDiesWhenItsTimeRunsOut() {
        // With a push of (4, 0), one update moves x from 10 to 14, so the push is applied per
        // update and not scaled by the 1/60 s step. y must still grow although the push has no
        // vertical part.
        Particle particle = new Particle(new Vector2(10f, 10f), 0xff0000, 5f, 100f, ParticleShape.Square.INSTANCE, 100L, false, new Vector2(4f, 0f), 1f, -1f, -1f, 0f);
        particle.update(1 / 60f, area);
        assertEquals(14f, particle.location.x, 0.01f);
        assertTrue(particle.location.y > 10f);
        assertTrue(particle.alive);
        // Together with the first update this makes seven steps of 1/60 s, about 117 ms, which the
        // particle must not outlive.
        for (int frame = 0; frame < 6; frame++) {
            particle.update(1 / 60f, area);
        }
        assertFalse(particle.alive);
    }

    @Test
    public void particleBelowTheAreaDies() {
        // y 401 is already past the 400 px bottom, and the push is zero with a 1000 lifetime, so
        // only the position can end it.
        Particle particle = new Particle(new Vector2(10f, 401f), 0, 5f, 100f, ParticleShape.Circle.INSTANCE, 1000L, true, new Vector2(0f, 0f), 1f, -1f, -1f, 0f);
        particle.update(1 / 60f, area);
        assertFalse(particle.alive);
    }
}
