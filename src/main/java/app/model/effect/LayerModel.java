/*
 * Serializable style for one layer: a type, an alpha, a colour string, a GradientSpec in
 * shadowInfo, an optional ShadowModel in styleInfo and an EffectSpec in fontInfo. The convenience
 * constructors start at alpha 255 and build shadowInfo from one colour name used at both gradient
 * ends, with a blur when one is given. No constructor here sets fontInfo. copy rebuilds the layer
 * through the full constructor with both style objects copied.
 */
package app.model.effect;

import java.io.Serializable;

import app.effect.EffectSpec;

public final class LayerModel implements Serializable {
    public int alpha;
    public String color;
    public ShadowModel styleInfo;
    public int type;
    public GradientSpec shadowInfo;
    public EffectSpec fontInfo;

    /**
     * The blur goes into shadowInfo's GradientSpec; the stored colour ends as "#ffffff" and
     * styleInfo stays null.
     */
    public LayerModel(int type, String colorName, float blur) {
        this.styleInfo = null;
        this.alpha = 255;
        this.color = "#000000";
        this.type = type;
        this.shadowInfo = new GradientSpec(colorName, colorName, blur);
        this.color = "#ffffff";
    }

    public final GradientSpec getShadowInfo() {
        return this.shadowInfo;
    }

    public final ShadowModel getStyleInfo() {
        return this.styleInfo;
    }

    public final void setShadowInfo(GradientSpec gradientSpec) {
        this.shadowInfo = gradientSpec;
    }

    /**
     * Copies through the full constructor: type, alpha and colour carry over, and each style
     * object goes through its own copy or stays null. fontInfo is left null in the copy.
     */
    public final LayerModel copy() {
        GradientSpec gradientSpec = this.shadowInfo;
        ShadowModel styleCopy = null;
        GradientSpec shadowInfoCopy = gradientSpec != null ? gradientSpec.copy() : null;
        ShadowModel shadowModel = this.styleInfo;
        if (shadowModel != null) {
            styleCopy = shadowModel.copy();
        }
        return new LayerModel(this.type, shadowInfoCopy, styleCopy, this.alpha, this.color);
    }

    /**
     * Style-only layer: type 26, colour "#fde9c1", the given ShadowModel and no shadowInfo.
     */
    public LayerModel(ShadowModel shadowModel) {
        this.alpha = 255;
        this.type = 26;
        this.styleInfo = shadowModel;
        this.color = "#fde9c1";
    }

    /**
     * colorName fills both ends of shadowInfo, while color sets the layer's own colour string.
     */
    public LayerModel(int type, String colorName, String color) {
        this.styleInfo = null;
        this.alpha = 255;
        this.type = type;
        this.color = color;
        this.shadowInfo = new GradientSpec(colorName, colorName);
    }

    /**
     * Like the blur constructor, but it keeps the given ShadowModel and colour.
     */
    public LayerModel(int type, String colorName, ShadowModel shadowModel, float blur, String color) {
        this.styleInfo = null;
        this.alpha = 255;
        this.color = "#000000";
        this.type = type;
        this.shadowInfo = new GradientSpec(colorName, colorName, blur);
        this.styleInfo = shadowModel;
        this.color = color;
    }

    public LayerModel(int type, String colorName, ShadowModel shadowModel, String color) {
        this.styleInfo = null;
        this.alpha = 255;
        this.color = "#000000";
        this.type = type;
        this.shadowInfo = new GradientSpec(colorName, colorName);
        this.styleInfo = shadowModel;
        this.color = color;
    }

    /**
     * Stores every argument as given, without copying, and leaves fontInfo null.
     */
    public LayerModel(int type, GradientSpec shadowInfo, ShadowModel styleInfo, int alpha, String color) {
        this.type = type;
        this.shadowInfo = shadowInfo;
        this.styleInfo = styleInfo;
        this.alpha = alpha;
        this.color = color;
    }

    /**
     * Plain layer: alpha 255, colour "#000000", no style, and colorName at both ends of
     * shadowInfo.
     */
    public LayerModel(int type, String colorName) {
        this.styleInfo = null;
        this.alpha = 255;
        this.color = "#000000";
        this.type = type;
        this.shadowInfo = new GradientSpec(colorName, colorName);
    }
}
