package app.model.effect;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * Serializable edge insets stored as left, top, right and bottom.
 */
public final class InsetBox implements Serializable {
    public float bottom;
    public float left;
    public float right;
    public float top;

    public InsetBox(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Stores a rectangle of a width x height picture as fractions of it, as the constructor does. */
    public final void set(Rect rect, int width, int height) {
        this.left = rect.left / (float) width;
        this.top = rect.top / (float) height;
        this.right = rect.width() / (float) width;
        this.bottom = rect.height() / (float) height;
    }
}
