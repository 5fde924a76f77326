/*
 * Handles a swatch picked from the color list. The hex string is parsed, set as the picker's
 * initial color, and copied into the solid color text of the given view.
 */
package app.colorpick;

import android.graphics.Color;
import android.view.View;

import app.adapter.ColorAdapter;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

public final class ColorSelectListener implements ColorAdapter.StringSelectListener {
    public final ColorPickerView colorPicker;
	public final View view;

    public ColorSelectListener(View view, ColorPickerView colorPickerView) {
        colorPicker = colorPickerView;
		this.view = view;
    }

    @Override
    public final void onSelect(String str) {
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so str must be
        // a valid color such as "#FF0000".
        colorPicker.setInitialColor(Color.parseColor(str));
        ColorDialogs.setSolidColorText(view, str);
    }
}
