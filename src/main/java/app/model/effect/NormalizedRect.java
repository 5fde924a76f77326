/*
 * Serializable rectangle with float edges and a layer number. The edges are either given directly
 * or converted from pixel coordinates into fractions of a stage size.
 */
package app.model.effect;

import android.graphics.RectF;

import java.io.Serializable;

public final class NormalizedRect implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int layer;

    public NormalizedRect() {
        super();
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getTop() {
        return this.top;
    }

    public NormalizedRect(float left, float top, float right, float bottom, int layer) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.layer = layer;
    }

    /**
     * Each edge is divided by the stage size on its own axis; e.g. left 270 on a 1080-wide stage
     * gives 0.25. A zero width or height gives infinity or NaN, because float division does not
     * throw.
     */
    public NormalizedRect(RectF rect, int layer, int stageWidth, int stageHeight) {
        super();
        this.left = rect.left / ((float)stageWidth);
        this.top = rect.top / ((float)stageHeight);
        this.right = rect.right / ((float)stageWidth);
        this.bottom = rect.bottom / ((float)stageHeight);
        this.layer = layer;
    }

    /**
     * Returns a new object holding the same five values, so later changes to either one do not
     * affect the other.
     */
    public final NormalizedRect copy() {
        return new NormalizedRect(this.left, this.top, this.right, this.bottom,this.layer);
    }

    public final int getLayer() {
        return this.layer;
    }

    public final float getRight() {
        return this.right;
    }
}
