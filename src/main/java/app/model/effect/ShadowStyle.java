/*
 * Shadow settings: a fixed pixel offset, a colour string, a blur radius, an opacity, a visible
 * flag and an optional outline style. The offsets are final; every other field can change after
 * construction.
 */
package app.model.effect;

public final class ShadowStyle {
    public final int offsetX;
    public final int offsetY;
    public String colorHex;
    public float blurRadius;
    public float opacity;
    public boolean visible;
    public OutlineModel fillStyle;

    /**
     * White preset with blur 0.25 and opacity 0.14. The next constructor is a dark preset with
     * blur 0.6 and opacity 0.15, chosen by an extra int that is not stored. Both presets start not
     * visible.
     */
    public ShadowStyle(int offsetX, int offsetY) {
        super();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blurRadius = 0.25f;
        this.opacity = 0.14f;
        this.colorHex  = "#ffffff";
    }

    public ShadowStyle(int offsetX, int offsetY, int b) {
        super();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blurRadius = 0.6f;
        this.opacity = 0.15f;
        this.colorHex  = "#333533";
    }

    public ShadowStyle(String colorHex, int offsetX, int offsetY, float radius, float alpha, OutlineModel fillStyle) {
        super();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blurRadius = radius;
        this.colorHex  = colorHex;
        this.opacity = alpha;
        this.fillStyle = fillStyle;
    }
    /**
     * Same as the previous constructor except that visible starts true; state only selects this
     * overload and is not stored.
     */
    public ShadowStyle(String colorHex, int offsetX, int offsetY, float radius, float alpha, OutlineModel fillStyle, int state) {
        super();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.visible = true;
        this.blurRadius = radius;
        this.colorHex  = colorHex;
        this.opacity = alpha;
        this.fillStyle = fillStyle;
    }

}
