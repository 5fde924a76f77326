package model;

import java.io.Serializable;

/**
 * One step of a saved cut path, in fractions of the canvas size: action 0 moves to (x, y), 1 draws
 * a quadratic curve through (x, y) to (x2, y2), 2 ends the stroke with a line to (x, y).
 * strokeWidth is a fraction of the canvas width.
 */
public final class PathPoint implements Serializable {
    public final int action;
    public final float x;
    public final float y;
    public final float x2;
    public final float y2;
    /**
     * A fraction of the canvas width: 0.01 on a 1080 px canvas is a 10.8 px stroke.
     */
    public final float strokeWidth;

    /**
     * All fields are final, so a saved step cannot change after it is built. x2, y2 matter only
     * for action 1.
     */
    public PathPoint(int action, float x, float y, float x2, float y2, float strokeWidth) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
        this.strokeWidth = strokeWidth;
    }
}
