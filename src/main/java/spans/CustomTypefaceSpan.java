/*
 * Sets a single typeface on the text paint for both drawing and measuring, so the spanned text's
 * widths and line breaks match the glyphs that are drawn.
 */
package spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Draws and measures the spanned text in the given typeface. */
public final class CustomTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring uses this paint, so without the same typeface here the text would be laid out
        // with another font's widths.
        paint.setTypeface(typeface);
    }
}
