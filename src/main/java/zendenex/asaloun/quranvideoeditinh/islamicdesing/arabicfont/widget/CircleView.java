/*
 * Image view that paints a filled, anti-aliased circle over its image. The color comes from the
 * first styled attribute, black by default, or from either setColor overload. onSizeChanged sets
 * the radius to half the width, and onDraw reads it.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ViewFinder;

public class CircleView extends AppCompatImageView {
    public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
    this.paint = new Paint(1);


    TypedArray typedArray =  context.obtainStyledAttributes(attrs, ViewFinder.circleViewAttrs);
    if (typedArray != null) {
        int color = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        this.paint.setColor(color);
    }
}

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = this.radius;
        // The center x, center y and radius all equal half the width. A 100×60 view gets a circle
        // centered at (50,50) with radius 50, whatever its height. The circle is drawn after
        // super, so it covers the image.
        canvas.drawCircle(radius, radius, radius, this.paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped and the previous radius stays. Before the first size change the
        // radius is 0, so nothing visible is drawn.
        if (w > 0 && h > 0) {
            this.radius = (float)w * 0.5F;
        }

    }

    public void setColor(int color) {
        this.paint.setColor(color);
        this.invalidate();
    }
    public float radius;

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it does not recognise.
        this.paint.setColor(Color.parseColor(color));
        this.invalidate();
    }

    public Paint paint;

}
