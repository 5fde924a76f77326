/*
 * Text span that paints its range in one fixed ARGB colour, first removing any shader and shadow
 * that another span may have left on the shared paint.
 */
package app.model.effect;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class SolidColorSpan extends CharacterStyle implements UpdateAppearance {

    public final int MColor;

    public SolidColorSpan(int color) {
        this.MColor = color;
    }

    @Override
    public final void updateDrawState(TextPaint arg2) {
        arg2.setShader(null);
        arg2.clearShadowLayer();
        arg2.setColor(this.MColor);
    }
}
