/*
 * Fits a loaded bitmap into the canvas's watermark layer and moves the layer down near the bottom
 * of the canvas.
 */
package app.studio.listeners;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;
import sticker.BitmapLayer;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class WatermarkThumbnailListener implements BitmapLoader.BitmapCallback {
    private final StudioActivity activity;

    public WatermarkThumbnailListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        // A null bitmap changes nothing, not even the layer size.
        if (bitmap != null) {
            // The canvas size is set before the bitmap so that refreshSize scales against the
            // current canvas.
            activity.motionView.getWatermarkAsaloun().setSize(activity.motionView.getmWidth(), activity.motionView.getmHeight());
            activity.motionView.getWatermarkAsaloun().setBitmap(bitmap);
            activity.motionView.getWatermarkAsaloun().refreshSize();
            
            BitmapLayer wn = activity.motionView.getWatermarkAsaloun();
            // translationY is a fraction of the canvas height. For example, a canvas of 1000 and a
            // watermark of 100 give (1000 - 140) / 1000 = 0.86, leaving 0.4 of the watermark's
            // height as a bottom margin.
            float offset = (wn.getCanvasHeight() - wn.getHeight() * 1.4f);
            wn.layer.translationY = offset / wn.getCanvasHeight();
            
            activity.motionView.invalidate();
        }
    }
}
