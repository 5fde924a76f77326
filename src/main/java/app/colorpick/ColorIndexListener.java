/*
 * Picker callback that formats each new color as an ARGB hex string and writes it into the solid
 * color text of the shared dialog view.
 */
package app.colorpick;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerListener;

public final class ColorIndexListener implements ColorPickerListener {
    @Override
    public final void onColorChanged(int i, boolean fromUser, boolean shouldPropagate) {
        ColorDialogs.setSolidColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(i));
    }
}
