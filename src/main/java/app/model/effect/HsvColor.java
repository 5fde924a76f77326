/*
 * Serializable colour held as hue, saturation and value plus an integer alpha; the constructor's
 * value argument is stored as brightness.
 */
package app.model.effect;

import java.io.Serializable;

public final class HsvColor implements Serializable {
    public int alpha;
    public float hue;
    public float saturation;
    public float brightness;

    public HsvColor(float hue, float saturation, float value,int alpha) {
        super();
        this.alpha = alpha;
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = value;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final float getBrightness() {
        return this.brightness;
    }

    public final float getHue() {
        return this.hue;
    }

}
