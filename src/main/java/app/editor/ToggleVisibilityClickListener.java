/*
 * Flips the visible flag of the owner's current element layer and reports currentTextElement to
 * the listener with ChangeType.LAYER. Without a listener, the flag stays as it is.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class ToggleVisibilityClickListener implements View.OnClickListener {
   public final TextEditFragment3 owner;
   public ToggleVisibilityClickListener(TextEditFragment3 owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      TextEditFragment3 fragment = this.owner;
      if (fragment.listener != null) {
         fragment.currentElement.getLayer().visible = !this.owner.currentElement.getLayer().visible;
         fragment = this.owner;
         fragment.listener.onActionChanged(fragment.currentTextElement, ChangeType.LAYER);
      }

   }
}
