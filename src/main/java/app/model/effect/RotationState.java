/*
 * Serializable angle applied across a range from a start index to an end index, with an offset
 * that the constructor sets to zero.
 */
package app.model.effect;

import java.io.Serializable;

public final class RotationState implements Serializable{
    public int startIndex;
    public int endIndex;
    public float angle;
    public float offset;

    public final float getAngle() {
        return this.angle;
    }

    public RotationState(int from, int to, float angle) {
        super();
        startIndex = from;
        endIndex = to;
        this.angle = angle;
        this.offset = 0.0f;
    }

}
