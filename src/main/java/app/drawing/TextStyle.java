/*
 * Serializable text formatting. It holds font name and size, bold, italic, underline, all-caps,
 * alignment stored as an enum ordinal, the text itself, and optional colour gradient, shadow,
 * background and stroke objects. The copy constructor rebuilds each nested object, which is how
 * ShapeLayer and TextLayer copies get their own style.
 */
package app.drawing;

import android.text.Layout;

import java.io.Serializable;

import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.RotationState;
import app.model.effect.ShadowModel;

public final class TextStyle implements Serializable {

    public float fontSize;
    public GradientSpec color;
    public LayerModel shadow;
    public RotationState background;
    public ShadowModel stroke;
    public boolean underline;
    public boolean bold;
    /**
     * getAlignment maps this ordinal back to a Layout.Alignment; new instances start at
     * ALIGN_CENTER.
     */
    public int alignment;
    public boolean italic;
    public boolean allCaps;
    public String text;
    public String fontName;

    public TextStyle() {
        this.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
    }

    /**
     * Throws NullPointerException if source is null. The strings are shared; colour, shadow and
     * stroke go through copy(), and the background is rebuilt from its indices and angle.
     */
    public TextStyle(TextStyle source) {
        this.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
        this.fontName = source.fontName;
        this.fontSize = source.fontSize;
        this.bold = source.bold;
        this.italic = source.italic;
        this.text = source.text;
        this.underline = source.underline;
        this.allCaps = source.allCaps;
        this.color = source.color != null ? source.color.copy() : null;
        this.shadow = source.shadow != null ? source.shadow.copy() : null;
        this.background = source.background != null ? new RotationState(source.background.startIndex, source.background.endIndex, source.background.angle) : null;
        this.stroke = source.stroke != null ? source.stroke.copy() : null;
        this.alignment = source.alignment;
    }

    /** The text size as a fraction of the canvas width. */
    public final float getSize() {
        return this.fontSize;
    }

    public final void setSize(float size) {
        this.fontSize = size;
    }

    /**
     * Only the center and opposite ordinals map to their own constants. Any other stored value,
     * including an out-of-range one such as -1, yields ALIGN_NORMAL.
     */
    public final Layout.Alignment getAlignment() {
        return this.alignment == Layout.Alignment.ALIGN_CENTER.ordinal() ? Layout.Alignment.ALIGN_CENTER : (this.alignment == Layout.Alignment.ALIGN_OPPOSITE.ordinal() ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL);
    }

    public final LayerModel getShadow() {
        return this.shadow;
    }

    public final GradientSpec getColor() {
        return this.color;
    }

    /**
     * Sets both ends to the same value, so start and end match. When no gradient exists one is
     * created first, and the two setters then write the same value again.
     */
    public final void setColor(String colorValue) {
        if (this.color == null) {
            this.color = new GradientSpec(colorValue, colorValue);
        }

        GradientSpec gradient = this.color;
        gradient.setStartColor(colorValue);
        gradient.setEndColor(colorValue);
    }

    public final String getText() {
        return this.text;
    }

    public final ShadowModel getStroke() {
        return this.stroke;
    }

    public final RotationState getBackground() {
        return this.background;
    }

    /**
     * Reads the same field as getSize, and setFontSize writes the same field as setSize.
     */
    public final float getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final boolean isBold() {
        return this.bold;
    }

    /**
     * Shrinks by 0.008 only while the result stays at least 0.01. For example, 0.05 becomes 0.042
     * and returns true, while 0.015 would give 0.007, so the size is left alone and false is
     * returned.
     */
    public final boolean decreaseFontSize() {
        float size = this.fontSize - 0.008F;
        boolean decreased = true;
        if (size >= 0.01F) {
            this.fontSize = size;
        } else {
            decreased = false;
        }

        return decreased;
    }

    public final boolean isUnderline() {
        return this.underline;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final boolean isAllCaps() {
        return this.allCaps;
    }

}
