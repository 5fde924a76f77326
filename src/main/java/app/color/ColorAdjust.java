package app.color;

import java.io.Serializable;

/**
 * Red, green and blue levels in percent; 100 leaves a channel unchanged.
 */
public final class ColorAdjust implements Serializable {
    /**
     * Each channel starts at 100, so a new ColorAdjust leaves colours unchanged.
     */
    public double red = 100.0d;
    public double green = 100.0d;
    public double blue = 100.0d;

    public ColorAdjust() {
    }

    public ColorAdjust(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
