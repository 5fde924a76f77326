/*
 * Closes the gradient dialog: reports the gradient colors read from the dialog view, remembers the
 * adapter's selected position as the gradient index, then dismisses the dialog and clears the
 * shared dialog state.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorPickerDismissListener implements View.OnClickListener {
    public final ColorDialogs.CancelListener callback;
    public final View[] views;
    public final Dialog dialog;
    public final ColorPickerView colorPicker;

    /**
     * The only constructor takes a GradientSelectionListener, so the cast below matches the stored
     * callback.
     */
    @Override
    public void onClick(View view) {
        ((ColorDialogs.GradientSelectionListener) callback).onGradientSelected(ColorDialogs.readGradientColors(views[0]));
        if (ColorDialogs.solidAdapter != null) {
            ColorDialogs.gradientColorIndex = ColorDialogs.solidAdapter.getSelectedPosition();
        }
        dialog.dismiss();
        views[0] = null;
        // Unsubscribes pickerListener before nulling it so the registered instance is removed.
        colorPicker.unsubscribe(ColorDialogs.pickerListener);
        ColorDialogs.pickerListener = null;
        ColorDialogs.dialogView = null;
        ColorDialogs.releaseResources();
    }

    public ColorPickerDismissListener(Dialog dialog, ColorDialogs.GradientSelectionListener callback, ColorPickerView colorPickerView, View[] viewArr) {
        this.callback = callback;
        this.views = viewArr;
        this.dialog = dialog;
        this.colorPicker = colorPickerView;
    }
}
