/*
 * Serializable record for one element, with size, text, scale, position, timing, style references
 * and state flags. The (kind, width, height) constructor keeps the kind and starts enabled, while
 * the other three set kind to -1. Constructors without timing arguments store -3 for startTime and
 * stepIndex. copy builds a new model through the full constructor, then copies every remaining
 * field and passes both GradientSpecs through their own copy.
 */
package app.model.effect;

import java.io.Serializable;

public final class ElementModel implements Serializable {
    public boolean enabled;
    public boolean flagged;
    public GradientSpec fillStyle;
    public boolean hidden;
    public int kind;
    public boolean locked2;
    public int order;
    public String text;
    public int width;
    public int height;
    public float posX;
    public float posY;
    public float scale;
    public int startTime;
    public GradientSpec strokeStyle;
    public int stepIndex;
    public int layerIndex;
    public String tag;
    public boolean dirty;
    public boolean visible2;
    public boolean selected;

    /**
     * The -3 for startTime and stepIndex and the -1 for scale are the same values the other
     * constructors without those arguments store.
     */
    public ElementModel(int kind, int width, int height) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.startTime = -3;
        this.text = null;
        this.stepIndex = -3;
        this.scale = -1.0f;
        this.enabled = true;
    }

    public final ElementModel copy() {
        // Arguments follow the full constructor's order, posY before posX; that constructor sets
        // kind to -1, so kind is put back just below.
        ElementModel elementModel = new ElementModel(this.width, this.height, this.text, this.scale, this.startTime, this.stepIndex, this.posY, this.posX);
        elementModel.dirty = this.dirty;
        elementModel.enabled = this.enabled;
        elementModel.kind = this.kind;
        elementModel.tag = this.tag;
        elementModel.flagged = this.flagged;
        elementModel.layerIndex = this.layerIndex;
        elementModel.order = this.order;
        GradientSpec gradientSpec = this.fillStyle;
        GradientSpec strokeCopy = null;
        // Each gradient is copied through GradientSpec.copy when present and stays null when
        // absent.
        elementModel.fillStyle = gradientSpec != null ? gradientSpec.copy() : null;
        GradientSpec gradientSpec2 = this.strokeStyle;
        if (gradientSpec2 != null) {
            strokeCopy = gradientSpec2.copy();
        }
        elementModel.strokeStyle = strokeCopy;
        elementModel.visible2 = this.visible2;
        elementModel.hidden = this.hidden;
        elementModel.locked2 = this.locked2;
        elementModel.selected = this.selected;
        return elementModel;
    }

    /**
     * Leaves width, height and both positions at 0 and enabled false; this is the only constructor
     * that starts the element dirty.
     */
    public ElementModel(float scale, String text) {
        this.kind = -1;
        this.startTime = -3;
        this.text = text;
        this.stepIndex = -3;
        this.scale = scale;
        this.dirty = true;
    }

    /**
     * Only the height is given: width 0, no text, scale -1, and enabled left false.
     */
    public ElementModel(int height) {
        this.kind = -1;
        this.width = 0;
        this.height = height;
        this.startTime = -3;
        this.text = null;
        this.stepIndex = -3;
        this.scale = -1.0f;
    }

    /**
     * Full constructor used by copy; it leaves enabled, dirty, the flags and both style references
     * at their defaults for the caller to fill.
     */
    public ElementModel(int width, int height, String text, float scale, int startTime, int stepIndex, float posY, float posX) {
        this.kind = -1;
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.text = text;
        this.scale = scale;
        this.stepIndex = stepIndex;
        this.posY = posY;
        this.posX = posX;
    }

    public final int getOrder() {
        return this.order;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final int getStepIndex() {
        return this.stepIndex;
    }

    public final GradientSpec getStrokeStyle() {
        return this.strokeStyle;
    }

    public final int getLayerIndex() {
        return this.layerIndex;
    }

    public final String getText() {
        return this.text;
    }

    public final GradientSpec getFillStyle() {
        return this.fillStyle;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getTag() {
        return this.tag;
    }

    public final float getScale() {
        return this.scale;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final boolean isVisible2() {
        return this.visible2;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isLocked2() {
        return this.locked2;
    }

    public final void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    /**
     * Sets the flag and the tag "q" in one step; nothing in this class clears either.
     */
    public final void flag() {
        this.flagged = true;
        this.tag = "q";
    }

    /**
     * Besides storing the fill, this sets startTime back to -3 and order to 154, so both change
     * whenever a fill is applied.
     */
    public final void setFillStyle(GradientSpec gradientSpec) {
        this.fillStyle = gradientSpec;
        this.startTime = -3;
        this.order = 154;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
