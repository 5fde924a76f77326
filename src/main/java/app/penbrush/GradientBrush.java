package app.penbrush;

import android.graphics.BlurMaskFilter;

/**
 * The pen: a colour stroke whose edge fades out over the feather width.
 */
public class GradientBrush extends ColorBrush {

    public GradientBrush(int min, int max) {
        super(min, max);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Rebuilt on every width change so the blur follows the new feather width.
        paint.setMaskFilter(new BlurMaskFilter(getFeatherWidth(), BlurMaskFilter.Blur.NORMAL));
    }
}
