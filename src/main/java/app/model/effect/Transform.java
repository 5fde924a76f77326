/*
 * Serializable record of a position and rotation with an optional scale, tagged with an int type.
 * The four-argument constructor leaves scaleX and scaleY at Java's default 0.0f, not 1.
 */
package app.model.effect;

import java.io.Serializable;

public final class Transform implements Serializable {

    public int type;

    public float x;
    public float y;

    public float rotation;

    public float scaleX;

    public float scaleY;

    public Transform(float x, float y, float rotation, int type) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    public Transform(int type, float x, float y, float scaleX, float scaleY, float rotation) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }
}
