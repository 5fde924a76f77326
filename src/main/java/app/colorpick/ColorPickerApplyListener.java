/*
 * Closes the color dialog with the user's choice. Depending on which section is visible, it
 * reports either one ARGB hex color or the gradient colors read from the dialog. It then stores
 * the adapter's selected position, dismisses the dialog and clears the shared dialog state.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorPickerApplyListener implements View.OnClickListener {
    public final View[] views;
    public final ColorDialogs.ColorSelectionListener callback;
    public final ColorPickerView colorPicker;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        // Both branches read the position from solidAdapter, only into different index fields.
        if (ColorDialogs.isSolidVisible(views[0])) {
            if (ColorDialogs.solidAdapter != null) {
                ColorDialogs.solidColorIndex = ColorDialogs.solidAdapter.getSelectedPosition();
            }
            callback.onColorSelected(StudioUtils.toArgbHex(colorPicker.getColor()));
        } else {
            if (ColorDialogs.solidAdapter != null) {
                ColorDialogs.gradientColorIndex = ColorDialogs.solidAdapter.getSelectedPosition();
            }
            callback.onGradientSelected(ColorDialogs.readGradientColors(views[0]));
        }
        dialog.dismiss();
        views[0] = null;
        // Unsubscribes before nulling the static field, since afterwards the registered listener
        // could no longer be reached.
        colorPicker.unsubscribe(ColorDialogs.gradientPickerListener);
        ColorDialogs.gradientPickerListener = null;
        ColorDialogs.dialogView = null;
        ColorDialogs.releaseResources();
    }

    public ColorPickerApplyListener(Dialog dialog, ColorDialogs.ColorSelectionListener colorSelectionListener, ColorPickerView colorPickerView, View[] viewArr) {
        this.views = viewArr;
        this.callback = colorSelectionListener;
        this.colorPicker = colorPickerView;
        this.dialog = dialog;
    }
}
