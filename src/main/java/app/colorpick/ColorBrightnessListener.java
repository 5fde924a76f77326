/*
 * Picker callback that formats each new color as an ARGB hex string and writes it into the
 * gradient color text of the shared dialog view, ignoring both flags.
 */
package app.colorpick;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerListener;

public final class ColorBrightnessListener implements ColorPickerListener {
    @Override
    public final void onColorChanged(int i, boolean fromUser, boolean shouldPropagate) {
        ColorDialogs.setGradientColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(i));
    }
}
