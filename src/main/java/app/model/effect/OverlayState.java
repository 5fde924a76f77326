/*
 * Serializable overlay settings: a fill, an outline style, an alpha (255 by default), a position,
 * a scale on each axis and a rotation. copy produces a duplicate that shares no gradient or effect
 * objects with the source.
 */
package app.model.effect;

import app.effect.EffectSpec;
import app.fill.ColorFill;

import java.io.Serializable;

public final class OverlayState implements Serializable{
    public ColorFill shape;
    public OutlineModel style;
    public int alpha = 255;
    public int position;
    public float scaleX;
    public float scaleY;
    public int rotation;

    public OverlayState() {
        super();
    }

    /**
     * Each nested object is rebuilt field by field. The fill's gradient and effect, and the
     * style's fill and colour, each get their own copy call; nulls stay null, and the plain number
     * fields are copied directly.
     */
    public final OverlayState copy() {
        OverlayState r = new OverlayState();

        ColorFill sh;
        if(this.shape == null)
            sh = null;
        else {
            // Only type, gradient and effect are carried over from the source fill; any other
            // field of the new ColorFill keeps whatever its constructor sets. Because of the
            // casts, those two fields must hold a GradientSpec and an EffectSpec, or be null.
            sh = new ColorFill(1);
            sh.type = shape.type;
            GradientSpec gradient = (GradientSpec) shape.gradient;
            sh.gradient = gradient == null ? null : gradient.copy();
            EffectSpec effect = (EffectSpec) shape.effect;
            sh.effect = effect == null ? null : effect.copy();
        }

        r.shape = sh;
        OutlineModel st = this.style;
        OutlineModel s;
        if(st == null) {
            s = null;
        }
        else {
            s = new OutlineModel();
            EffectSpec fill = st.fill;
            s.fill = fill == null ? null : fill.copy();
            GradientSpec color = st.color;
            s.color = color == null ? null : color.copy();
            s.width = st.width;
        }

        r.style = s;
        r.alpha = this.alpha;
        r.position = this.position;
        r.scaleX = this.scaleX;
        r.scaleY = this.scaleY;
        r.rotation = this.rotation;
        return r;
    }

    public final int getPosition() {
        return this.position;
    }

    public final ColorFill getShape() {
        return this.shape;
    }

    public final OutlineModel getStyle() {
        return this.style;
    }

}
