package app.model.effect;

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
}
