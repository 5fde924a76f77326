/*
 * Click handler that selects the first of two color-slot layouts, giving it the selected
 * background and clearing the second. It then loads the primary gradient color's text into the
 * picker. A click while the first layout is already selected does nothing, so the picker keeps any
 * color set since.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class SolidColorSelectListener implements View.OnClickListener {
    public final ColorPickerView colorPickerView;

    public final LinearLayout ls;

    public final LinearLayout lg;

    public SolidColorSelectListener(LinearLayout linearLayout, LinearLayout linearLayout2, ColorPickerView colorPickerView) {
        ls = linearLayout;
        lg = linearLayout2;
        this.colorPickerView = colorPickerView;
    }

    @Override
    public void onClick(View view) {
        // Without this guard, a repeat click would overwrite the picker with the stored text and
        // discard unsaved picker changes.
        if (!this.ls.isSelected()) {
            ls.setBackgroundResource(R.drawable.bg_color_solid_layout);
            ls.setSelected(true);
            lg.setSelected(false);
            lg.setBackground(null);
            // The primary text must parse as a color, for example "#FFFFFFFF"; Color.parseColor
            // throws otherwise. ColorDialogs.dialogView must also be set.
            colorPickerView.setInitialColor(Color.parseColor(((TextView) ColorDialogs.dialogView.findViewById(R.id.tv_gradient_primary_color)).getText().toString()));
        }
    }
}
