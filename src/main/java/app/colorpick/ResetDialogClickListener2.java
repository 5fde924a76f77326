/*
 * Click handler that dismisses the dialog in its shared slot and then nulls both the dialog slot
 * and the view slot.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

public final class ResetDialogClickListener2 implements View.OnClickListener {

    public final Dialog[] dia;
    public final View[] vi;

    public ResetDialogClickListener2(View[] views, Dialog[] dialog) {
        this.vi = views;
        this.dia = dialog;
    }

    @Override
    public void onClick(View view) {
        vi[0] = null;
        // The dismiss must happen before the slot is nulled, because the dialog is reached only
        // through it.
        this.dia[0].dismiss();
        dia[0] = null;
    }
}
