/*
 * On each click, sets the owner's listenersEnabled to true and then steps opacitySeek up by one;
 * the bound is the literal 100, not the bar's own maximum.
 */
package app.editor;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressIncrementListener2 implements View.OnClickListener {
   public final ShadowFragment owner;
   public ProgressIncrementListener2(ShadowFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ShadowFragment fragment = this.owner;
      fragment.listenersEnabled = true;
      if (fragment.opacitySeek.getProgress() < 100) {
         ProgressBar bar = this.owner.opacitySeek;
         bar.setProgress(bar.getProgress() + 1);
      }

   }
}
