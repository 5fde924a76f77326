/*
 * Text span that colours a character range in one of two ways: with the gradient's first colour
 * alone, or with a shader built from the gradient and sized to the measured width of the range and
 * the given height.
 */
package app.model.effect;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import app.colorpick.GradientFactory;

public final class GradientSpan extends CharacterStyle implements UpdateAppearance {
    public final GradientSpec gradient;
    public final int start;
    public final int end;
    public boolean solid = false;
    public final String text;
    public final int height;

    public GradientSpan(boolean solid,GradientSpec gradient, int height, int start, int end, String text) {
        this.gradient = gradient;
        this.height = height;
        this.start = start;
        this.end = end;
        this.text = text;
        this.solid = solid;
    }

    /**
     * In solid mode the shader and shadow are cleared so that the flat colour shows. Otherwise the
     * colour is set first, then the shader that paints over it, sized by measureText over text
     * from start to end with the current paint. The start colour must be a string Color.parseColor
     * accepts, such as "#FF0000", or this throws.
     */
    @Override
    public final void updateDrawState(TextPaint arg3) {
        if(this.solid) {
            arg3.clearShadowLayer();
            arg3.setShader(null);
            arg3.setColor(Color.parseColor(this.gradient.getStartColor()));
        } else {
            arg3.setColor(Color.parseColor(this.gradient.getStartColor()));
            arg3.setShader(GradientFactory.createAngledGradient(this.gradient, arg3.measureText(this.text, this.start, this.end), this.height));
        }
    }

}
