/*
 * Draws a colour picker and turns drags into an HSV colour that listeners receive. The hsv array
 * is the state that drawing, touch and getColor share: onTouchEvent decides which part a drag
 * began in, and pick writes saturation and value from the square or hue from the bar, then redraws
 * and notifies. onSizeChanged must run before drawing or picking, because it lays out both
 * rectangles from the view size. Until then the rectangles are empty and onDraw draws nothing.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour picker: a saturation/brightness square for the current hue, with a hue bar under it.
 * Dragging in either part picks a colour; the colour's alpha stays what setInitialColor gave.
 * Each listener is told of every colour taken.
 */
public class ColorPickerView extends View {
    /**
     * Holds hue in degrees, then saturation and value, each from 0 to 1. The starting values give
     * white.
     */
    public final float[] hsv = {0f, 0f, 1f};
    /**
     * Kept apart from hsv because HSV carries no alpha. Touch never changes it.
     */
    public int alpha = 0xFF;
    public final List<ColorPickerListener> listeners = new ArrayList<>();

    public final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF squareRect = new RectF();
    public final RectF hueRect = new RectF();
    /** 1 while dragging in the square, 2 in the hue bar, 0 otherwise. */
    public int dragging;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Shows the colour and tells the listeners, as a change not made by the user. */
    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        notifyListeners(false);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void addColorListener(ColorPickerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeColorListener(ColorPickerListener listener) {
        listeners.remove(listener);
    }

    public void unsubscribe(ColorPickerListener listener) {
        removeColorListener(listener);
    }

    public void notifyListeners(boolean fromUser) {
        int color = getColor();
        // Iterates over a copy, so a listener may add or remove listeners from inside its callback
        // without breaking the loop.
        for (ColorPickerListener listener : new ArrayList<>(listeners)) {
            listener.onColorChanged(color, fromUser, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view takes 60% of its width, so a 400 px width gives 240 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (width * 0.6f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = getPaddingLeft() + 8 * getResources().getDisplayMetrics().density;
        // At 400 × 240 with density 1 and no padding, pad is 8 and the bar is 36 tall. The hue bar
        // runs from y 196 to 232 and the square from y 8 to 188, both from x 8 to 392. The
        // Math.max calls keep both rectangles at least one pixel tall on tiny views.
        float barHeight = Math.max(1f, h * 0.15f);
        hueRect.set(pad, h - pad - barHeight, w - pad, h - pad);
        squareRect.set(pad, pad, w - pad, Math.max(pad + 1f, hueRect.top - pad));
        // Seven stops at 0, 60 … 360 degrees: the last matches the first, so the bar runs through
        // every hue and ends back at red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        // Rebuilt on each draw because the square's corner colour depends on the current hue.
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Multiplying the vertical white-to-black ramp by the horizontal white-to-hue ramp gives
        // white at top left, the pure hue at top right and black along the bottom.
        squarePaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, squarePaint);
        canvas.drawRect(hueRect, huePaint);

        float radius = hueRect.height() * 0.4f;
        // Saturation grows to the right and value falls downward, the inverse of the mapping in
        // pick.
        float x = squareRect.left + hsv[1] * squareRect.width();
        float y = squareRect.top + (1f - hsv[2]) * squareRect.height();
        canvas.drawCircle(x, y, radius, thumbPaint);
        float hueX = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawRect(hueX - radius / 3f, hueRect.top, hueX + radius / 3f, hueRect.bottom, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (squareRect.contains(x, y)) {
                    dragging = 1;
                } else if (y >= hueRect.top - hueRect.height() * 0.5f) {
                    dragging = 2;
                } else {
                    return false;
                }
                // Keeps parents such as scrolling containers from taking the gesture over
                // mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is picked too, so the colour ends where the finger lifted.
                // Resetting dragging then makes later picks do nothing.
                pick(x, y);
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Takes the colour under the point in the part being dragged. */
    public void pick(float x, float y) {
        if (dragging == 1) {
            // Points outside the square are clamped: a drag past the right edge gives saturation
            // 1, and one above the top gives value 1.
            hsv[1] = clamp((x - squareRect.left) / squareRect.width());
            hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
        } else if (dragging == 2) {
            hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360f;
            // At the bar's right end clamp gives 1 and the hue would be 360, so it is held just
            // below to stay in the 0–360 range.
            if (hsv[0] >= 360f) {
                hsv[0] = 359.9f;
            }
        } else {
            return;
        }
        invalidate();
        notifyListeners(true);
    }

    public static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
