package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.bitmapbrush.BitmapBrush;
import app.drawing.TouchSample;
import app.drawing2.Brush;
import app.drawing2.BrushManager;
import app.drawing2.PathStrokeHandler;
import app.drawing2.StrokeHandler;
import app.penbrush.PlainBrush;

/**
 * Runs one brush stroke at a time: samples the touch points, feeds them to the renderer of the
 * brush and, when the finger lifts, commits the stroke into its bitmap. The eraser renders through
 * stampRenderer, every other brush through pathRenderer.
 */
public final class DrawingPerformer {
    public interface DirtyRectListener {
        void saveRegion(Rect rect);
    }

    public static final class StrokeBounds {
        public float minX;
        public float minY;
        public float maxX;
        public float maxY;
    }

    public final BrushManager brushes;
    public Brush brush;
    public DirtyRectListener listener;
    public Bitmap bitmap;
    public Canvas canvas;
    public final StampRenderer stampRenderer = new StampRenderer();
    public final PathStrokeHandler pathRenderer = new PathStrokeHandler();
    public StrokeHandler renderer;
    public final StrokeSampler strokeHandler = new StrokeSampler();
    public final TouchSample sample = new TouchSample(0, new float[2]);
    public final StrokeBounds bounds = new StrokeBounds();
    public boolean isDrawing;
    public boolean isReset;

    public DrawingPerformer(BrushManager brushes) {
        this.brushes = brushes;
    }

    public final void setBrush(Brush brush) {
        this.brush = brush;
    }

    /**
     * Brushes other than BitmapBrush get spacing 0.
     */
    public static float spacingOf(Brush brush) {
        return brush instanceof BitmapBrush ? ((BitmapBrush) brush).getStampSpacing() : 0.0f;
    }

    /**
     * Replays one recorded point with the brush set by setBrush, drawing into this performer's
     * bitmap; the stroke is committed on ACTION_UP.
     */
    public final void addPoint(float x, float y, int action) {
        // A cancelled stroke is committed as if the finger had lifted.
        if (action == MotionEvent.ACTION_CANCEL) {
            action = MotionEvent.ACTION_UP;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A PlainBrush renders through stampRenderer; every other brush through pathRenderer.
            renderer = brush instanceof PlainBrush ? stampRenderer : pathRenderer;
            renderer.setBrush(brush);
            strokeHandler.spacing = spacingOf(brush);
            // Clears the sampler's points so a new stroke does not join the last one.
            strokeHandler.lastPoint = null;
            strokeHandler.previousPoint = null;
            isDrawing = true;
        }
        // Points before a DOWN or after the UP are ignored.
        if (!isDrawing) {
            return;
        }
        // The one sample is reused for every point, so its count starts from zero each time.
        sample.count = 0;
        strokeHandler.addPoint(x, y, sample);
        sample.action = action;
        renderer.onColorSelected(sample);
        if (action == MotionEvent.ACTION_UP) {
            isDrawing = false;
            // Only path strokes are drawn into the canvas here, and only when one is set.
            if (renderer == pathRenderer && canvas != null) {
                pathRenderer.draw(canvas);
            }
        }
    }

    /** Draws the committed drawing and, over it, the stroke in progress. */
    public final void draw(Bitmap drawing, Canvas canvas) {
        if (renderer == stampRenderer) {
            // The committed drawing is copied into the stamp renderer's bitmap once per pending
            // flag, and skipped when that is the same bitmap.
            if (stampRenderer.copyPending) {
                stampRenderer.copyPending = false;
                if (stampRenderer.bitmap != drawing) {
                    stampRenderer.canvas.drawBitmap(drawing, 0.0f, 0.0f, new SrcPaint());
                }
            }
            stampRenderer.draw(canvas);
        } else {
            // Before any stroke renderer is null, so only the committed drawing is drawn.
            canvas.drawBitmap(drawing, 0.0f, 0.0f, null);
            if (renderer != null) {
                renderer.draw(canvas);
            }
        }
    }
}
