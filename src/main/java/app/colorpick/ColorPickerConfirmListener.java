/*
 * Closes the solid-color dialog: reports the picker's color as ARGB hex, remembers the adapter's
 * selected position, then dismisses the dialog and clears the shared dialog state.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorPickerConfirmListener implements View.OnClickListener {
    public final ColorDialogs.CancelListener callback;
    public final ColorPickerView colorPicker;
    public final Dialog dialog;
    public final View[] views;

    /**
     * The callback is cast to SolidSelectionListener, so any other CancelListener passed in throws
     * ClassCastException here.
     */
    @Override
    public void onClick(View view) {
        ((ColorDialogs.SolidSelectionListener) callback).onColorSelected(StudioUtils.toArgbHex(colorPicker.getColor()));
        if (ColorDialogs.solidAdapter != null) {
            ColorDialogs.solidColorIndex = ColorDialogs.solidAdapter.getSelectedPosition();
        }
        dialog.dismiss();
        views[0] = null;
        // Unsubscribes before nulling solidPickerListener so the registered instance is the one
        // removed.
        colorPicker.unsubscribe(ColorDialogs.solidPickerListener);
        ColorDialogs.solidPickerListener = null;
        ColorDialogs.dialogView = null;
        ColorDialogs.releaseResources();
    }

    public ColorPickerConfirmListener(Dialog dialog, ColorDialogs.CancelListener callback, ColorPickerView colorPickerView, View[] viewArr) {
        this.callback = callback;
        this.colorPicker = colorPickerView;
        this.dialog = dialog;
        this.views = viewArr;
    }
}
