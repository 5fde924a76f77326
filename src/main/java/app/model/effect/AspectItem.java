package app.model.effect;

/**
 * One aspect ratio choice: its label ("name\nsize"), icon drawable, ratio code and colour.
 */
public final class AspectItem {
    /**
     * Two lines, the name then the size, joined by "\n".
     */
    public final String label;
    public final int image;
    /**
     * A code for the ratio, not the ratio itself.
     */
    public final int aspect;
    public final int color;

    public AspectItem(String label, int image, int aspect, int color) {
        this.label = label;
        this.image = image;
        this.aspect = aspect;
        this.color = color;
    }
}
