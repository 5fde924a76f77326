/*
 * Text span that applies a given Typeface object rather than a family name, and fakes any bold or
 * italic that the text had but the new typeface lacks.
 */
package app.colorpick;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class TypefaceStyleSpan extends TypefaceSpan {
    public final Typeface typeface;

    public TypefaceStyleSpan(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    /**
     * Styles set on the current typeface but absent from the new one survive the mask: a
     * bold-italic paint (3) given a plain typeface (0) gets both fake bold and a -0.25 skew.
     */
    public static void applyTypeface(Paint paint, Typeface typeface) {
        // emulate bold/italic that the new typeface does not provide itself
        int missingStyle = (paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle()) & (~typeface.getStyle());
        if ((missingStyle & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missingStyle & 2) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
