/*
 * Loads a drawable resource at the motion view's size and adds it as a plain bitmap layer at 40%
 * scale. The layer is placed in the view and registered with the activity. Unlike the color
 * variant, no fill is derived from the image.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

import app.drawing.Layer;

import sticker.BitmapLayer;

public final class VideoEffectRunnable implements Runnable {
   public final ImageLoadCallback callback;
   public final int resourceId;

   public VideoEffectRunnable(ImageLoadCallback callback, int resourceId) {
      this.callback = callback;
      this.resourceId = resourceId;
   }

   @Override
   public final void run() {
      // The 1.0F factor keeps the full view size; only the truncation to int changes the value.
      int width = (int)((float)this.callback.activity.motionView.getmWidth() * 1.0F);
      int height = (int)((float)this.callback.activity.motionView.getmHeight() * 1.0F);
      BitmapLoader.loadSizedAsync(this.callback.activity, width, height, this.resourceId, new BitmapLoader.BitmapCallback() {
         @Override
         public final void accept(Bitmap bitmap) {
            // A null bitmap from the loader adds nothing.
            if(bitmap == null) {
               return;
            }

            Layer layer = new Layer();
            layer.scaleY = 0.4F;
            layer.scaleX = 0.4F;
            BitmapLayer bitmapLayer = new BitmapLayer(layer, bitmap, VideoEffectRunnable.this.callback.activity.motionView.getmWidth(), VideoEffectRunnable.this.callback.activity.motionView.getmHeight(), VideoEffectRunnable.this.resourceId);
            // The same layer object goes both into the view and into the activity's layer list.
            VideoEffectRunnable.this.callback.activity.motionView.addEntityWithOffset(bitmapLayer);
            StudioActivity.addLayer(VideoEffectRunnable.this.callback.activity, bitmapLayer);
         }
      });
   }
}
