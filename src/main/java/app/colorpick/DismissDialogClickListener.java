/*
 * Click listener that closes a dialog held in one-element arrays shared with its creator: it
 * clears the view slot, then dismisses the dialog and clears its slot.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final View[] views;
    public final Dialog[] dialogs;

    public DismissDialogClickListener(View[] viewArr, Dialog[] dialogArr) {
        this.views = viewArr;
        this.dialogs = dialogArr;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        views[0] = null;
        dialogs[0].dismiss();
        dialogs[0] = null;
    }
}
