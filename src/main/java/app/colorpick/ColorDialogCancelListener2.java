/*
 * Cancel button handler for the color dialog. It notifies the optional cancel listener, dismisses
 * the dialog and clears the view slot, then tears down the static picker state that ColorDialogs
 * shares between listeners.
 */
package app.colorpick;

import android.app.Dialog;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

        public final class ColorDialogCancelListener2 implements View.OnClickListener {

    public final ColorDialogs.CancelListener cancelListener;
    public final Dialog dialog;
    public final View[] views;
    public final ColorPickerView picker;

    public ColorDialogCancelListener2(Dialog dialog, ColorDialogs.CancelListener cancelListener, ColorPickerView picker, View[] views) {
        this.cancelListener = cancelListener;
        this.dialog = dialog;
        this.views = views;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // The cancel listener may be null, and the callback is then skipped.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dialog.dismiss();
        views[0] = null;
        // The unsubscribe reads the static listener, so it has to run before that field is set to
        // null on the next line.
        picker.unsubscribe(ColorDialogs.solidPickerListener);
        ColorDialogs.solidPickerListener = null;
        ColorDialogs.dialogView = null;
        ColorDialogs.releaseResources();
    }
}
