/*
 * Resets two stored preferences and releases the shared view and dialog when clicked.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

public final class ResetDialogClickListener implements View.OnClickListener {
  public final IdeaStore prefsHolder;
  public final View[] views;
  public final Dialog[] dialogs;

  public ResetDialogClickListener(IdeaStore prefsHolder, View[] views, Dialog[] dialogs) {
    this.prefsHolder = prefsHolder;
    this.views = views;
    this.dialogs = dialogs;
  }

  @Override
  public final void onClick(View v) {
    prefsHolder.prefs.edit().putInt("count", 0).apply(); // Reset counter
    prefsHolder.prefs.edit().putBoolean("first_show", false).apply(); // not first_show
    // Slot 0 of each array is shared with the caller, so nulling it here drops the view and dialog
    // for the caller too.
    views[0] = null;
    dialogs[0].dismiss();
    dialogs[0] = null;
  }
}
