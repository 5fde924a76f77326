package geometry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import sticker.Layer;

/**
 * The red handle of the cut-out screen: the finger moves it while the brush circle and the pen
 * point stand on one side of it (side), so the finger does not hide what is cut.
 */
public final class CutGeometry extends Layer {

    public enum Side {
        TOP, RIGHT, BOTTOM, LEFT
    }

    public Side side = Side.TOP;
    /** Set while a move button of the brush panel is held; the panel nudges the handle that way. */
    public boolean movingLeft, movingRight, movingUp, movingDown;
    public Bitmap handleBitmap;

    /** The handle is a red dot of a tenth of the shorter view side. */
    public CutGeometry(app.drawing.Layer layer, int w, int h) {
        super(layer, w, h);
        // At least 1 px, so createBitmap never gets a zero size. A 1080×1920 view gives a 108 px
        // handle.
        int size = Math.max(1, (int) (Math.min(w, h) * .1F));
        handleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        new Canvas(handleBitmap).drawCircle(size * .5F, size * .5F, size * .5F, paint);
        // The handle is drawn at its own pixel size, so the matrix adds no extra scale.
        scale = 1F;
        // The quad is the handle square: corners 1–3 get the size, and corner 0 and the closing
        // corner stay at 0.
        srcPoints[2] = size;
        srcPoints[4] = size;
        srcPoints[5] = size;
        srcPoints[7] = size;
    }

    @Override
    public Bitmap getBitmap() {
        return handleBitmap;
    }

    @Override
    public int getWidth() {
        // After release the handle still reports 1 px, never 0.
        return handleBitmap == null ? 1 : handleBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return handleBitmap == null ? 1 : handleBitmap.getHeight();
    }

    @Override
    public void release() {
        if (handleBitmap != null && !handleBitmap.isRecycled()) {
            handleBitmap.recycle();
        }
        // Nulled after recycling, so a second release does nothing.
        handleBitmap = null;
    }
}
