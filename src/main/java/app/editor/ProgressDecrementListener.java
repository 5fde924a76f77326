/*
 * On each click, sets the owner's listenersEnabled to true and then steps offsetXSeek down by one,
 * stopping at 0.
 */
package app.editor;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressDecrementListener implements View.OnClickListener {
   public final ShadowFragment owner;
   public ProgressDecrementListener(ShadowFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ShadowFragment fragment = this.owner;
      fragment.listenersEnabled = true;
      if (fragment.offsetXSeek.getProgress() > 0) {
         ProgressBar bar = this.owner.offsetXSeek;
         bar.setProgress(bar.getProgress() - 1);
      }

   }
}
