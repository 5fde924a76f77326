package app.penbrush;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The eraser: its stroke clears what lies under it, so it keeps no colour of its own.
 */
public class PlainBrush extends ColorBrush {

    public PlainBrush(int min, int max) {
        super(min, max);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR ignores colour; alpha is set once here.
        paint.setAlpha(255);
    }

    @Override
    public void setOpacity(float opacity) {
        // Only stores the value; unlike ColorBrush it leaves the paint's alpha as it is.
        this.opacity = opacity;
    }
}
