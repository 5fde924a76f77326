/*
 * Receives a loaded bitmap and, if it is not null, wraps it in a BitmapLayer sized to the motion
 * view. It places the layer near the left and bottom, installs it as the motion view's watermark
 * and redraws. A null bitmap leaves the watermark unchanged and skips the redraw.
 */
package app.studio.listeners;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import app.drawing.Layer;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.BitmapLayer;

public final class WatermarkLoadCallback implements BitmapLoader.BitmapCallback {
    public final StudioActivity activity;

    @Override
    public final void accept(Bitmap bitmap) {
        if (bitmap != null) {
            Layer initialState = new Layer();
            initialState.translationX = 0.04f;

            BitmapLayer watermark = new BitmapLayer(initialState, bitmap, activity.motionView.getmWidth(), activity.motionView.getmHeight(), R.drawable.watermark_asaloun, null, null);
            
            watermark.initialize();

            // This leaves 0.4 of the watermark's height free below it. For example, canvasHeight
            // 1000 and height 100 give dy = 1000 - 140 = 860, so translationY is 0.86.
            float dy = (watermark.getCanvasHeight() - (watermark.getHeight() * 1.4f));
            watermark.layer.translationY = dy / watermark.getCanvasHeight();
            
            activity.motionView.setWatermarkAsaloun(watermark);

            activity.motionView.invalidate();
        }
    }

    public WatermarkLoadCallback(StudioActivity activity) {
        this.activity = activity;
    }
}
