package particles;

import j7.Checks;

import s7.ParticleShape;
import s7.Vector2;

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

    /**
     * Velocity always starts at zero, whatever is passed; only acceleration, friction and the
     * speed and force caps move it later.
     */
    public Particle(Vector2 location, int color, float mass, float lifespan, ParticleShape shape, long timeToLive, boolean fadeOut, Vector2 acceleration, float friction, float maxSpeed, float maxForce, float spawnTime) {
        Vector2 velocity = new Vector2(0.0f, 0.0f);
        // Fails fast on a null shape; location and acceleration are not checked and may be null.
        Checks.checkNotNullParameter(shape, "shape");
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
        // currentMass starts equal to mass so later changes never alter the original value.
        this.currentMass = mass;
        this.frameRate = 60.0f;
        // Gravity is a fixed downward pull of 0.02 per step, set here and not taken from the
        // caller.
        this.gravity = new Vector2(0.0f, 0.02f);
        // Alpha starts fully opaque at 255.
        this.alpha = 255;
        this.alive = true;
    }
}
