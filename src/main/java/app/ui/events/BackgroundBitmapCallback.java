package app.ui.events;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

/**
 * Receives the full-size background picture when the brush screen saves: the recorded strokes
 * are drawn onto it, with brushes sized for 70% of the output.
 */
public final class BackgroundBitmapCallback implements BitmapLoader.BitmapCallback {
    public final BrushActivity activity;

    public BackgroundBitmapCallback(BrushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        // A failed load or a torn-down screen ends the export here. The flag clears so that saving
        // can be tried again.
        if (bitmap == null || activity.drawingView == null) {
            activity.exporting = false;
            activity.progressLayout.setVisibility(android.view.View.GONE);
            return;
        }
        // For example, a 1000 x 800 canvas gives brushes sized for 700 x 560.
        activity.drawingView.replayStrokesOnBitmap(bitmap, (int) (activity.canvasWidth * 0.7F), (int) (activity.canvasHeight * 0.7F));
    }
}
