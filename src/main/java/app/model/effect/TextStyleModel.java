/*
 * Serializable text style with padding, maximum length, spacing, font name, an optional opacity
 * override and three colour objects. The field initialisers give the defaults, and reset restores
 * them. copy builds an independent model with new colour objects made from the channel values.
 */
package app.model.effect;

import java.io.Serializable;

import app.color.ColorAdjust;
import app.color.ColorBalance;

public final class TextStyleModel implements Serializable {
    public ColorBalance fillColor = new ColorBalance(1);
    public String fontName = "original";
    public int maxLength = 100;
    public Integer opacityOverride;
    public int paddingBottom = 3;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int paddingTop = 0;
    public int spacing = 0;
    public ColorBalance shadowColor = new ColorBalance(0);
    public ColorAdjust strokeColor = new ColorAdjust();

    /**
     * Puts back the initialisers' values; the two ColorBalance objects are reset in place, so
     * anything else holding them sees the reset too.
     */
    public final void reset() {
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 3;
        this.maxLength = 100;
        this.spacing = 0;
        ColorBalance fill = this.fillColor;
        if (fill != null) {
            fill.reset();
        }
        ColorAdjust colorAdjust = this.strokeColor;
        if (colorAdjust != null) {
            // Each stroke channel goes to 100.0; a null colour object is skipped, not recreated.
            colorAdjust.red = 100.0d;
            colorAdjust.green = 100.0d;
            colorAdjust.blue = 100.0d;
        }
        ColorBalance shadow = this.shadowColor;
        if (shadow != null) {
            shadow.reset();
        }
        this.opacityOverride = null;
        this.fontName = "original";
    }

    /**
     * Colour objects are rebuilt from their channel values, fill with last argument 1 and shadow
     * with 0 as in the initialisers. Unlike reset, this reads all three colour objects without
     * null checks, so each must be set.
     */
    public final TextStyleModel copy() {
        TextStyleModel textStyleModel = new TextStyleModel();
        textStyleModel.paddingLeft = this.paddingLeft;
        textStyleModel.paddingTop = this.paddingTop;
        textStyleModel.paddingRight = this.paddingRight;
        textStyleModel.paddingBottom = this.paddingBottom;
        textStyleModel.maxLength = this.maxLength;
        textStyleModel.spacing = this.spacing;
        ColorBalance fill = this.fillColor;
        textStyleModel.fillColor = new ColorBalance(fill.getRed(), fill.getGreen(), fill.getBlue(), 1);
        ColorAdjust colorAdjust = this.strokeColor;
        textStyleModel.strokeColor = new ColorAdjust(colorAdjust.red, colorAdjust.green, colorAdjust.blue);
        ColorBalance shadow = this.shadowColor;
        textStyleModel.shadowColor = new ColorBalance(shadow.getRed(), shadow.getGreen(), shadow.getBlue(), 0);
        textStyleModel.opacityOverride = this.opacityOverride;
        textStyleModel.fontName = this.fontName;
        return textStyleModel;
    }

    public final void setOpacityOverride(Integer opacityOverride) {
        this.opacityOverride = opacityOverride;
    }
}
