package app.bitmapbrush;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import app.drawing2.Brush;

/**
 * A brush that stamps a bitmap along the stroke, one stamp every density percent of its width.
 * keepsOwnColors brushes are never tinted.
 */
public class BitmapBrush extends Brush {
    public Bitmap stamp;
    public int density;
    public boolean smooth;
    public boolean keepsOwnColors;

    public BitmapBrush(Bitmap stamp, int min, int max, int density, boolean smooth) {
        super(min, max);
        this.stamp = stamp;
        this.density = density;
        this.smooth = smooth;
        // The field is set directly, so the paint's alpha stays as it is until setOpacity runs.
        this.opacity = 1.0f;
        paint.setFilterBitmap(smooth);
        // Starts at minSize, going through the clamping setWidth below.
        setWidth(minSize);
    }

    /** Distance between two stamps, never below one pixel. */
    public final float getStampSpacing() {
        // Example: width 40 and density 25 give 40 * 25 / 100 = 10 px; a density of 0 falls to the
        // one-pixel floor.
        return Math.max(1.0f, getWidth() * density / 100.0f);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // A keepsOwnColors brush still stores the colour, but its paint is left untouched.
        if (!keepsOwnColors) {
            // SRC_ATOP tints only where the stamp is opaque, so the stamp keeps its shape and
            // alpha.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    @Override
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        // opacity is taken as 0..1; 0.5 gives 127, because the cast truncates 127.5.
        paint.setAlpha((int) (255 * opacity));
    }

    @Override
    public void setWidth(int width) {
        // Example: 500 with a maxSize of 200 becomes 200.
        super.setWidth(Math.max(minSize, Math.min(maxSize, width)));
    }

    public final void recycle() {
        if (stamp != null && !stamp.isRecycled()) {
            stamp.recycle();
        }
        // The field is cleared even for an already recycled bitmap, so a second call does nothing
        // more.
        stamp = null;
    }
}
