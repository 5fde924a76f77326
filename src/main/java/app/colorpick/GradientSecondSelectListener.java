/*
 * Click handler that selects the first of two color-slot layouts, giving it the selected
 * background and clearing the second. It then loads the second gradient color's text into the
 * picker. Nothing happens when the first layout is already selected, so repeated clicks keep the
 * picker's current color.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class GradientSecondSelectListener implements View.OnClickListener {
    public final ColorPickerView colorPickerView;

    public final LinearLayout ll_gradient;
    public final LinearLayout ll_solid;

    public GradientSecondSelectListener(LinearLayout linearLayout, LinearLayout linearLayout2, ColorPickerView colorPickerView) {
        ll_solid = linearLayout;
        ll_gradient = linearLayout2;
        this.colorPickerView = colorPickerView;
    }

    @Override
    public void onClick(View view) {
        // This guard makes the switch one-way; only a click on the other slot's handler can
        // deselect this layout.
        if (!ll_solid.isSelected()) {
            ll_solid.setBackgroundResource(R.drawable.bg_color_solid_layout);
            ll_solid.setSelected(true);
            ll_gradient.setSelected(false);
            ll_gradient.setBackground(null);
            // The text must parse as a color, for example "#FF112233"; Color.parseColor throws on
            // anything else.
            colorPickerView.setInitialColor(Color.parseColor(((TextView) ColorDialogs.dialogView.findViewById(R.id.text_gradient_second_color)).getText().toString()));
        }
    }
}
