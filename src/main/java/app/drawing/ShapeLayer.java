/*
 * Layer subtype for a drawn shape with an optional label and text style. It holds a shape id,
 * corner ratio, tiling, opacity, start, middle and end GradientSpecs, and a colour. Its reset()
 * runs from Layer's constructor, so every instance, including the ones copy() makes through the
 * no-arg constructor, starts with an empty label and a fresh TextStyle.
 */
package app.drawing;

import app.model.effect.GradientSpec;

public final class ShapeLayer extends Layer {

    public boolean locked;
    public boolean filled;
    public float cornerRatio;
    /**
     * This initializer runs after Layer's constructor and reset() finish, so each constructor
     * starts with 154 here.
     */
    public int opacity = 154;
    public int shape;
    public int tiling;
    public GradientSpec gradientStart;
    public GradientSpec gradientEnd;
    public GradientSpec gradientMiddle;
    public GradientSpec color;
    public String label;
    public TextStyle textStyle;
    /** Angle of the text's gradient in degrees, as LayerConfig keeps it for painted text. */
    public float gradientAngle;


    public ShapeLayer() {
    }

    /**
     * Leaves no middle gradient, sets corner ratio and tiling to 1, and creates the colour from a
     * hex string.
     */
    public ShapeLayer(int shape, GradientSpec gradientStart, GradientSpec gradientEnd) {
        this.shape = shape;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.gradientMiddle = null;
        this.cornerRatio = 1.0F;
        this.tiling = 1;
        this.color = new GradientSpec("#000000");
    }

    public ShapeLayer(int shape, GradientSpec gradientStart, GradientSpec gradientEnd, GradientSpec gradientMiddle, float cornerRatio, int tiling, GradientSpec color) {
        this.shape = shape;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.gradientMiddle = gradientMiddle;
        this.cornerRatio = cornerRatio;
        this.tiling = tiling;
        this.color = color;
    }



    @Override
    public final boolean isSelectable() {
        return this.locked;
    }



    @Override
    public final void setLabel(String label) {
        this.label = label;
    }



    @Override
    public final TextStyle getTextStyle() {
        return this.textStyle;
    }



    @Override
    public final ShapeLayer copy() {
        ShapeLayer layer = new ShapeLayer();
        layer.setRotation(this.rotation);
        layer.flipH = this.flipH;
        layer.alpha = this.alpha;
        layer.translationX = this.translationX;
        layer.translationY = this.translationY;
        layer.pivotX = this.pivotX;
        layer.pivotY = this.pivotY;
        layer.scaleY = this.scaleY;
        layer.scaleX = this.scaleX;
        layer.filled = this.filled;
        layer.label = this.label;
        TextStyle style = this.textStyle;
        layer.textStyle = new TextStyle(style);
        FontSpec spec = this.fontSpec;
        layer.fontSpec = spec != null ? spec.copy() : null;
        layer.locked = this.locked;
        layer.opacity = this.opacity;
        layer.cornerRatio = this.cornerRatio;
        layer.gradientAngle = this.gradientAngle;
        GradientSpec gradient;
        if (this.gradientMiddle != null) {
            gradient = this.gradientMiddle.copy();
        } else {
            gradient = null;
        }
        layer.gradientMiddle = gradient;

        if (this.gradientStart != null) {
            gradient = this.gradientStart.copy();
        } else {
            gradient = null;
        }
        layer.gradientStart = gradient;
        layer.shape = this.shape;

        if (this.gradientEnd != null) {
            gradient = this.gradientEnd.copy();
        } else {
            gradient = null;
        }

        layer.gradientEnd = gradient;
        layer.tiling = this.tiling;
        // The colour object is shared by reference, so changing it through either layer shows in
        // both.
        layer.color = this.color;
        return layer;
    }



    @Override
    public final void reset() {
        super.reset();
        this.label = "";
        this.textStyle = new TextStyle();
    }

}
