/*
 * Receives a loaded bitmap for the template's effect layer and either updates the existing effect
 * entity or creates a new one. Updating resizes the entity, copies the activity's current label
 * and frame plus this callback's order into the template's secondaryAdjust sprite, then sets the
 * new label and bitmap and reapplies effects. Creating builds an EffectLayer at identity transform
 * with a fresh Sprite, stores both on the view, and leaves the layer disabled. In both cases the
 * progress view is hidden afterward.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

import app.drawing.Layer;

import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

import app.sprite.Sprite;

import sticker.EffectLayer;

public final class TemplateBitmapCallback implements BitmapLoader.BitmapCallback {
   public final StudioActivity activity;
   public final int order;
   public final String label;

   public TemplateBitmapCallback(StudioActivity activity, int order, String label) {
      this.activity = activity;
      this.order = order;
      this.label = label;
   }

   @Override
   public final void accept(Bitmap bitmap) {
      if(this.activity.motionView.getEffectVideoEntity() != null) {
         // This path expects the template's secondaryAdjust sprite to exist already; the entity is
         // resized to the current view before the bitmap is swapped in.
         this.activity.motionView.getEffectVideoEntity().resize(this.activity.motionView.getmWidth(), this.activity.motionView.getmHeight());
         Sprite sprite = this.activity.motionView.getSelectedTemplate().secondaryAdjust;
         StudioActivity activity = this.activity;
         sprite.label = activity.currentLabel;
         Sprite sprite1 = activity.motionView.getSelectedTemplate().secondaryAdjust;
         StudioActivity activity1 = this.activity;
         sprite1.frame = activity1.currentFrame;
         activity1.motionView.getSelectedTemplate().secondaryAdjust.order = this.order;
         this.activity.motionView.getEffectVideoEntity().label = this.label;
         this.activity.motionView.getEffectVideoEntity().setBitmap(bitmap);
         this.activity.motionView.getEffectVideoEntity().applyEffects();
         this.activity.motionView.invalidate();
      } else {
         Layer layer = new Layer();
         layer.translationX = 0.0F;
         layer.translationY = 0.0F;
         layer.scaleY = 1.0F;
         layer.scaleX = 1.0F;
         EffectLayer effect = new EffectLayer(layer, bitmap, this.activity.motionView.getmWidth(), this.activity.motionView.getmHeight(), this.label);
         StudioActivity activity = this.activity;
         MotionViewAsaloun motionView = activity.motionView;
         int frame = activity.currentFrame;
         String currentLabel = activity.currentLabel;
         int order = this.order;
         effect.paint = motionView.paint2;
         effect.attach(motionView);
         // The sprite is constructed with the effect's label, and its label field is then
         // overwritten with the activity's current label.
         Sprite sprite = new Sprite(effect.label);
         sprite.label = currentLabel;
         sprite.frame = frame;
         sprite.order = order;
         motionView.getSelectedTemplate().secondaryAdjust = sprite;
         motionView.effectVideoEntity = effect;
         // A newly created effect layer starts disabled.
         effect.layer.enabled = false;
         motionView.invalidate();
      }

      // Hiding the progress view is posted to the view's queue, so it runs after this callback
      // returns.
      this.activity.motionView.post(new Runnable() {
         @Override
         public final void run() {
            TemplateBitmapCallback.this.activity.findViewById(R.id.mprogress).setVisibility(8);
         }
      });
   }
}
