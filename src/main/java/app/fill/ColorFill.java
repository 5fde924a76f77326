package app.fill;

import java.io.Serializable;

import app.model.effect.GradientSpec;

/**
 * The fill of an overlay shape: its type, its gradient and its effect.
 */
public final class ColorFill implements Serializable {
    public int type;
    public Serializable gradient;
    public Serializable effect;
    /** Where the fill's gradient turns from its first colour to its second, 0..1. */
    public float ratio;

    /**
     * Leaves gradient and effect null and ratio 0 until the caller sets them.
     */
    public ColorFill(int type) {
        this.type = type;
    }

    /** A solid fill of one colour. */
    public ColorFill(String colorHex) {
        // Type 0 is the solid fill.
        this.type = 0;
        this.gradient = new GradientSpec(colorHex);
    }
}
