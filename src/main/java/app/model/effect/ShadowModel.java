/*
 * Serializable shadow with a blur and a GradientSpec colour. The string constructors build the
 * gradient with one colour name at both ends. copy passes the colour through GradientSpec.copy.
 */
package app.model.effect;

import java.io.Serializable;

public final class ShadowModel implements Serializable {
    public GradientSpec color;
    public float blur;

    public ShadowModel(float blur, String colorName) {
        this.blur = blur;
        this.color = new GradientSpec(colorName, colorName);
    }

    public final GradientSpec getColor() {
        return this.color;
    }

    public final float getBlur() {
        return this.blur;
    }

    public final void setColor(GradientSpec gradientSpec) {
        this.color = gradientSpec;
    }

    public final ShadowModel copy() {
        GradientSpec gradientSpec = this.color;
        // The conditional has type GradientSpec, so this calls the (blur, GradientSpec)
        // constructor even when the colour is null.
        return new ShadowModel(this.blur, gradientSpec != null ? gradientSpec.copy() : null);
    }

    /**
     * Builds the colour through GradientSpec's three-argument constructor with 0.0f as the last
     * value.
     */
    public ShadowModel(float blur, String colorName, int variant) {
        this.blur = blur;
        this.color = new GradientSpec(colorName, colorName, 0.0f);
    }

    /**
     * Stores the gradient as given, without copying; copy relies on this constructor.
     */
    public ShadowModel(float blur, GradientSpec gradientSpec) {
        this.blur = blur;
        this.color = gradientSpec;
    }
}
