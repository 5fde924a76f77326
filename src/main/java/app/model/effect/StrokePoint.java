package app.model.effect;

import android.graphics.PointF;

/**
 * One recorded touch of a brush stroke, in output pixels: the MotionEvent action, the position
 * and the brush angle at that moment.
 */
public final class StrokePoint {
    public final int action;
    /**
     * Kept as given; changing this PointF later changes the recorded stroke.
     */
    public final PointF point;
    public final float angle;

    public StrokePoint(int action, PointF point) {
        // Touches recorded without an angle get 0.
        this(action, point, 0.0f);
    }

    public StrokePoint(int action, PointF point, float angle) {
        this.action = action;
        this.point = point;
        this.angle = angle;
    }

    public final float getAngle() {
        return this.angle;
    }
}
