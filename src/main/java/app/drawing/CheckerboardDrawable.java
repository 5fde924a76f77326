/*
 * Paints a repeating two-colour checker pattern, optionally outlined by a stroke inside the
 * drawable's bounds. The constructor renders one two-by-two tile bitmap and wraps it in a
 * repeating BitmapShader, so each draw is one drawPaint plus at most one stroked rectangle. A
 * stroke width of -1, which is the Options default, means the stroke paint and its rectangle are
 * never created.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CheckerboardDrawable extends Drawable {

    public Paint paint;
    /**
     * Side length in pixels of one checker cell. The tile bitmap is twice this on each side, so
     * the value must be positive or Bitmap.createBitmap rejects the size.
     */
    public int size;
    public int strokeColor;
    public float strokeWidth;
    public Paint strokePaint;
    /**
     * Half the stroke width, because a stroke is centred on its path. Insetting the rectangle by
     * this keeps the whole line inside the bounds: a width of 4 gives an inset of 2 and a rect
     * from (2,2) to (w-2,h-2).
     */
    public float strokeInset;
    public int tileColorA;
    public int tileColorB;
    /**
     * Reused on every draw, so no rectangle is allocated per frame. It and strokePaint are both
     * null when no stroke was requested.
     */
    public RectF strokeRect;

    public CheckerboardDrawable(Options options) {
        this.paint = new Paint(1);
        this.size = options.size;
        this.tileColorA = -4013374;
        this.tileColorB = -789517;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        // Two-by-two checker tile, repeated through the shader
        int size = this.size * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, this.size, this.size);
        paint.setColor(this.tileColorA);
        canvas.drawRect(rect, paint);
        // The same rect is walked around the tile. The offset (s,s) puts A at bottom-right, (-s,0)
        // then puts B at bottom-left, and (s,-s) puts B at top-right. With size 40 the tile is 80
        // by 80.
        rect.offset(this.size, this.size);
        canvas.drawRect(rect, paint);
        paint.setColor(this.tileColorB);
        rect.offset(-this.size, 0);
        canvas.drawRect(rect, paint);
        rect.offset(this.size, -this.size);
        canvas.drawRect(rect, paint);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        BitmapShader shader = new BitmapShader(bitmap, tileMode, tileMode);
        this.paint.setShader(shader);
        if (this.strokeWidth != (float) -1) {
            this.strokePaint = new Paint(1);
            Paint stroke = this.strokePaint;
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(this.strokeWidth);
            stroke.setColor(this.strokeColor);
            this.strokeInset = stroke.getStrokeWidth() * 0.5f;
            this.strokeRect = new RectF();
        }

    }

    @Override
    public final int getOpacity() {
        return -1;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Only the checker paint changes here; the stroke keeps its own alpha and filter.
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public final void draw(Canvas canvas) {
        // drawPaint fills the canvas's whole clip, not just getBounds(), so the pattern reaches as
        // far as the caller's clip allows.
        canvas.drawPaint(this.paint);
        if (this.strokePaint != null) {
            this.strokeRect.set(this.strokeInset, this.strokeInset, (this.getBounds().width() - this.strokeInset), (this.getBounds().height() - this.strokeInset));
            canvas.drawRoundRect(this.strokeRect, 8, 8, this.strokePaint);
        }

    }

    /**
     * Same as draw, but the stroke has square corners instead of the 8-pixel rounded ones.
     */
    public final void drawBorder(Canvas canvas) {
        canvas.drawPaint(this.paint);
        if (this.strokePaint != null) {
            this.strokeRect.set(this.strokeInset, this.strokeInset, (this.getBounds().width() - this.strokeInset), (this.getBounds().height() - this.strokeInset));
            canvas.drawRect(this.strokeRect, this.strokePaint);
        }

    }

    public static final class Options {

        public int size;
        public int strokeColor;
        public float strokeWidth;

        public Options() {
            this.size = 40;
            this.strokeWidth = -1;
        }


    }

}
