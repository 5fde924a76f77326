package model;

import java.util.List;

/**
 * One traced region of a picture: its pixels as x, y pairs, each a fraction of the picture's
 * width and height, and whether the outline is closed.
 */
public final class NormalizedShape {
    public final List<Float> points;
    public final boolean closed;

    public NormalizedShape(List<Float> points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }
}
