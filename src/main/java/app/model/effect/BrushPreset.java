/*
 * Brush settings with a fixed icon and maximum size and mutable size, spacing, density, colour and
 * smoothing. The two-argument constructor uses the brush_calligraph icon, maxSize 3 and density
 * 20, with colour 0 and no smoothing. The four-argument one sets maxSize 6, density 12, smoothing
 * on and the given colour. The five-argument one takes icon and maxSize as given and leaves
 * density, colour and smoothing at zero or false.
 */
package app.model.effect;

import zendenex.asaloun.quranvideoeditinh.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BrushPreset {
    public int color;
    public int density;
    public final int iconRes;
    public final int maxSize;
    public int size;
    public boolean smooth;
    public int spacing;

    public BrushPreset(int size, int spacing) {
        this.iconRes = R.drawable.brush_calligraph;
        this.maxSize = 3;
        this.size = size;
        this.spacing = spacing;
        this.density = 20;
    }

    public final int getDensity() {
        return this.density;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    public final int getColor() {
        return this.color;
    }

    public final boolean isSmooth() {
        return this.smooth;
    }

    public BrushPreset(int iconRes, int size, int spacing, int color) {
        this.iconRes = iconRes;
        this.maxSize = 6;
        this.smooth = true;
        this.size = size;
        this.spacing = spacing;
        this.density = 12;
        this.color = color;
    }

    public BrushPreset(int iconRes, int maxSize, int size, int spacing, DefaultConstructorMarker marker) {
        this.iconRes = iconRes;
        this.maxSize = maxSize;
        this.size = size;
        this.spacing = spacing;
    }
}
