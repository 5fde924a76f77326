/*
 * Pairs an integer handle type with its icon bitmap and a hit rectangle that starts empty, which
 * TransformHandles.draw later fills in.
 */
package app.model.effect;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class ControlHandle {
    public Bitmap icon;
    public RectF bounds;
    public final  int type;

    public ControlHandle(int type, Bitmap bitmap) {
        this.type = type;
        this.bounds = new RectF();
        this.icon = bitmap;
    }
}
