/*
 * Shows the loading view on the calling thread, then starts a worker thread running
 * StickerPostRunnable to rebuild the bitmap layer. That runnable later posts
 * StickerRefreshRunnable back to the UI thread.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.colorpick.EditorHost;

import sticker.BitmapLayer;

public final class StickerApplyTask implements Runnable {
   public final EntityListener listener;
   public final BitmapLayer layer;
   public final EditorHost host;

   public StickerApplyTask(EntityListener listener, BitmapLayer layer, EditorHost host) {
      this.listener = listener;
      this.layer = layer;
      this.host = host;
   }

   @Override
   public final void run() {
      this.listener.activity.motionView.showLoadingView();
      // the bitmap is rendered off the UI thread
      (new Thread(new StickerPostRunnable(this))).start();
   }
}
