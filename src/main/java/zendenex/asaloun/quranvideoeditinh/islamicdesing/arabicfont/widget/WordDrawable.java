package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Placeholder art for a button that has no picture of its own: one solid rounded shape in its
 * colour (android:color) with the button's word (android:text, a string of values/ or values-ar/)
 * on it, in white or black as the colour needs, faded while its button is disabled. res/drawable
 * files name it as {@code <drawable class="...WordDrawable" android:text="@string/..." android:color="..."/>}.
 */
public class WordDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private String word = "";
    private float density = 1f;

    /**
     * Everything is read once, here. Until inflate runs, density stays 1 and the word stays empty.
     */
    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        // sorted by id, as obtainAttributes needs: text (0x0101014f) before color (0x010101a5)
        TypedArray a = r.obtainAttributes(attrs, new int[] {android.R.attr.text, android.R.attr.color});
        CharSequence value = a.getText(0);
        word = value == null ? "" : value.toString();
        // 0xFF546E7A is used when android:color is absent.
        fill.setColor(a.getColor(1, 0xFF546E7A));
        a.recycle();
        density = r.getDisplayMetrics().density;
        text.setTextAlign(Paint.Align.CENTER);
        int c = fill.getColor();
        // This is a weighted brightness from 0 to 255000 that ignores alpha. Yellow (255,255,0)
        // gives 225930, so its text is black; red (255,0,0) gives 76245, so its text is white.
        boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 150000;
        text.setColor(light ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        shape.set(b);
        canvas.drawRoundRect(shape, 6 * density, 6 * density, fill);
        // Text starts at 12dp and shrinks to fit the width less 4dp, but never below half size.
        // Example at density 2: 192px of text in 100px bounds would need a factor of 0.48, so it
        // gets 0.5 (12px) and may overflow.
        float size = 12 * density;
        text.setTextSize(size);
        float width = text.measureText(word);
        // The width > 0 check keeps an empty word from dividing by zero when the bounds are
        // narrower than 4dp.
        if (width > b.width() - 4 * density && width > 0) {
            text.setTextSize(size * Math.max(0.5f, (b.width() - 4 * density) / width));
        }
        Paint.FontMetrics m = text.getFontMetrics();
        // ascent is negative, so this lowers the baseline until the glyphs sit centred vertically.
        canvas.drawText(word, b.exactCenterX(), b.exactCenterY() - (m.ascent + m.descent) / 2, text);
    }

    @Override
    public int getIntrinsicWidth() {
        // This leaves 8dp on each side of the 12dp word. Measuring sets the text size, and draw
        // sets it again.
        text.setTextSize(12 * density);
        return (int) (text.measureText(word) + 16 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (32 * density);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean enabled = false;
        // The drawable fades to 140 of 255 whenever state_enabled is missing from the state set.
        for (int s : state) {
            enabled |= s == android.R.attr.state_enabled;
        }
        setAlpha(enabled ? 255 : 140);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the shape takes the filter; the word keeps its own colour.
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
