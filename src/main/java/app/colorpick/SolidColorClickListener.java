/*
 * Opens the hex color entry dialog for the solid color. It passes the picker and the
 * text_solid_color view found in the given dialog. Unlike the gradient handlers, it reads the view
 * from its own dialog rather than from the shared ColorDialogs.dialogView, and it clicks no layout
 * first.
 */
package app.colorpick;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class SolidColorClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ColorPickerView colorPickerView;
    public final Dialog dialog;
    public final Resources resources;

    public SolidColorClickListener(FragmentActivity contextf, ColorPickerView colorPickerView, Dialog dialog, Resources resources) {
        activity = contextf;
        this.colorPickerView = colorPickerView;
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires the view to be a TextView. findViewById returns null when the id is
        // absent, and that null is passed on to the dialog.
        HexColorDialog.showHexColorDialog(activity, colorPickerView, (TextView) dialog.findViewById(R.id.text_solid_color), resources);
    }
}
