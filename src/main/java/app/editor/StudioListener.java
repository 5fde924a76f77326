package app.editor;

/**
 * What the solid colour panel (ColorFragment) reports to the screen that opened it: a swatch
 * applied as a colour int, and a request to open the colour picker.
 */
public interface StudioListener {

    /**
     * Asks the opening screen to show its full colour picker.
     */
    void openColorPicker();

    /**
     * The swatch arrives already parsed to a colour int, not as its hex string.
     */
    void applySolidColor(int color);
}
