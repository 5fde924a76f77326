/*
 * Serializable layer with a colour index, an opacity and a GradientSpec. The one-argument
 * constructor gives opacity 0.02 and a gradient with "#2e2e2e" at both ends; the other stores all
 * three values as given. setGradient replaces the gradient without touching the other two.
 */
package app.model.effect;

import java.io.Serializable;

public final class GradientLayer implements Serializable {
    public int colorIndex;
    public float opacity;
    public GradientSpec gradient;

    public GradientLayer(int colorIndex) {
        this.opacity = 0.02f;
        this.colorIndex = colorIndex;
        this.gradient = new GradientSpec("#2e2e2e", "#2e2e2e");
    }

    public GradientLayer(float opacity, GradientSpec gradientSpec, int colorIndex) {
        this.opacity = opacity;
        this.colorIndex = colorIndex;
        this.gradient = gradientSpec;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setGradient(GradientSpec gradientSpec) {
        this.gradient = gradientSpec;
    }
}
