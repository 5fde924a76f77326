package app.editor;

/**
 * What the blend panel (OpacityFragment) reports to the screen that opened it: the blend mode
 * picked in its list and the alpha its opacity slider sets.
 */
public interface ShaderFactory {

    /**
     * Both methods default to doing nothing, so a host implements only what it needs.
     */
    default void onBlendModeSelected(int blendMode) {
    }

    default void onOpacityChanged(int alpha) {
    }
}
