/*
 * Frame layout that paints two rounded rectangles behind its children, giving a border effect: a
 * full-size one in a fixed color and an inset one in the configurable color. onSizeChanged
 * computes both rectangles and their shared corner radius from the width, and onDraw paints them.
 * The setColor overloads change only the inner color and request a redraw.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.model.effect.GradientSpec;

import app.util.ViewFinder;

public class RoundRectView extends FrameLayout {
    public Paint paint = new Paint(1);

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this call the rectangles would never be
        // painted.
        setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewFinder.roundRectViewAttrs);
        if (typedArray != null) {
            // Attribute 0 of ViewFinder.roundRectViewAttrs, white when absent.
            this.color = typedArray.getColor(0, Color.WHITE);
            typedArray.recycle();
        }
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // Both rectangles stay null until the first non-zero size change, so nothing is painted
        // before layout.
        if (this.outerRect != null) {
            this.paint.setColor(-12434878);
            RectF outer = this.outerRect;
            float radius = this.cornerRadius;
            canvas.drawRoundRect(outer, radius, radius, this.paint);
        }

        if (this.innerRect != null) {
            this.paint.setColor(this.color);
            RectF inner = this.innerRect;
            float radius = this.cornerRadius;
            canvas.drawRoundRect(inner, radius, radius, this.paint);
        }

        // Children are drawn afterwards by dispatchDraw, so they sit above both rectangles.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            float width = (float) w;
            float height = (float) h;
            this.outerRect = new RectF(0.0F, 0.0F, width, height);
            // Inner rect is inset by 2.5% of the width on every side
            float inset = 0.025F * width;
            this.innerRect = new RectF(inset, inset, width - inset, height - inset);
            // Example: a 200×100 view gets an inset of 5, an inner rectangle of (5,5)-(195,95),
            // and a corner radius of 40 for both rectangles. Every value depends on the width
            // only.
            this.cornerRadius = width * 0.2F;
        }

    }

    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }

    public void setColor(String color) {
        this.color = Color.parseColor(color);
        this.invalidate();
    }

    public int color;
    public float cornerRadius;
    public RectF innerRect;
    public RectF outerRect;

    public void setColor(GradientSpec gradientSpec) {
        // Only the gradient's start color is used. Color.parseColor throws on a string it does not
        // recognise.
        this.color = Color.parseColor(gradientSpec.getStartColor());
        this.invalidate();
    }
}
