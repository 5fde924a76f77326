package app.drawing2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

import app.bitmapbrush.BitmapBrush;
import app.drawing.TouchSample;

/**
 * Builds the stroke path from touch samples: a DOWN starts it, each MOVE point adds a quadratic
 * curve to the midpoint between it and the previous point, and an UP ends it with a straight line.
 * A bitmap brush stamps its bitmap along the path; any other brush strokes it with its paint.
 */
public final class PathStrokeHandler implements StrokeHandler {
    public final Path path = new Path();
    public Brush brush;
    public float lastX;
    public float lastY;

    @Override
    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    @Override
    public void onColorSelected(TouchSample touchSample) {
        // i + 1 < count stops before a lone trailing value, so an odd count drops its last float.
        for (int i = 0; i + 1 < touchSample.count; i += 2) {
            float x = touchSample.points[i];
            float y = touchSample.points[i + 1];
            // Only the first point of a DOWN resets the path. Later points of the same sample
            // become curves.
            if (touchSample.action == MotionEvent.ACTION_DOWN && i == 0) {
                path.reset();
                path.moveTo(x, y);
            } else if (touchSample.action == MotionEvent.ACTION_UP) {
                path.lineTo(x, y);
            } else {
                // The previous point is the control and the midpoint is the end, so joints stay
                // smooth. From (0,0) to (10,20) the curve ends at (5,10).
                path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            }
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public void draw(Canvas c) {
        if (brush instanceof BitmapBrush) {
            BitmapBrush stampBrush = (BitmapBrush) brush;
            // With no stamp bitmap nothing is drawn.
            if (stampBrush.stamp == null) {
                return;
            }
            PathMeasure measure = new PathMeasure(path, false);
            float[] pos = new float[2];
            float half = stampBrush.getWidth() / 2.0f;
            android.graphics.RectF dst = new android.graphics.RectF();
            // The do/while covers every contour of the path, not just the first.
            do {
                // getStampSpacing must be above 0 for this loop to end.
                for (float d = 0; d <= measure.getLength(); d += stampBrush.getStampSpacing()) {
                    measure.getPosTan(d, pos, null);
                    // A square stamp centred on the path point: width 20 spans 10 on each side.
                    dst.set(pos[0] - half, pos[1] - half, pos[0] + half, pos[1] + half);
                    c.drawBitmap(stampBrush.stamp, null, dst, stampBrush.getPaint());
                }
            } while (measure.nextContour());
        } else {
            // setBrush must have been called before drawing.
            c.drawPath(path, brush.getPaint());
        }
    }
}
