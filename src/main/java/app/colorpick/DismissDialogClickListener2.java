/*
 * Click handler that dismisses the dialog in its shared one-element slot and then nulls that slot
 * and the view slot.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener2 implements View.OnClickListener {

    public final Dialog[] dia;
    public final View[] vi;


    public DismissDialogClickListener2(View[] vi, Dialog[] dialog) {
        this.vi = vi;
        this.dia = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog slot is read before it is cleared, so the dismiss must come before the
        // assignment below.
        vi[0] = null;
        this.dia[0].dismiss();
        dia[0] = null;
    }
}
