/*
 * Applies a gradient preset from the color list to the gradient dialog. The picker moves to
 * whichever end of the preset matches the color slot being edited, and then both gradient colors
 * are filled into the view.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;

import app.adapter.ColorAdapter;
import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class GradientColorListener implements ColorAdapter.ColorItemListener {
    public final View view;
    public final ColorPickerView colorPicker;

    public GradientColorListener(View view, ColorPickerView colorPickerView) {
        this.view = view;
        colorPicker = colorPickerView;
    }

    @Override
    public final void onSelect(GradientSpec gradientSpec) {
        // When layout_color_1 is selected, the start color is used; otherwise the end color is
        // used. A value of exactly "#000000" leaves the picker unchanged, but fillGradientColors
        // still runs for every preset.
        if (view.findViewById(R.id.layout_color_1).isSelected()) {
            if (!gradientSpec.getStartColor().equals("#000000")) {
                colorPicker.setInitialColor(Color.parseColor(gradientSpec.getStartColor()));
            }
        } else if (!gradientSpec.getEndColor().equals("#000000")) {
            colorPicker.setInitialColor(Color.parseColor(gradientSpec.getEndColor()));
        }
        ColorDialogs.fillGradientColors(view, gradientSpec);
    }
}
