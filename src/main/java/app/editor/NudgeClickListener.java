/*
 * On each click, moves the owner's selected item by minus one on both axes through its
 * EditorCallback; the click does nothing while the callback is null.
 */
package app.editor;

import android.view.View;

public final class NudgeClickListener implements View.OnClickListener {
   public final ImageSettingsFragment owner;
   public NudgeClickListener(ImageSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ImageSettingsFragment fragment = this.owner;
      ImageSettingsFragment.EditorCallback callback = fragment.callback;
      if (callback != null) {
         callback.moveItem(fragment.selectedItem, -1.0F, -1.0F);
      }

   }
}
