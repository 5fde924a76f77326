package app.model.effect;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

import java.util.ArrayList;

public final class DrawingLayer {

    public final DrawingView.EffectType callback;

    /**
     * Raw list, so element types are not checked on insert.
     */
    public final ArrayList items;
    public int color;
    public int offset;
    public BrushPreset style;

    /**
     * Starts with an empty item list, offset 0, the fixed default color and no brush preset.
     */
    public DrawingLayer(DrawingView.EffectType cb) {
        this.color = -35720;
        this.offset = 0;
        this.callback = cb;
        this.items = new ArrayList();
    }
    /**
     * The default color and offset are written first and then overwritten by the arguments, so
     * only the arguments take effect.
     */
    public DrawingLayer(DrawingView.EffectType cb, int color, int offset, BrushPreset brushPreset) {
        this.color = -35720;
        this.offset = 0;
        this.callback = cb;
        this.items = new ArrayList();
        this.color = color;
        this.offset = offset;
        this.style = brushPreset;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final BrushPreset getStyle() {
        return this.style;
    }

}
