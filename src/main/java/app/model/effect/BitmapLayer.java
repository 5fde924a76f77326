/*
 * Serializable bitmap with an x, y position and a visibility flag; the constructor leaves the
 * bitmap null until it is assigned.
 */
package app.model.effect;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class BitmapLayer implements Serializable {
    public Bitmap bitmap;
    public boolean visible;
    public int x;
    public int y;

    public BitmapLayer(int x, int y, boolean visible) {
        this.x = x;
        this.y = y;
        this.visible = visible;
    }
}
