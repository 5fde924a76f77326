package app.drawing;

/**
 * One touch step handed to a stroke handler: the MotionEvent action and the points it brings, as
 * x,y pairs in points[0..count).
 */
public final class TouchSample {
    public int action;
    public float[] points;
    public int count;

    public TouchSample(int action, float... points) {
        this.action = action;
        this.points = points;
        // count is in floats, two per point.
        this.count = points.length;
    }
}
