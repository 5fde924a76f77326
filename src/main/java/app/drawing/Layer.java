/*
 * Serializable model of one editable layer. It holds transform values (rotation, scale, skew,
 * translation, pivot, flips), image adjustments, size and position, and optional attached objects
 * such as clip, shadow, outline, border, reflection and a list of effect rectangles. The
 * constructor sets visibility and crop defaults, then calls the overridable reset(), which
 * ShapeLayer and TextLayer extend. copy() and duplicate() both build a fresh Layer and either call
 * copy() on each non-null nested object or rebuild it field by field. Subclasses override copy()
 * but cannot override duplicate().
 */
package app.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.effect.BitmapLayer;
import app.model.effect.BorderModel;
import app.model.effect.EffectSettings;
import app.model.effect.InsetBox;
import app.model.effect.Keyframe;
import app.model.effect.NormalizedRect;
import app.model.effect.ShadowModel;

public class Layer implements Serializable {

    public boolean mirrored;
    /**
     * Read by isSelectable(). Neither copy() nor duplicate() here carries it over, so their
     * results start with false.
     */
    public boolean selectable;
    public boolean flipH;
    public boolean flipV;
    public boolean visible;
    public boolean enabled;
    public int alpha;
    /**
     * cropX and cropY start at -1 in the constructor rather than 0, and reset() leaves them
     * untouched.
     */
    public float cropX;
    public float cropY;
    public float rotation;
    public float skewX;
    public float skewY;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float translationX;
    public float translationY;
    public float blur;
    public float saturation;
    public float brightness;
    public float width;
    public float height;
    public float top;
    public float left;
    public String name;
    public EffectSettings filter;
    public InsetBox clip;
    public Keyframe shader;
    public ShadowModel shadow;
    public BorderModel border;
    public ShadowModel outline;
    /**
     * May be null. Both copy methods keep null as null and otherwise build a new list of element
     * copies.
     */
    public List<NormalizedRect> effects;
    public FontSpec fontSpec;
    public BitmapLayer reflection;


    /**
     * reset() is overridable, so a subclass's override runs here, before that subclass's own field
     * initializers and constructor body. Anything those later set replaces what reset assigned.
     */
    public Layer() {
        this.visible = true;
        this.enabled = true;

        this.cropX = -1.0F;
        this.cropY = -1.0F;
        this.alpha = 255;
        this.reset();

    }

    /**
     * Base layers carry no text style; ShapeLayer and TextLayer return their own.
     */
    public TextStyle getTextStyle() {
        return null;
    }

    /**
     * Rotation goes through setRotation, so a stored value of 360 or more becomes 0 in the copy.
     * Clip, shader keyframe and reflection are rebuilt field by field, while filter, border,
     * shadow, outline and fontSpec use their own copy(). A null in the source stays null.
     */
    public Layer copy() {
        Layer layer = new Layer();
        layer.setRotation(this.rotation);
        layer.flipH = this.flipH;
        layer.flipV = this.flipV;
        layer.skewX = this.skewX;
        layer.skewY = this.skewY;
        layer.filter = this.filter != null ? this.filter.copy() : null;
        layer.width = this.width;
        layer.height = this.height;
        layer.name = this.name;
        layer.left = this.left;
        layer.top = this.top;
        InsetBox clipCopy;
        if (this.clip != null) {
            float left = this.clip.left;
            float top = this.clip.top;
            float right = this.clip.right;
            float bottom = this.clip.bottom;
            clipCopy = new InsetBox(left, top, right, bottom);
        } else {
            clipCopy = null;
        }

        layer.clip = clipCopy;
        Keyframe shaderCopy;
        if (this.shader != null) {
            int frameIndex = this.shader.frameIndex;
            float value = this.shader.value;
            int duration = this.shader.duration;
            // Keyframe's constructor takes the value first, then frame index and duration, which
            // differs from the order the fields are read above.
            shaderCopy = new Keyframe(value, frameIndex, duration);
        } else {
            shaderCopy = null;
        }

        layer.shader = shaderCopy;
        layer.border = this.border != null ? this.border.copy() : null;
        layer.shadow = this.shadow != null ? this.shadow.copy() : null;
        layer.outline = this.outline != null ? this.outline.copy() : null;
        layer.cropX = this.cropX;
        layer.cropY = this.cropY;
        layer.saturation = this.saturation;
        layer.brightness = this.brightness;
        layer.blur = this.blur;
        layer.alpha = this.alpha;
        layer.translationX = this.translationX;
        layer.translationY = this.translationY;
        layer.scaleY = this.scaleY;
        layer.scaleX = this.scaleX;
        layer.mirrored = this.mirrored;
        layer.fontSpec = this.fontSpec != null ? this.fontSpec.copy() : null;
        layer.visible = this.visible;
        layer.enabled = this.enabled;
        layer.pivotX = this.pivotX;
        layer.pivotY = this.pivotY;
        BitmapLayer reflectionCopy;
        if (this.reflection != null) {
            int x = this.reflection.x;
            int y = this.reflection.y;
            boolean visible = this.reflection.visible;
            reflectionCopy = new BitmapLayer(x, y, visible);
        } else {
            reflectionCopy = null;
        }

        layer.reflection = reflectionCopy;
        // Each effect is copied one by one into a list separate from the source's. A null element
        // would throw NullPointerException on copy().
        if (this.effects != null) {
            layer.effects = new ArrayList();
            Iterator iterator = this.effects.iterator();

            while(iterator.hasNext()) {
                NormalizedRect effect = (NormalizedRect)iterator.next();
                layer.effects.add(effect.copy());
            }
        }

        return layer;
    }

    /**
     * Copies the same set of fields as copy(), in a different order. Because it is final and
     * always constructs a base Layer, calling it on a ShapeLayer or TextLayer yields a plain Layer
     * without the subclass fields.
     */
    public final Layer duplicate() {
        Layer layer = new Layer();
        layer.setRotation(this.rotation);
        layer.flipH = this.flipH;
        layer.flipV = this.flipV;
        layer.skewX = this.skewX;
        layer.skewY = this.skewY;
        layer.name = this.name;
        layer.width = this.width;
        layer.height = this.height;
        layer.left = this.left;
        layer.top = this.top;
        InsetBox clipCopy;
        if (this.clip != null) {
            float left = this.clip.left;
            float top = this.clip.top;
            float right = this.clip.right;
            float bottom = this.clip.bottom;
            clipCopy = new InsetBox(left, top, right, bottom);
        } else {
            clipCopy = null;
        }

        layer.clip = clipCopy;
        Keyframe shaderCopy;
        if (this.shader != null) {
            int frameIndex = this.shader.frameIndex;
            float value = this.shader.value;
            int duration = this.shader.duration;
            shaderCopy = new Keyframe(value, frameIndex, duration);
        } else {
            shaderCopy = null;
        }

        layer.shader = shaderCopy;
        layer.border = this.border != null ? this.border.copy() : null;
        layer.filter = this.filter != null ? this.filter.copy() : null;
        layer.blur = this.blur;
        layer.alpha = this.alpha;
        BitmapLayer reflectionCopy;
        if (this.reflection != null) {
            int x = this.reflection.x;
            int y = this.reflection.y;
            boolean visible = this.reflection.visible;
            reflectionCopy = new BitmapLayer(x, y, visible);
        } else {
            reflectionCopy = null;
        }

        layer.reflection = reflectionCopy;
        layer.translationY = this.translationY;
        layer.translationX = this.translationX;
        layer.shadow = this.shadow != null ? this.shadow.copy() : null;
        layer.outline = this.outline != null ? this.outline.copy() : null;
        layer.pivotX = this.pivotX;
        layer.pivotY = this.pivotY;
        layer.scaleY = this.scaleY;
        layer.scaleX = this.scaleX;
        layer.mirrored = this.mirrored;
        layer.fontSpec = this.fontSpec != null ? this.fontSpec.copy() : null;
        layer.cropX = this.cropX;
        layer.cropY = this.cropY;
        layer.saturation = this.saturation;
        layer.brightness = this.brightness;
        layer.enabled = this.enabled;
        layer.visible = this.visible;
        if (this.effects != null) {
            layer.effects = new ArrayList();
            Iterator iterator = this.effects.iterator();

            while(iterator.hasNext()) {
                NormalizedRect effect = (NormalizedRect)iterator.next();
                layer.effects.add(effect.copy());
            }
        }

        return layer;
    }

    /**
     * Wraps with Java's float remainder, which keeps the sign of the sum. For example, 350 plus 20
     * gives 10, while 10 minus 30 gives -20, not 340.
     */
    public final void rotate(float degrees) {
        float current = this.rotation;
        float updated = (current + degrees) % (float)360;
        this.rotation = updated;
    }

    /**
     * Adds to the existing offset instead of replacing it, unlike setTranslationX and
     * setTranslationY.
     */
    public final void translate(float dx, float dy) {
        this.translationX += dx;
        this.translationY += dy;
    }

    /**
     * Restores only transform, blur and alpha. Size, position, crop, adjustments, visibility and
     * attached effects keep their values. This also runs from the constructor.
     */
    public void reset() {
        this.scaleY = this.scaleX = 1.0F;
        this.scaleX = 1.0F;
        this.rotation = 0.0F;
        this.flipH = false;
        this.flipV = false;
        this.translationY = this.translationX = 0.0F;
        this.pivotY = this.pivotX = 0.0F;
        this.blur = 0.0F;
        this.alpha = 255;
    }



    /**
     * Values of 360 or more collapse to 0 rather than wrapping, so 450 becomes 0 where rotate()
     * would give 90. Negative values are stored unchanged.
     */
    public final void setRotation(float rotation) {
        this.rotation = rotation;
        if (rotation >= 360)
            this.rotation = 0.0F;
    }



    public final void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }



    public final void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }



    /**
     * Does nothing in the base class; both subclasses store the label.
     */
    public void setLabel(String label) {
    }



    public final void setTranslationX(float translationX) {
        this.translationX = translationX;
    }



    public final void setTranslationY(float translationY) {
        this.translationY = translationY;
    }



    public final InsetBox getClip() {
        return this.clip;
    }



    public final FontSpec getFontSpec() {
        return this.fontSpec;
    }



    public final Keyframe getShader() {
        return this.shader;
    }



    public final ShadowModel getShadow() {
        return this.shadow;
    }



    public final int getAlpha() {
        return this.alpha;
    }



    public final ShadowModel getOutline() {
        return this.outline;
    }



    public final BorderModel getBorder() {
        return this.border;
    }



    public final float getRotation() {
        return this.rotation;
    }

    public final float getBlur() {
        return this.blur;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    /**
     * Returns the live list, so changes made through it alter this layer; the result may be null.
     */
    public final List<NormalizedRect> getEffects() {
        return this.effects;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final EffectSettings getFilter() {
        return this.filter;
    }



    public final float getTranslationX() {
        return this.translationX;
    }



    public final float getTranslationY() {
        return this.translationY;
    }



    public final boolean isMirrored() {
        return this.mirrored;
    }



    public final boolean isFlipH() {
        return this.flipH;
    }



    public final boolean isFlipV() {
        return this.flipV;
    }



    /**
     * Overridden by both subclasses; ShapeLayer reports its locked flag instead.
     */
    public boolean isSelectable() {
        return this.selectable;
    }



    public final boolean isVisible() {
        return this.visible;
    }



}
