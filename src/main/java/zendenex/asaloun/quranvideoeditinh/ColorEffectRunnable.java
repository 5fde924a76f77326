/*
 * Loads a drawable resource at the motion view's size and adds it as a bitmap sticker layer whose
 * solid fill comes from the bitmap's own center pixel. The runnable only starts the load; all
 * layer work runs in the callback that BitmapLoader calls with the result. When the sampled color
 * exactly matches the activity's light or dark color, it becomes opaque black if the page
 * background's red channel is above 235. The sticker is then both placed in the motion view and
 * registered with the activity as a layer.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.fill.ColorFill;

import app.colorpick.BitmapLoader;
import app.colorpick.StudioUtils;

import app.drawing.Layer;

import app.model.effect.OverlayState;

import sticker.BitmapSticker;

public final class ColorEffectRunnable implements Runnable {
   public final ImageLoadCallback callback;
   public final int resourceId;

   public ColorEffectRunnable(ImageLoadCallback callback, int resourceId) {
      this.callback = callback;
      this.resourceId = resourceId;
   }

   @Override
   public final void run() {
      // Multiplying by 1.0F leaves the size as it is, so the bitmap is requested at the view's
      // full width and height, truncated to int.
      int width = (int)((float)this.callback.activity.motionView.getmWidth() * 1.0F);
      int height = (int)((float)this.callback.activity.motionView.getmHeight() * 1.0F);
      BitmapLoader.loadSizedAsync(this.callback.activity, width, height, this.resourceId, new BitmapLoader.BitmapCallback() {
         @Override
         public final void accept(Bitmap bitmap) {
            // A failed load delivers null, and no layer is added.
            if(bitmap == null) {
               return;
            }

            try {
               // The center pixel is read as an ARGB int; a 200x100 bitmap, for example, is
               // sampled at (100, 50).
               int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
               StudioActivity activity = ColorEffectRunnable.this.callback.activity;
               // Only these two exact colors trigger the background check; any other center color
               // is used unchanged.
               if(pixel == activity.lightColor || pixel == activity.darkColor) {
                  int background;
                  if(activity.motionView.getSelectedTemplate().currentGradient != null) {
                     // The page's gradient gives its first colour; otherwise the center pixel of
                     // the copy bitmap, then the template color.
                     background = Color.parseColor(ColorEffectRunnable.this.callback.activity.motionView.getSelectedTemplate().currentGradient.getStartColor());
                  } else if(ColorEffectRunnable.this.callback.activity.motionView.getmCopyBitmap() != null) {
                     int centerX = ColorEffectRunnable.this.callback.activity.motionView.getmCopyBitmap().getWidth() / 2;
                     int centerY = ColorEffectRunnable.this.callback.activity.motionView.getmCopyBitmap().getHeight() / 2;
                     background = ColorEffectRunnable.this.callback.activity.motionView.getmCopyBitmap().getPixel(centerX, centerY);
                  } else {
                     background = ColorEffectRunnable.this.callback.activity.motionView.getSelectedTemplate().selectedIndex;
                  }

                  // use black on bright backgrounds
                  if((background >> 16 & 255) > 235) {
                     pixel = -16777216;
                  }
               }

               // A fully transparent center (value 0) is replaced by a fixed fallback color, so
               // the fill is never the zero value.
               int color = pixel == 0 ? -14540770 : pixel;
               OverlayState state = new OverlayState();
               state.shape = new ColorFill(StudioUtils.toArgbHex(color));
               Layer layer = new Layer();
               // The sticker starts at 40% of its natural scale on both axes.
               layer.scaleY = 0.4F;
               layer.scaleX = 0.4F;
               BitmapSticker sticker = new BitmapSticker(layer, bitmap, ColorEffectRunnable.this.callback.activity.motionView.getmWidth(), ColorEffectRunnable.this.callback.activity.motionView.getmHeight(), ColorEffectRunnable.this.resourceId, state);
               // The same sticker object is added to the view and then passed to addLayer.
               ColorEffectRunnable.this.callback.activity.motionView.addEntityWithOffset(sticker);
               StudioActivity.addLayer(ColorEffectRunnable.this.callback.activity, sticker);
            } catch (OutOfMemoryError e) {
               e.printStackTrace();
            }
         }
      });
   }
}
