/*
 * Abstract base for brushes, holding a shared anti-aliased, dithered Paint plus width, color and
 * opacity fields. Subclasses define how color and opacity are applied.
 */
package app.drawing2;

import android.graphics.Paint;

public abstract class Brush {
    public int minSize;
    public int maxSize;
    public abstract void setColor(int color);
    public abstract void setOpacity(float opacity);

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public int width;
    public int color;
    public float opacity;

    public Brush(int min, int max) {
        minSize = min;
        // Both bounds are clamped to at least 1, so a min of 0 becomes 1.
        minSize = min < 1 ? 1 : min;
        maxSize = max < 1 ? 1 : max;
    }

    public final Paint getPaint() {
        return paint;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Feather width is a fifth of the width, floored at 1: width 20 gives 4, width 3 gives 1.
     */
    public float getFeatherWidth() {
        return Math.max(width / 5.0f, 1);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
