/*
 * Collects one drawing stroke's settings: its owning effect type, an initially empty list of
 * points, a colour, a stroke width and a brush preset.
 */
package app.model.effect;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

import java.util.ArrayList;

public final class DrawingLayer {

    public final DrawingView.EffectType owner;

    public final ArrayList points;
    public int color;
    public int strokeWidth;
    public BrushPreset preset;

    /**
     * Leaves strokeWidth at 0 and preset null, so getBrushInfo returns null until preset is
     * assigned.
     */
    public DrawingLayer(DrawingView.EffectType cb) {
        this.color = -35720;
        this.strokeWidth = 0;
        this.owner = cb;
        this.points = new ArrayList();
    }
    /**
     * Applies the same defaults first, then overwrites colour and width with the arguments; the
     * offset parameter becomes strokeWidth.
     */
    public DrawingLayer(DrawingView.EffectType cb, int color, int offset, BrushPreset brushPreset) {
        this.color = -35720;
        this.strokeWidth = 0;
        this.owner = cb;
        this.points = new ArrayList();
        this.color = color;
        this.strokeWidth = offset;
        this.preset = brushPreset;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    public final BrushPreset getBrushInfo() {
        return this.preset;
    }

}
