/*
 * Shows the motion view's loading indicator on the calling thread, then starts a new worker thread
 * running OverlayPostRunnable to rebuild the sticker. That runnable later posts
 * OverlayRefreshRunnable back to the UI thread.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.colorpick.EditorHost;

import sticker.BitmapSticker;

public final class OverlayApplyTask implements Runnable {
   public final EntityListener listener;
   public final BitmapSticker sticker;
   public final EditorHost host;

   public OverlayApplyTask(EntityListener listener, BitmapSticker sticker, EditorHost host) {
      this.listener = listener;
      this.sticker = sticker;
      this.host = host;
   }

   @Override
   public final void run() {
      this.listener.activity.motionView.showLoadingView();
      // the bitmap is rebuilt off the UI thread
      (new Thread(new OverlayPostRunnable(this))).start();
   }
}
