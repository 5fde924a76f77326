/*
 * Final UI-thread step of the sticker chain. It reports a layer change for the bitmap layer to the
 * editor host, then redraws the motion view and hides its controls.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.editor.ImageSettingsFragment;

import history.ChangeType;

public final class StickerRefreshRunnable implements Runnable {
   public final StickerPostRunnable postRunnable;

   public StickerRefreshRunnable(StickerPostRunnable postRunnable) {
      this.postRunnable = postRunnable;
   }

   @Override
   public final void run() {
      // The host must implement ImageSettingsFragment.EditorCallback, or the cast on the next line
      // throws ClassCastException.
      StickerApplyTask task = this.postRunnable.task;
      ((ImageSettingsFragment.EditorCallback)task.host).refreshItem(task.layer, ChangeType.LAYER);
      this.postRunnable.task.listener.activity.motionView.invalidate();
      this.postRunnable.task.listener.activity.motionView.hideControls();
   }
}
