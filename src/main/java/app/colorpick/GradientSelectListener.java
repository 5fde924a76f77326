/*
 * On a tap, switches the dialog to its solid section if it is not already selected, and loads the
 * picker with the gradient primary color shown in the dialog.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class GradientSelectListener implements View.OnClickListener {
    public final LinearLayout solidLayout;
    public final LinearLayout gradientLayout;
    public final ColorPickerView colorPicker;

    @Override
    public void onClick(View view) {
        // Acts only while the solid section is unselected; tapping again leaves the state alone.
        if (!solidLayout.isSelected()) {
            solidLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
            solidLayout.setSelected(true);
            gradientLayout.setSelected(false);
            gradientLayout.setBackground(null);
            // Needs ColorDialogs.dialogView set and text that Color.parseColor accepts, otherwise
            // it throws.
            colorPicker.setInitialColor(Color.parseColor(((TextView) ColorDialogs.dialogView.findViewById(R.id.tv_gradient_primary_color)).getText().toString()));
        }
    }

    public GradientSelectListener(LinearLayout linearLayout, LinearLayout linearLayout2, ColorPickerView colorPickerView) {
        this.solidLayout = linearLayout;
        this.gradientLayout = linearLayout2;
        this.colorPicker = colorPickerView;
    }
}
