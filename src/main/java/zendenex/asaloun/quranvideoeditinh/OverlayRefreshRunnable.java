/*
 * Final UI-thread step of the overlay chain. It reports a layer change for the sticker to the
 * editor host, then redraws the motion view and hides its controls.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.editor.ImageSettingsFragment;

import history.ChangeType;

public final class OverlayRefreshRunnable implements Runnable {
   public final OverlayPostRunnable postRunnable;

   public OverlayRefreshRunnable(OverlayPostRunnable postRunnable) {
      this.postRunnable = postRunnable;
   }

   @Override
   public final void run() {
      OverlayApplyTask task = this.postRunnable.task;
      ((ImageSettingsFragment.EditorCallback)task.host).refreshItem(task.sticker, ChangeType.LAYER);
      this.postRunnable.task.listener.activity.motionView.invalidate();
      this.postRunnable.task.listener.activity.motionView.hideControls();
   }
}
