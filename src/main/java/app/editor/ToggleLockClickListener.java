/*
 * Flips the locked flag of the owner's current element layer, read as a LayerConfig, and reports
 * currentTextElement to the listener with ChangeType.LAYER. Without a listener, nothing changes.
 */
package app.editor;

import android.view.View;

import app.drawing.LayerConfig;
import history.ChangeType;

public final class ToggleLockClickListener implements View.OnClickListener {
   public final TextEditFragment3 owner;
   public ToggleLockClickListener(TextEditFragment3 owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      TextEditFragment3 fragment = this.owner;
      if (fragment.listener != null) {
         ((LayerConfig) fragment.currentElement.getLayer()).locked = !((LayerConfig) this.owner.currentElement.getLayer()).locked;
         fragment = this.owner;
         fragment.listener.onActionChanged(fragment.currentTextElement, ChangeType.LAYER);
      }

   }
}
