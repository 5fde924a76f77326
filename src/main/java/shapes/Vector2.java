package shapes;

/**
 * A 2D vector that particles move by; the operations change it in place.
 */
public final class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Changes this vector in place; v.add(v) doubles it.
     */
    public final void add(Vector2 other) {
        this.x += other.x;
        this.y += other.y;
    }

    public final void mult(float factor) {
        this.x *= factor;
        this.y *= factor;
    }

    /**
     * Adds other×factor without changing other. For example, a velocity times a frame time gives
     * the position step.
     */
    public final void addScaled(Vector2 other, float factor) {
        this.x += other.x * factor;
        this.y += other.y * factor;
    }
}
