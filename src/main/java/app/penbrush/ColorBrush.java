package app.penbrush;

import android.graphics.Color;
import android.graphics.Paint;

import app.drawing2.Brush;

/**
 * A brush that strokes a path in one colour; the opacity sets the paint's alpha.
 */
public class ColorBrush extends Brush {

    public ColorBrush(int min, int max) {
        super(min, max);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Starts at the thinnest allowed width.
        setWidth(minSize);
        this.opacity = 1.0f;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        // setColor also resets the paint's alpha, so alpha must be set after it: colour alpha
        // times opacity, e.g. 255 × 0.5 gives 127 after truncation.
        paint.setAlpha((int) (Color.alpha(color) * opacity));
    }

    @Override
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        paint.setAlpha((int) (Color.alpha(color) * opacity));
    }

    @Override
    public void setWidth(int width) {
        // The width stays inside the brush's bounds.
        super.setWidth(Math.max(minSize, Math.min(maxSize, width)));
        // Reads back the clamped width, not the one asked for.
        paint.setStrokeWidth(getWidth());
    }
}
