/*
 * Immutable, serializable integer rectangle. The constructor takes left, top, right, bottom in
 * that order and does not check that they are ordered.
 */
package app.model.effect;

import java.io.Serializable;

public final class IntRect implements Serializable {
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public IntRect(int left, int top, int right, int bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

}
