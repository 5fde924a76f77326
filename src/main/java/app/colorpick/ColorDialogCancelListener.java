/*
 * Handles the cancel button of the color dialog: it notifies the listener, dismisses the dialog
 * and tears down the shared static state that ColorDialogs set up when showing it.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorDialogCancelListener implements View.OnClickListener {
    public final ColorDialogs.ColorSelectionListener selectionListener;
    public final Dialog dialog;
    public final View[] views;
    public final ColorPickerView picker;

    public ColorDialogCancelListener(Dialog dialog, ColorDialogs.ColorSelectionListener selectionListener, ColorPickerView picker, View[] views) {
        this.selectionListener = selectionListener;
        this.dialog = dialog;
        this.views = views;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (selectionListener != null) {
            selectionListener.onCancel();
        }
        dialog.dismiss();
        // views is the same array the apply listener receives, so clearing its slot drops the
        // dialog view for both listeners.
        views[0] = null;
        // The listener is removed through the static field before that field is nulled; swapping
        // these steps would pass null to removeColorListener.
        picker.removeColorListener(ColorDialogs.gradientPickerListener);
        ColorDialogs.gradientPickerListener = null;
        ColorDialogs.dialogView = null;
        ColorDialogs.releaseResources();
    }
}
