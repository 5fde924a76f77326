package app.penbrush;

import android.graphics.Paint;

/**
 * The calligraphy brush: a flat-nib colour stroke with square ends; spacing is the distance
 * between samples as a percent of the width.
 */
public class WidthBrush extends ColorBrush {
    public int spacing;

    public WidthBrush(int min, int max, int spacing) {
        super(min, max);
        this.spacing = spacing;
        // Set after super, which sets ROUND; set any earlier, they would be overwritten.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
    }
}
