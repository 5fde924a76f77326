/*
 * Emits particles over time according to a configured timespan and builds each one from a Party's
 * random choices of size, colour, shape, speed and angle. createParticles adds frame time to
 * particleTimer and turns every whole config.elapsed interval into one particle until
 * config.millis milliseconds have passed, which never happens when millis is 0. toAbsolute
 * resolves positions against the draw area and handles absolute, relative and random in-between
 * positions. elapsedTime counts milliseconds and particleTimer counts seconds, and both carry over
 * between calls.
 */
package particles;

import android.graphics.Rect;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import particles2.ParticleSize;
import particles2.Party;
import shapes.Size;
import shapes.Vector2;

public final class ParticleSystem extends BaseEmitter {

    public final TimeSpan config;

    public final float density;

    public float elapsedTime;

    public float particleTimer;

    public final Random random;

    /**
     * Relative positions are fractions of the draw area, so (0.5, 0.25) on a 1080x1920 rect gives
     * (540, 480); any other ParticleSize subtype throws NoWhenBranchMatchedException.
     */
    public final ParticleSize.AbsolutePosition toAbsolute(ParticleSize particleSize, Rect rect) {
        ParticleSize.AbsolutePosition result;
        if (particleSize instanceof ParticleSize.AbsolutePosition) {
            ParticleSize.AbsolutePosition absolute = (ParticleSize.AbsolutePosition) particleSize;
            float x = absolute.x;
            float y = absolute.y;
            result = new ParticleSize.AbsolutePosition(x, y);
        } else {
            if (!(particleSize instanceof ParticleSize.RelativePosition)) {
                if (!(particleSize instanceof ParticleSize.BetweenPosition)) {
                    throw new NoWhenBranchMatchedException();
                }
                // Both bounds are resolved to pixels, then a random point between them is picked.
                ParticleSize.BetweenPosition between = (ParticleSize.BetweenPosition) particleSize;
                ParticleSize.AbsolutePosition min = toAbsolute(between.min, rect);
                ParticleSize.AbsolutePosition max = toAbsolute(between.max, rect);
                float nextFloat = this.random.nextFloat();
                float maxX = max.x;
                float minX = min.x;
                float x = android.support.v4.media.ExtractedHelpers.plusScaledDifference(maxX, minX, nextFloat, minX);
                float nextFloat2 = this.random.nextFloat();
                float maxY = max.y;
                float minY = min.y;
                float y = android.support.v4.media.ExtractedHelpers.plusScaledDifference(maxY, minY, nextFloat2, minY);
                return new ParticleSize.AbsolutePosition(x, y);
            }
            float width = rect.width();
            ParticleSize.RelativePosition relative = (ParticleSize.RelativePosition) particleSize;
            float x = width * (float) relative.x;
            float height = (float) rect.height() * (float) relative.y;
            result = new ParticleSize.AbsolutePosition(x, height);
        }
        return result;
    }

    public ParticleSystem(TimeSpan timeSpan, float density) {
        Random random = new Random();
        Intrinsics.checkNotNullParameter(timeSpan, "emitterConfig");
        this.config = timeSpan;
        this.density = density;
        this.random = random;
    }

    /**
     * Makes the particles due in this frame: one per config.elapsed seconds of frame time, while
     * the emitting time (config.millis, 0 for no end) has not run out.
     */
    @Override
    public final List<Particle> createParticles(float deltaTime, Party party, Rect drawArea) {
        this.particleTimer += deltaTime;
        float emittingTime = this.config.millis / 1000.0f;
        // A first frame longer than the whole emitting time makes only that time's particles.
        if (this.elapsedTime == 0.0f && deltaTime > emittingTime) {
            this.particleTimer = emittingTime;
        }
        List<Particle> created = new ArrayList<>();
        if (this.particleTimer >= this.config.elapsed && !isFinished()) {
            // Counts the whole intervals due and keeps the remainder: with elapsed 0.01, a 0.016 s
            // frame gives one particle and carries 0.006, so the next 0.016 s frame reaches 0.022
            // and makes two.
            int amount = (int) (this.particleTimer / this.config.elapsed);
            for (int i = 0; i < amount; i++) {
                created.add(createParticle(party, drawArea));
            }
            this.particleTimer %= this.config.elapsed;
        }
        // Kept in milliseconds to match config.millis in isFinished.
        this.elapsedTime += deltaTime * 1000.0f;
        return created;
    }

    public final Particle createParticle(Party party, Rect drawArea) {
        Size size = party.size.get(this.random.nextInt(party.size.size()));
        ParticleSize.AbsolutePosition position = toAbsolute(party.position, drawArea);
        // Mass is raised by a random share of its variance: a mass of 1 with variance 0.2 gives
        // 1.0 to 1.2.
        float mass = size.mass + size.mass * this.random.nextFloat() * size.massVariance;
        // Speed is picked between speed and maxSpeed unless maxSpeed is -1; the direction lies
        // within spread degrees around angle.
        float speed = party.maxSpeed == -1.0f ? party.speed : (party.maxSpeed - party.speed) * this.random.nextFloat() + party.speed;
        // A spread of exactly 1 uses angle unchanged; otherwise angle 90 with spread 60 picks a
        // direction from 60 to 120 degrees.
        double angle = party.spread == 1 ? party.angle : party.angle - party.spread / 2 + party.spread * this.random.nextDouble();
        double radian = Math.toRadians(angle);
        Vector2 push = new Vector2(speed * (float) Math.cos(radian), speed * (float) Math.sin(radian));
        // maxSpeed and maxForce are passed as -1, so Particle.update never clamps speed;
        // timeToLive serves as both lifespan and remaining life.
        Particle particle = new Particle(new Vector2(position.x, position.y), party.colors.get(this.random.nextInt(party.colors.size())), mass, party.timeToLive, party.shapes.get(this.random.nextInt(party.shapes.size())), party.timeToLive, party.fadeOutEnabled, push, party.damping, -1.0f, -1.0f, this.elapsedTime);
        // Converts dp to pixels, e.g. 8 dp at density 2.75 gives 22 px.
        particle.width = size.sizeInDp * this.density;
        // Varies the rotation speed by up to its variance either way: speed 10 with variance 0.5
        // gives 5 to 15 before multiplier2D scales it.
        float rotationSpeed = party.rotation.enabled ? party.rotation.speed + party.rotation.speed * party.rotation.variance * (this.random.nextFloat() * 2.0f - 1.0f) : 0.0f;
        particle.rotationSpeed = rotationSpeed * party.rotation.multiplier2D;
        return particle;
    }

    @Override
    public final boolean isFinished() {
        // A millis of 0 never finishes; with 2000, emission stops once 2000 ms have been counted.
        return this.config.millis > 0L && this.elapsedTime >= this.config.millis;
    }
}
