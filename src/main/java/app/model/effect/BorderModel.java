/*
 * Serializable border settings: a colour, a radius and an optional GradientSpec fill. The
 * no-argument constructor gives colour -16777216 and radius 76 with no fill.
 */
package app.model.effect;

import java.io.Serializable;

public final class BorderModel implements Serializable {
    public int color;
    public GradientSpec fill;
    public int radius;

    public BorderModel() {
        this.color = -16777216;
        this.radius = 76;
    }

    public BorderModel(int color, int radius, GradientSpec gradientSpec) {
        this.color = color;
        this.fill = gradientSpec;
        this.radius = radius;
    }

    public final GradientSpec getFill() {
        return this.fill;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Builds a new model with the same colour and radius, passing the fill through
     * GradientSpec.copy when there is one and leaving it null otherwise.
     */
    public final BorderModel copy() {
        GradientSpec fillCopy = null;
        int color = this.color;
        GradientSpec gradientSpec = this.fill;
        if (gradientSpec != null) {
            fillCopy = gradientSpec.copy();
        }
        return new BorderModel(color, this.radius, fillCopy);
    }
}
