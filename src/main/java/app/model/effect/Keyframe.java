/*
 * Serializable keyframe holding a float value at a frame index for a duration. The constructor
 * takes the value first, then the frame index, then the duration.
 */
package app.model.effect;

import java.io.Serializable;

public final class Keyframe implements Serializable {
    public int frameIndex;
    public float value;
    public int duration;

    public Keyframe(float value, int frameIndex,int duration) {
        super();
        this.frameIndex = frameIndex;
        this.value = value;
        this.duration = duration;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final float getValue() {
        return this.value;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }


}
