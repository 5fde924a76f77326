/*
 * Shows a live sample of a DrawingView's brush. setDrawingView moves this view's listener from the
 * old view's brush settings to the new one. Each settings change calls onChanged, which redraws.
 * onDraw strokes an S-shaped cubic curve using the brush's paint, a clamped width and the
 * settings' colour.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.drawing2.Brush;
import app.drawing2.BrushSettings;

/**
 * Preview of the drawing view's current brush: a wave drawn at the brush's width and colour,
 * redrawn whenever the brush settings change.
 */
public class BrushView extends View implements BrushSettings.ChangeListener {
    /**
     * The view whose brush is shown; while null, onDraw draws nothing.
     */
    private DrawingView drawingView;
    private final Path wave = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingView(DrawingView drawingView) {
        // Unregistering from the old view's settings first stops them from invalidating this view
        // after the switch.
        if (this.drawingView != null) {
            this.drawingView.getBrushSettings().listeners.remove(this);
        }
        this.drawingView = drawingView;
        if (drawingView != null) {
            drawingView.getBrushSettings().listeners.add(this);
        }
        invalidate();
    }

    @Override
    public void onChanged() {
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // a save replays the strokes, which drops the settings' listener list
        if (drawingView != null && drawingView.getBrushSettings().listeners != null) {
            drawingView.getBrushSettings().listeners.remove(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingView == null) {
            return;
        }
        BrushSettings settings = drawingView.getBrushSettings();
        Brush brush = settings.owner.getBrush();
        int width = getWidth();
        int height = getHeight();
        // The stroke is at least 1 px and never thicker than the view is tall: a 60 px brush in a
        // 40 px high view is drawn 40 px wide.
        float strokeWidth = Math.min(Math.max(brush.getWidth(), 1), height);
        // Insets both ends by half the stroke plus the padding so the round caps stay inside the
        // view.
        float margin = strokeWidth / 2f + getPaddingLeft();
        // The control points sit this far above and below the centre line: height 40, stroke 10
        // and top padding 4 give 15 - 4 = 11, and a stroke too thick for that gives 0, a flat
        // line.
        float amplitude = Math.max(0f, (height - strokeWidth) / 2f - getPaddingTop());
        wave.reset();
        wave.moveTo(margin, height / 2f);
        wave.cubicTo(width * 0.35f, height / 2f - amplitude, width * 0.65f, height / 2f + amplitude, width - margin, height / 2f);
        // Starts from the brush's own paint so its other settings carry over, then forces a
        // round-capped stroke at the clamped width in the settings' colour.
        strokePaint.set(brush.getPaint());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(settings.getColor());
        canvas.drawPath(wave, strokePaint);
    }
}
