/*
 * Switches a colour dialog from gradient mode to solid mode when clicked. The solid layout is
 * marked selected and given its highlight background, the gradient layout is deselected and
 * stripped of its background, and the picker is seeded from the colour text shown in the shared
 * static dialog view.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorModeClickListener implements View.OnClickListener {
  public final LinearLayout solidLayout;
  public final LinearLayout gradientLayout;
  public final ColorPickerView colorPicker;

  public ColorModeClickListener(LinearLayout solidLayout, LinearLayout gradientLayout, ColorPickerView colorPicker) {
    this.solidLayout = solidLayout;
    this.gradientLayout = gradientLayout;
    this.colorPicker = colorPicker;
  }

  @Override
  public final void onClick(View v) {
    // Clicks while solid is already selected do nothing, so the picker keeps its current colour.
    if (!solidLayout.isSelected()) {
      solidLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
      solidLayout.setSelected(true);
      gradientLayout.setSelected(false);
      gradientLayout.setBackground(null);
      colorPicker.setInitialColor(
          Color.parseColor(
              ((TextView) ColorDialogs.dialogView.findViewById(R.id.text_gradient_second_color))
                  .getText().toString()));
    }
  }
}
