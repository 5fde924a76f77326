package app.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.colorpick.BitmapLoader;

/**
 * Finishes PatternRenderer.drawCachedPattern once the picture is loaded: keeps it on the item,
 * blends it onto the canvas with the paint's OVERLAY mode, clears that mode and reports the end.
 */
public final class OverlayDrawCallback implements BitmapLoader.BitmapCallback {
    public final BackgroundItem backgroundItem;
    public final Canvas canvas;
    public final Paint paint;
    public final PatternRenderer.BitmapCallback callback;

    public OverlayDrawCallback(BackgroundItem backgroundItem, Canvas canvas, Paint paint, PatternRenderer.BitmapCallback callback) {
        this.backgroundItem = backgroundItem;
        this.canvas = canvas;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void accept(Bitmap bitmap) {
        backgroundItem.bitmap = bitmap;
        // Drawn at the top-left and unscaled; the paint's OVERLAY mode blends it with what the
        // canvas already holds.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        // Cleared before reporting, so the same paint does not blend whatever it draws next.
        paint.setXfermode(null);
        callback.onFinished();
    }
}
