/*
 * Puts a freshly loaded bitmap into the motion view's video entity. The entity is resized to the
 * view, takes the bitmap and reapplies its effects, and then the view is redrawn. The progress
 * view is hidden afterward through a post to the view's queue.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class VideoBitmapCallback implements BitmapLoader.BitmapCallback {
   public final StudioActivity activity;

   public VideoBitmapCallback(StudioActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Bitmap bitmap) {
      this.activity.motionView.getVideoEntity().resize(this.activity.motionView.getmWidth(), this.activity.motionView.getmHeight());
      this.activity.motionView.getVideoEntity().setBitmap(bitmap);
      this.activity.motionView.getVideoEntity().applyEffects();
      this.activity.motionView.invalidate();
      this.activity.motionView.post(new Runnable() {
         @Override
         public final void run() {
            VideoBitmapCallback.this.activity.findViewById(R.id.mprogress).setVisibility(8);
         }
      });
   }
}
