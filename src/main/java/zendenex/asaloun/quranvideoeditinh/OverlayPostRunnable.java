/*
 * Runs on the worker thread. It rebuilds the sticker's bitmaps, then queues the refresh step on
 * the activity's UI thread.
 */
package zendenex.asaloun.quranvideoeditinh;

public final class OverlayPostRunnable implements Runnable {
   public final OverlayApplyTask task;

   public OverlayPostRunnable(OverlayApplyTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.sticker.rebuildBitmaps();
      this.task.listener.activity.runOnUiThread(new OverlayRefreshRunnable(this));
   }
}
