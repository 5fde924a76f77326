/*
 * Serializable bundle of three size values, a GradientSpec and two counts, with getters and a
 * copy. copy builds a new instance through the full constructor and copies the gradient through
 * its own copy(), so the font must be non-null at that point or the call throws
 * NullPointerException.
 */
package app.drawing;

import java.io.Serializable;

import app.model.effect.GradientSpec;

public final class FontSpec implements Serializable {

    public float baseSize;
    public float stepSize;
    public float maxSize;
    public GradientSpec font;
    public int count;
    public int limit;

    public FontSpec(GradientSpec font) {
        this.baseSize = 0.064F;
        this.stepSize = 0.02F;
        this.maxSize = 0.06666667F;
        this.font = font;
        this.limit = 47;
        this.count = 5;
    }

    /**
     * Arguments map straight to fields with no range checks, so zero or negative sizes are kept as
     * given.
     */
    public FontSpec(float baseSize, float stepSize, float maxSize, GradientSpec font, int count, int limit) {
        this.baseSize = baseSize;
        this.stepSize = stepSize;
        this.maxSize = maxSize;
        this.limit = limit;
        this.font = font;
        this.count = count;
    }

    public final float getStepSize() {
        return this.stepSize;
    }

    public final float getMaxSize() {
        return this.maxSize;
    }

    public final GradientSpec getFont() {
        return this.font;
    }

    public final void setFont(GradientSpec font) {
        this.font = font;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final FontSpec copy() {
        return new FontSpec(this.baseSize, this.stepSize, this.maxSize, this.font.copy(), this.count, this.limit);
    }

}
