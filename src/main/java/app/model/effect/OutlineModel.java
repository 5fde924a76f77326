/*
 * Outline with a width and a GradientSpec colour. setColorName writes one name to both gradient
 * ends. The no-argument constructor leaves color null, so a colour must be set before setColorName
 * is called.
 */
package app.model.effect;

import app.effect.EffectSpec;

public final class OutlineModel implements java.io.Serializable {
    public EffectSpec fill;
    public GradientSpec color;
    public float width;

    public OutlineModel() {
    }

    public OutlineModel(float width, String colorName) {
        this.width = width;
        this.color = new GradientSpec(colorName);
    }

    public final GradientSpec getColor() {
        return this.color;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setColorName(String colorName) {
        this.color.setStartColor(colorName);
        this.color.setEndColor(colorName);
    }
}
