package app.pattern;

import android.graphics.Bitmap;

import app.model.effect.GradientSpec;

/**
 * A background pattern: its kind (1 dots, 2 and 3 stripes, ... 11 text, 21 a picture blended
 * over the base), the base fill and the two pattern colours, the pattern scale as a fraction of
 * the larger side, and its alpha.
 */
public final class BackgroundItem {
    public GradientSpec base;
    public GradientSpec primary;
    public GradientSpec secondary;
    /**
     * Left 0 by the plain-fill constructor, which draws no pattern.
     */
    public int kind;
    /**
     * E.g. 0.05 on a 1080 × 1920 canvas gives 96 px.
     */
    public float scale;
    /**
     * Fully opaque unless set.
     */
    public int alpha = 255;
    public String text;
    /** The picture of kind 21, a drawable resource id, and the bitmap once loaded. */
    public int sampleSize;
    public Bitmap bitmap;

    /** A plain fill with no pattern. */
    public BackgroundItem(GradientSpec base) {
        this.base = base;
    }

    public BackgroundItem(GradientSpec base, GradientSpec primary, int kind, float scale) {
        this.base = base;
        this.primary = primary;
        this.kind = kind;
        this.scale = scale;
    }

    public BackgroundItem(GradientSpec base, GradientSpec primary, GradientSpec secondary, int kind, float scale) {
        // Set after the shared constructor, which leaves secondary null.
        this(base, primary, kind, scale);
        this.secondary = secondary;
    }

    /** A text pattern (kind 11): the text repeated over the base. */
    public BackgroundItem(GradientSpec base, GradientSpec primary, String text) {
        // Text patterns always use kind 11 at scale 0.05.
        this(base, primary, 11, 0.05f);
        this.text = text;
    }
}
