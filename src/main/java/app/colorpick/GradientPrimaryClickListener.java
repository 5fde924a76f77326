/*
 * Opens the hex entry dialog for the primary gradient color. It first clicks the given layout so
 * that layout's own click handler runs. It then passes the picker, the primary color text view
 * from the shared ColorDialogs.dialogView, and the resources to HexColorDialog.
 */
package app.colorpick;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class GradientPrimaryClickListener implements View.OnClickListener {
    public final LinearLayout ll;
    public final Activity activity;
    public final ColorPickerView colorpickerview;
    public final Resources resources;

    public GradientPrimaryClickListener(LinearLayout linearLayout, FragmentActivity t, ColorPickerView colorPickerView, Resources resources) {
        ll = linearLayout;
        activity = t;
        colorpickerview = colorPickerView;
        this.resources = resources;
    }

    @Override
    public void onClick(View v) {
        // performClick runs the layout's handler synchronously, so its selection change is in
        // place before the hex dialog opens.
        ll.performClick();
        // ColorDialogs.dialogView must still be set here; the cancel handler sets it to null when
        // the dialog closes.
        HexColorDialog.showHexColorDialog(activity, colorpickerview, (TextView) ColorDialogs.dialogView.findViewById(R.id.tv_gradient_primary_color), resources);
    }
}
