package app.colorpick;

import app.colorpicker.ColorPickerListener;

/**
 * Mirrors live picker changes into the open dialog's solid or gradient hex text, going by the
 * shared dialogView.
 */
public final class ColorChangeListener implements ColorPickerListener {
    @Override
    public void onColorChanged(int color, boolean fromUser, boolean shouldPropagate) {
        if (ColorDialogs.views(ColorDialogs.dialogView)) {
            ColorDialogs.setSolidColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(color));
        } else {
            ColorDialogs.setGradientColorText(ColorDialogs.dialogView, StudioUtils.toArgbHex(color));
        }

    }
}
