/*
 * Callback that replays the host drawing view's strokes onto a freshly loaded bitmap.
 */
package app.ui.events;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class BitmapReadyCallback implements BitmapLoader.BitmapCallback {
    public final BrushActivity host;

    public BitmapReadyCallback(BrushActivity host) {
        this.host = host;
    }

    @Override
    public void accept(Bitmap b) {
        // Both sizes are 70% of the host canvas, e.g. a 1000 px wide canvas gives 700.
        int scaledW = (int) (host.canvasWidth * 0.7f);
        int scaledH = (int) (0.7f * host.canvasHeight);
        host.drawingView.replayStrokesOnBitmap(b, scaledW, scaledH);
    }
}
