package model;

import java.io.Serializable;

/**
 * When a canvas layer is on: whether the timeline shows it at the cursor, whether it is switched
 * on at all, its time span in milliseconds, and the animation it comes in, loops or goes out with.
 */
public class LayerInfo implements Serializable {
    public boolean visible = true;
    public boolean enabled = true;
    /**
     * Start and end on the timeline, in milliseconds.
     */
    public float startTime;
    public float endTime;
    /**
     * Stays null until a transition is applied; Layer.applyTransition then creates one.
     */
    public Animation animation;

    /** An animation by name; "none" is no animation. Durations are in milliseconds. */
    public static class Animation implements Serializable {
        public String name = "none";
        public boolean isLoop;
        public boolean hasEnter;
        public boolean hasExit;
        public int enterDuration;
        public int exitDuration;
    }
}
