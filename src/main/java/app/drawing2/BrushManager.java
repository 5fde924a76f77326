/*
 * Holds the drawing tool's current state: the wrapped brush, a BrushSettings color model, the
 * active BrushPreset and the resources used to size pens. The constructor starts with a
 * GradientBrush sized from the pen stroke dimensions and a matching pen preset. It colors and
 * fades that brush to match the color model's initial value. BitmapLoadCallback later replaces
 * brushWrapper and reads colorModel to tint the new brush.
 */
package app.drawing2;

import android.content.res.Resources;

import zendenex.asaloun.quranvideoeditinh.R;

import app.model.effect.BrushPreset;

public final class BrushManager {
    public BrushNode brushWrapper;
    public BrushSettings colorModel;
    public BrushPreset brushConfig;
    public Resources resources;
    public int size;
    public int mode;
    public int width;
    public int height;

    public BrushManager(Resources res) {
        this.resources = res;
        // The color model is built before the brush, so it exists whenever a brush is tinted from
        // it.
        this.colorModel = new BrushSettings(this);
        this.brushWrapper = new BrushNode(new app.penbrush.GradientBrush(
                res.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                res.getDimensionPixelSize(R.dimen.pen_max_stroke_size)));
        this.brushConfig = new BrushPreset(R.drawable.brush_pen,
                1,
                res.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                res.getDimensionPixelSize(R.dimen.pen_max_stroke_size), null);
        // This is the same color BrushSettings starts with, so brush and color model begin in
        // agreement.
        this.brushWrapper.getBrush().setColor(-9999532);
        this.brushWrapper.getBrush().setOpacity(0.5F);
    }
    public final Brush getBrush() {
        return brushWrapper.getBrush();
    }
    public final BrushNode getBrushWrapper() {
        return brushWrapper;
    }
    public final int getSize() {
        return size;
    }
    public final void setBrushWrapper(BrushNode brushWrapper) {
        this.brushWrapper = brushWrapper;
    }
    /**
     * Wraps one Brush, so the active brush is swapped by assigning a new node.
     */
    public static final class BrushNode {
        public Brush brush;
        public final Brush getBrush() {
            return brush;
        }
        public BrushNode(Brush brush) {
            super();
            this.brush = brush;
        }
    }
}
