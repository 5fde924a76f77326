/*
 * Holds one particle's physical state and advances it frame by frame. Velocity starts at zero, the
 * acceleration given at creation acts as a one-off push, and gravity is added on every update.
 * update also fades and retires the particle and writes alpha into currentColor for drawing.
 */
package particles;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

import shapes.ParticleShape;
import shapes.Vector2;

public final class Particle {

    public Vector2 location;

    public final int color;
    public final float mass;

    public final float lifespan;

    public final ParticleShape shape;

    public long timeToLive;

    public final boolean fadeOut;

    public Vector2 velocity;

    public Vector2 acceleration;

    public float friction;

    public final float maxSpeed;

    public final float maxForce;

    public final float spawnTime;

    public float rotation;
    public float currentMass;
    public float frameRate;
    public Vector2 gravity;
    public int alpha;

    public float rotationSpeed;

    public int currentColor;

    public boolean alive;

    public float width;

    public Particle(Vector2 location, int color, float mass, float lifespan, ParticleShape shape, long timeToLive, boolean fadeOut, Vector2 acceleration, float friction, float maxSpeed, float maxForce, float spawnTime) {
        // Velocity starts at rest; motion comes from the acceleration argument on the first
        // update.
        Vector2 velocity = new Vector2(0.0f, 0.0f);
        Intrinsics.checkNotNullParameter(shape, "shape");
        this.location = location;
        this.color = color;
        this.mass = mass;
        this.lifespan = lifespan;
        this.shape = shape;
        this.timeToLive = timeToLive;
        this.fadeOut = fadeOut;
        this.velocity = velocity;
        this.acceleration = acceleration;
        this.friction = friction;
        this.maxSpeed = maxSpeed;
        this.maxForce = maxForce;
        this.spawnTime = spawnTime;
        this.currentMass = mass;
        this.frameRate = 60.0f;
        // A pull of 0.02 along y per frame, divided by the current mass, so a mass of 2 gets 0.01.
        this.gravity = new Vector2(0.0f, 0.02f);
        this.alpha = 255;
        this.alive = true;
    }

    /**
     * Moves the particle one frame: the pending push and gravity (less for heavier particles)
     * add to velocity, friction slows it, and location moves by it. Once timeToLive has run out
     * it fades (or is gone at once without fadeOut); past the bottom of drawArea it dies.
     */
    public final void update(float deltaTime, Rect drawArea) {
        // frameRate is 1/deltaTime, so deltaTime * frameRate below is 1 for any positive delta: at
        // 0.016 s frameRate is 62.5 and each call moves by the full velocity; a zero delta falls
        // back to 60 and moves nothing.
        this.frameRate = deltaTime > 0.0f ? 1.0f / deltaTime : 60.0f;
        if (this.location.y > drawArea.height()) {
            this.alpha = 0;
            this.alive = false;
            return;
        }
        this.acceleration.addScaled(this.gravity, 1.0f / this.currentMass);
        this.velocity.add(this.acceleration);
        // Clearing the accumulated acceleration makes the creation push act only once.
        this.acceleration = new Vector2(0.0f, 0.0f);
        this.velocity.mult(this.friction);
        float speed = (float) Math.hypot(this.velocity.x, this.velocity.y);
        // A non-positive maxSpeed turns clamping off; otherwise the velocity is scaled back to
        // exactly maxSpeed.
        if (this.maxSpeed > 0.0f && speed > this.maxSpeed) {
            this.velocity.mult(this.maxSpeed / speed);
        }
        this.location.addScaled(this.velocity, deltaTime * this.frameRate);
        this.timeToLive -= (long) (deltaTime * 1000.0f);
        if (this.timeToLive <= 0L) {
            // Each frame past the end of life takes 5 off alpha, so a full 255 fades in 51 frames;
            // without fadeOut alpha drops to 0 at once.
            this.alpha = this.fadeOut ? Math.max(0, this.alpha - (int) (5.0f * deltaTime * this.frameRate)) : 0;
        }
        this.rotation += this.rotationSpeed * deltaTime * this.frameRate;
        if (this.rotation >= 360.0f) {
            this.rotation = 0.0f;
        }
        this.currentColor = (this.alpha << 24) | (this.color & 0xffffff);
        this.alive = this.alpha > 0;
    }
}
