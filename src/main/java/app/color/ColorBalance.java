package app.color;

import java.io.Serializable;

/**
 * Three colour channel values of one filter step. The kind picks the neutral value the channels
 * start from and return to on reset: 1 is the gamma step (neutral 2.5), 0 the colour shift
 * (neutral 0).
 */
public final class ColorBalance implements Serializable {
    /**
     * kind is fixed, so reset always goes back to the same neutral value.
     */
    private final int kind;
    private double red;
    private double green;
    private double blue;

    public ColorBalance(int kind) {
        this.kind = kind;
        reset();
    }

    /**
     * The channels are taken as given; kind matters only for a later reset.
     */
    public ColorBalance(double red, double green, double blue, int kind) {
        this.kind = kind;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Puts every channel back to the neutral value of this kind. */
    public final void reset() {
        // Any kind other than 1 gets 0, not only kind 0.
        double neutral = this.kind == 1 ? 2.5d : 0.0d;
        this.red = neutral;
        this.green = neutral;
        this.blue = neutral;
    }

    public final double getRed() {
        return this.red;
    }

    public final double getGreen() {
        return this.green;
    }

    public final double getBlue() {
        return this.blue;
    }

    public final void setRed(double red) {
        this.red = red;
    }

    public final void setGreen(double green) {
        this.green = green;
    }

    public final void setBlue(double blue) {
        this.blue = blue;
    }
}
