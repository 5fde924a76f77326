package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.drawing.TouchSample;
import app.drawing2.Brush;
import app.drawing2.PathStrokeHandler;
import app.drawing2.StrokeHandler;

/**
 * Renders a stroke straight into the performer's bitmap while the finger moves (the eraser works
 * this way). needsClear makes the next render start a fresh path; copyPending asks the performer
 * to copy the drawing in before the stroke shows.
 */
public final class StampRenderer implements StrokeHandler {
    public Bitmap bitmap;
    public Canvas canvas;
    public boolean needsClear;
    public boolean copyPending;
    public final PathStrokeHandler stroke = new PathStrokeHandler();

    /**
     * A new brush makes the next sample start a fresh path and asks for the drawing to be copied
     * in, so strokes of two brushes never join.
     */
    @Override
    public void setBrush(Brush brush) {
        stroke.setBrush(brush);
        needsClear = true;
        copyPending = true;
    }

    @Override
    public void draw(Canvas c) {
        // Draws the whole bitmap at the origin, so bitmap must be set before the first draw.
        c.drawBitmap(bitmap, 0.0f, 0.0f, null);
    }

    @Override
    public void onColorSelected(TouchSample touchSample) {
        // The reset happens once per brush change, not once per sample, so one stroke's samples
        // build a single path.
        if (needsClear) {
            stroke.path.reset();
            needsClear = false;
        }
        stroke.onColorSelected(touchSample);
        // Without a canvas or a brush, the sample is still handed to stroke and only the drawing
        // is skipped.
        if (canvas != null && stroke.brush != null) {
            stroke.draw(canvas);
        }
    }
}
