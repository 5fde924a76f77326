/*
 * Runs on the worker thread. It rebuilds the layer's bitmap, then posts the refresh step to the
 * activity's UI thread.
 */
package zendenex.asaloun.quranvideoeditinh;

public final class StickerPostRunnable implements Runnable {
   public final StickerApplyTask task;

   public StickerPostRunnable(StickerApplyTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.layer.rebuildBitmap();
      this.task.listener.activity.runOnUiThread(new StickerRefreshRunnable(this));
   }
}
