/*
 * Serializable shadow parameters held in public fields that callers edit in place.
 */
package app.effect;

import java.io.Serializable;

/**
 * A shadow effect: blur radius, colour and offset.
 */
public final class EffectSpec implements Serializable {
    public float radius;
    public int color;
    public float offsetX;
    public float offsetY;

    public EffectSpec(float radius, int color, float offsetX, float offsetY) {
        this.radius = radius;
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Returns a separate instance with the same four primitive values, so editing one leaves the
     * other unchanged.
     */
    public final EffectSpec copy() {
        return new EffectSpec(this.radius, this.color, this.offsetX, this.offsetY);
    }
}
