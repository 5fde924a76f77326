package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.graphics.PointF;

import app.drawing.TouchSample;

/**
 * Turns raw touch positions into stroke samples, dropping points closer than spacing to the last
 * kept one.
 */
public final class StrokeSampler {
    public float spacing;
    public PointF lastPoint;
    public PointF previousPoint;

    /**
     * The first point is always kept, and with spacing 0 every point is. Example: spacing 5 with
     * the last kept point at (0,0): (3,4) lies exactly 5 away and is kept, while (3,3) is dropped.
     */
    public final void addPoint(float x, float y, TouchSample sample) {
        if (lastPoint != null) {
            float dx = x - lastPoint.x;
            float dy = y - lastPoint.y;
            if (Math.sqrt(dx * dx + dy * dy) < spacing) {
                return;
            }
        }
        previousPoint = lastPoint;
        lastPoint = new PointF(x, y);
        // count counts floats, not points, because each kept point adds x and then y.
        sample.points[sample.count] = x;
        sample.points[sample.count + 1] = y;
        sample.count += 2;
    }
}
