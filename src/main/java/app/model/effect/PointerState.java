/*
 * Mutable record of one pointer or touch state together with a glow setting. alpha starts at 255,
 * level at -1 and mode at -3; every other field starts at zero or false. Only the getters and
 * hasMovement read it.
 */
package app.model.effect;

public final class PointerState {
    public int action;
    public boolean active;
    public int alpha = 255;
    public float dragX;
    public float dragY;
    public int index;
    public int level = -1;
    public int mode = -3;
    public float offsetX;
    public float offsetY;
    public int pointerId;
    public boolean pressed;
    public float pressure;
    public float x;
    /** The border's outer glow: its radius as a fraction of the canvas width, and its colour. */
    public float blurRadius;
    public int color;

    public final float getBlurRadius() {
        return this.blurRadius;
    }

    public final boolean hasMovement() {
        // Only pressure, dragY and offsetX above zero, or a nonzero action, count; negative values
        // are treated as no movement.
        return this.pressure > 0.0f || this.dragY > 0.0f || this.offsetX > 0.0f || this.action != 0;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getIndex() {
        return this.index;
    }

    public final float getDragX() {
        return this.dragX;
    }

    public final float getX() {
        return this.x;
    }

    public final int getAction() {
        return this.action;
    }

    public final float getPressure() {
        return this.pressure;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final float getDragY() {
        return this.dragY;
    }

    public final boolean isPressed() {
        return this.pressed;
    }
}
