package app.bitmapbrush;

import android.graphics.Bitmap;

/**
 * A shape brush of the brush list (preset code 6): stamps its shape bitmap, tinted in the brush
 * colour.
 */
public class ImageBrush extends BitmapBrush {
    /**
     * Stored by setAngle; nothing in this class reads it.
     */
    public float angle;

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public ImageBrush(Bitmap stamp, int min, int max, int density, boolean smooth) {
        super(stamp, min, max, density, smooth);
    }
}
