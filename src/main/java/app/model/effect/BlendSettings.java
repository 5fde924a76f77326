package app.model.effect;

/**
 * The blend settings the blend panel edits: alpha from 0 to 255.
 */
public class BlendSettings {

    /**
     * Starts fully opaque; 0 would hide the layer entirely.
     */
    public int alpha = 255;
}
