package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

/**
 * Cancel button of the gradient-only colour dialog, the counterpart of ColorPickerDismissListener:
 * reports the cancel, closes the dialog and clears the shared dialog state.
 */
public final class CancelButtonListener implements View.OnClickListener {
    public final ColorDialogs.CancelListener callback;
    public final View[] views;
    public final Dialog dialog;
    public final ColorPickerView colorPicker;

    public CancelButtonListener(Dialog dialog, ColorDialogs.CancelListener callback, ColorPickerView colorPickerView, View[] viewArr) {
        this.dialog = dialog;
        this.callback = callback;
        this.colorPicker = colorPickerView;
        this.views = viewArr;
    }

    @Override
    public void onClick(View view) {
        // callback may be null; the dialog is closed and cleared either way.
        if (callback != null) {
            callback.onCancel();
        }
        dialog.dismiss();
        // This empties the shared view slot; the palette listeners check views[0] for null before
        // acting.
        views[0] = null;
        // pickerListener is the one this dialog subscribed, as in ColorPickerDismissListener.
        colorPicker.unsubscribe(ColorDialogs.pickerListener);
        // The unsubscribe above must run while this field still holds the listener, or it could
        // not be removed.
        ColorDialogs.pickerListener = null;
        ColorDialogs.dialogView = null;
        // Runs last, once the picker no longer reports to this dialog.
        ColorDialogs.releaseResources();
    }
}
