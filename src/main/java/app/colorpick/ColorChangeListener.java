/*
 * Writes each color the picker reports into the open dialog as ARGB hex text, into the solid field
 * while the solid section is visible and the gradient field otherwise; needs
 * ColorDialogs.dialogView to be set.
 */
package app.colorpick;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerListener;

public final class ColorChangeListener implements ColorPickerListener {
    @Override
    public void onColorChanged(int color, boolean fromUser, boolean shouldPropagate) {
        if (ColorDialogs.isSolidVisible(ColorDialogs.dialogView)) {
            ColorDialogs.setSolidColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(color));
        } else {
            ColorDialogs.setGradientColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(color));
        }

    }
}
