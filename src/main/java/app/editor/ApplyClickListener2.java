/*
 * On each click, reports the owner's selected item to its EditorCallback through onItemMoved; if
 * no callback is set, the click is ignored.
 */
package app.editor;

import android.view.View;

public final class ApplyClickListener2 implements View.OnClickListener {
   public final ImageSettingsFragment owner;
   public ApplyClickListener2(ImageSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ImageSettingsFragment fragment = this.owner;
      ImageSettingsFragment.EditorCallback callback = fragment.callback;
      if (callback != null) {
         callback.onItemMoved(fragment.selectedItem);
      }

   }
}
