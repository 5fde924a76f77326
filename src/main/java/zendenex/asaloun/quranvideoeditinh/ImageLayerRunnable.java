/*
 * Builds a full-scale shape layer from a ShadowStyle and adds it both to the motion view and to
 * the activity's layer list. The style's fields are copied one by one into an OverlayState, and
 * the ShapeLayer is constructed with that state.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.fill.ColorFill;

import app.drawing.Layer;

import app.model.effect.OverlayState;
import app.model.effect.ShadowStyle;

import sticker.ShapeLayer;

public final class ImageLayerRunnable implements Runnable {
   public final ImageLoadCallback callback;
   public final ShadowStyle shadowStyle;

   public ImageLayerRunnable(ImageLoadCallback callback, ShadowStyle shadowStyle) {
      this.callback = callback;
      this.shadowStyle = shadowStyle;
   }

   @Override
   public final void run() {
      try {
         OverlayState state = new OverlayState();
         String colorHex = this.shadowStyle.colorHex;
         // A null colorHex leaves the state's shape unset instead of creating a fill.
         if(colorHex != null) {
            state.shape = new ColorFill(colorHex);
         }

         ShadowStyle shadowStyle = this.shadowStyle;
         // The mapping is not one to one by name: offsetY goes to position, offsetX to rotation,
         // blurRadius to scaleX and opacity to scaleY.
         state.position = shadowStyle.offsetY;
         state.rotation = shadowStyle.offsetX;
         state.scaleX = shadowStyle.blurRadius;
         state.scaleY = shadowStyle.opacity;
         state.style = shadowStyle.fillStyle;
         Layer layer = new Layer();
         layer.scaleY = 1.0F;
         layer.scaleX = 1.0F;
         ShapeLayer shapeLayer = new ShapeLayer(layer, this.callback.activity.motionView.getmWidth(), this.callback.activity.motionView.getmHeight(), state);
         this.callback.activity.motionView.addEntityWithOffset(shapeLayer);
         StudioActivity.addLayer(this.callback.activity, shapeLayer);
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
      }
   }
}
