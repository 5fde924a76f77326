/*
 * Holds the settings of one text layer on top of the inherited Layer state: text and font name, a
 * TextStyle, several flags and counters, keyframe and filter lists, and layout values such as line
 * spacing and extra height. The constructor fills in defaults, including a reversed, looping fade
 * effect. copy and copyForEdit start from a fresh instance and assign fields across, giving the
 * effect, border, shadow, outline, font, style, rect, keyframe and filter objects new instances
 * instead of sharing them. Some accessors reach the same field under two names: alpha2 is written
 * by both setAlpha and setTextWidth, and offsetY by both setOffsetY and setStretchX.
 */
package app.drawing;

import java.util.ArrayList;

import app.model.effect.ElementModel;
import app.model.effect.EffectSettings;
import app.model.effect.NormalizedRect;
import app.model.effect.TextSpec;

public final class LayerConfig extends Layer {
    public String text;
    public String label;
    public String fontName;
    
    public TextStyle transform;
    
    public boolean visible3;
    public boolean enabled3;
    public boolean clipped;
    public boolean locked;
    public boolean animated;
    public boolean overridden;
    public boolean visible2;
    
    public int count;
    public int index;
    public int maxIndex;
    public int minIndex;
    public int limit;
    
    /**
     * Nullable; the constructor clears it, and both copy methods pass the same Integer object on.
     */
    public Integer tag;
    public float offsetX;
    public float offsetY;
    public float alpha2;
    public int widthLimit;
    public String hint;
    
    /**
     * Final, so the copy methods add entries to the new instance's own list instead of replacing
     * it; both treat every entry as a TextSpec.
     */
    public final java.util.ArrayList keyframes;
    
    public String tintColor;
    
    /**
     * Holds ElementModel entries, and both copy methods give each one its own copy().
     */
    public java.util.ArrayList filters;

    /** Line spacing in tenths of a line: 10 is single spacing, 15 one and a half. */
    public float lineSpacing;
    /** Angle of the text gradient, in degrees. */
    public float gradientAngle;
    /** Extra height below and above the text, as a fraction of the canvas width. */
    public float extraHeight;
    /** Texture picked for the text fill, -1 for none. */
    public int textureIndex;
    /** Non-null while the lines are fixed (their marks painted by stored points), so no rewrap. */
    public Boolean fixedLayout;
    /** Traces the text as it stands, without stripping and rebuilding its verse markers. */
    public boolean skipMarkerRebuild;
    /** Gives one-character words a trailing space when the text is split into words. */
    public boolean padShortWords;
    /** The texture shader handed over from the layer this one was copied from. */
    public app.model.effect.Keyframe copiedShader;

    
    // Constructor
    public LayerConfig() {
        this.tag = null;
        this.keyframes = new java.util.ArrayList();
        this.alpha2 = 0.0f;
        this.widthLimit = 154;
        this.enabled3 = true;
        this.maxIndex = -1;
        this.lineSpacing = 10;
        this.minIndex = -1;
        this.filters = new java.util.ArrayList();
        this.textureIndex = -1;
        
        // Default Effect
        this.filter = new EffectSettings();
        // Every new instance starts with this effect, fresh copies included; copy and copyForEdit
        // then overwrite it with a copy of the source's filter, or with null when the source has
        // none.
        this.filter.reversed = true;
        this.filter.looping = true;
        this.filter.effectName = "fade_white";
    }
    
    @Override
    public final LayerConfig copy() {
        // Starts from a constructor-built instance, so fields not assigned below, such as
        // textureIndex and copiedShader, keep their constructor values.
        LayerConfig c = new LayerConfig();
        
        c.visible3 = this.visible3;
        c.left = this.left;
        c.top = this.top;
        // Goes through setRotation rather than assigning the field, so the copy gets its rotation
        // the same way as any other rotation change.
        c.setRotation(this.rotation);
        c.flipH = this.flipH;
        c.flipV = this.flipV;
        c.alpha2 = this.alpha2;
        c.widthLimit = this.widthLimit;
        c.animated = this.animated;
        c.locked = this.locked;
        c.filter = (this.filter != null) ? this.filter.copy() : null;
        c.count = this.count;
        c.visible2 = this.visible2;
        c.hint = this.hint;
        c.blur = this.blur;
        c.alpha = this.alpha;
        c.translationX = this.translationX;
        c.translationY = this.translationY;
        c.clipped = this.clipped;
        c.mirrored = this.mirrored;
        c.enabled3 = this.enabled3;
        c.label = this.label;
        c.index = this.index;
        c.name = this.name;
        c.border = (this.border != null) ? this.border.copy() : null;
        c.shadow = (this.shadow != null) ? this.shadow.copy() : null;
        c.outline = (this.outline != null) ? this.outline.copy() : null;
        c.limit = this.limit;
        c.visible = this.visible;
        c.enabled = this.enabled;
        c.maxIndex = this.maxIndex;
        c.scaleY = this.scaleY;
        c.scaleX = this.scaleX;
        c.pivotX = this.pivotX;
        c.pivotY = this.pivotY;
        c.text = this.text;
        // A new TextStyle is built from the source's style, so the copy does not hold the source's
        // style object.
        c.transform = new TextStyle(this.transform);
        c.fontSpec = (this.fontSpec != null) ? this.fontSpec.copy() : null;
        c.offsetY = this.offsetY;
        c.offsetX = this.offsetX;
        c.overridden = this.overridden;
        c.minIndex = this.minIndex;
        c.fontName = this.fontName;
        c.tintColor = this.tintColor;
        
        c.tag = this.tag;
        c.lineSpacing = this.lineSpacing;
        c.gradientAngle = this.gradientAngle;
        c.extraHeight = this.extraHeight;
        c.fixedLayout = this.fixedLayout;
        c.skipMarkerRebuild = this.skipMarkerRebuild;
        c.padShortWords = this.padShortWords;
        
        c.cropX = this.cropX;
        c.cropY = this.cropY;
        
        // When the source has no effects list, the copy keeps whatever the new instance started
        // with; otherwise each rect gets its own copy.
        if (this.effects != null) {
            c.effects = new java.util.ArrayList();
            for (NormalizedRect r : this.effects) {
                 c.effects.add(r.copy());
            }
        }
        
        for (TextSpec k : (ArrayList<TextSpec>) this.keyframes) {
            try {
               // Only entries with the flag set are copied
               if (k.bold) {
                  // Sizes are passed on as a comma-separated string
                  StringBuilder sb = new StringBuilder();
                  // Example: sizes [1.5, 2.0] give "1.5,2.0," with a trailing comma; null sizes
                  // append nothing before the constructor call.
                  if(k.sizes != null) {
                      for(Float s : k.sizes) sb.append(s).append(",");
                  }
                  c.keyframes.add(new TextSpec(sb.toString(), k.bold));
               }
            } catch (Exception e) {}
        }
        
        for (ElementModel f : (ArrayList<ElementModel>) this.filters) {
             c.filters.add(f.copy());
        }
        
        return c;
    }
    
    /**
     * Assigns the same fields as copy, but keeps every keyframe whatever its bold flag and passes
     * each one's sizes as a list instead of a joined string.
     */
    public final LayerConfig copyForEdit() {
        LayerConfig c = new LayerConfig();
        c.visible3 = this.visible3;
        c.name = this.name;
        c.left = this.left;
        c.top = this.top;
        c.locked = this.locked;
        c.cropX = this.cropX;
        c.cropY = this.cropY;
        c.filter = (this.filter != null) ? this.filter.copy() : null;
        c.setRotation(this.rotation);
        c.flipH = this.flipH;
        c.flipV = this.flipV;
        c.alpha2 = this.alpha2;
        c.widthLimit = this.widthLimit;
        c.animated = this.animated;
        c.count = this.count;
        c.visible2 = this.visible2;
        c.hint = this.hint;
        c.blur = this.blur;
        c.alpha = this.alpha;
        c.translationX = this.translationX;
        c.translationY = this.translationY;
        c.clipped = this.clipped;
        c.mirrored = this.mirrored;
        c.enabled3 = this.enabled3;
        c.label = this.label;
        c.index = this.index;
        c.limit = this.limit;
        c.visible = this.visible;
        c.enabled = this.enabled;
        c.border = (this.border != null) ? this.border.copy() : null;
        c.shadow = (this.shadow != null) ? this.shadow.copy() : null;
        c.outline = (this.outline != null) ? this.outline.copy() : null;
        c.maxIndex = this.maxIndex;
        c.scaleY = this.scaleY;
        c.scaleX = this.scaleX;
        c.pivotX = this.pivotX;
        c.pivotY = this.pivotY;
        c.text = this.text;
        c.transform = new TextStyle(this.transform);
        c.fontSpec = (this.fontSpec != null) ? this.fontSpec.copy() : null;
        c.offsetY = this.offsetY;
        c.offsetX = this.offsetX;
        c.overridden = this.overridden;
        c.minIndex = this.minIndex;
        c.fontName = this.fontName;
        c.tintColor = this.tintColor;
        c.tag = this.tag;
        c.lineSpacing = this.lineSpacing;
        c.gradientAngle = this.gradientAngle;
        c.extraHeight = this.extraHeight;
        c.fixedLayout = this.fixedLayout;
        c.skipMarkerRebuild = this.skipMarkerRebuild;
        c.padShortWords = this.padShortWords;
        if (this.effects != null) {
            c.effects = new java.util.ArrayList();
            for (NormalizedRect r : this.effects) {
                c.effects.add(r.copy());
            }
        }
        for (TextSpec s : (ArrayList<TextSpec>) this.keyframes) {
            // Null sizes stay null; otherwise a new ArrayList holds the same Float elements, so
            // adding to or removing from the copy's list leaves the source's list as it was.
            c.keyframes.add(new TextSpec(s.sizes != null ? new java.util.ArrayList(s.sizes) : null, s.bold));
        }
        for (ElementModel a : (ArrayList<ElementModel>) this.filters) {
            c.filters.add(a.copy());
        }
        return c;
    }
    
    @Override
    public final void reset() {
        // super.reset runs first, so the empty text and label and the new TextStyle set here are
        // the values left afterwards.
        super.reset();
        this.label = "";
        this.text = "";
        this.transform = new TextStyle();
    }
    
    @Override
    public final void setLabel(String text) {
        // Stores into text, not label: getText returns this value, while getLabel still returns
        // label.
        this.text = text;
    }
    
    public final int getWidthLimit() {
        return this.widthLimit;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }
    
    public final float getOffsetX() {
        return this.offsetX;
    }
    
    public final Integer getTag() {
        return this.tag;
    }

    public final float getAlpha2() {
        return this.alpha2;
    }

    public final String getLabel() {
        return this.label;
    }

    public final java.util.ArrayList getKeyframes() {
        // Returns the live list, so a caller's changes land directly in this layer; copies made
        // earlier have their own lists and are unaffected.
        return this.keyframes;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final String getText() {
        return this.text;
    }

    public final java.util.ArrayList getFilters() {
        return this.filters;
    }
    
    public final void incrementCount() {
        // Plain increment; past Integer.MAX_VALUE it wraps to a negative value.
        this.count++;
    }
    
    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final float getGradientAngle() {
        return this.gradientAngle;
    }

    public final float getExtraHeight() {
        return this.extraHeight;
    }

    public final boolean isFixedLayout() {
        // A null fixedLayout counts as false, so this is true only when the field holds true.
        return this.fixedLayout != null && this.fixedLayout;
    }

    public final boolean isVisible3() {
        // Reports the visible2 flag; visible3 is not read here.
        return this.visible2;
    }
    
    public final void setOffsetY(float y) { this.offsetY = y; }
    public final void setOffsetX(float x) { this.offsetX = x; }
    public final void setTag(Integer t) { this.tag = t; }
    /**
     * Writes alpha2, the same field setTextWidth writes and getAlpha2 and getTextWidth read, so
     * whichever of the two setters ran last decides the value.
     */
    public final void setAlpha(float alpha) { this.alpha2 = alpha; }
    
    @Override
    public final TextStyle getTextStyle() {
        return this.transform;
    }

    /** Whether the text has a shape drawn behind it. */
    public final boolean hasBackground() {
        // Tests the same shadow field that getBackground returns, so a true result means
        // getBackground returns a non-null value.
        return this.transform != null && this.transform.shadow != null;
    }

    public final app.model.effect.LayerModel getBackground() {
        return this.transform != null ? this.transform.shadow : null;
    }

    /** The curve the text follows, or null for straight text. */
    public final app.model.effect.RotationState getWarp() {
        // A missing style, a missing curve, or an angle of 0 or below all give null; for example,
        // angle 15 returns the curve, and angle 0 leaves the text straight.
        return this.transform != null && this.transform.background != null && this.transform.background.angle > 0.0F ? this.transform.background : null;
    }

    /** Width of the widest line as a fraction of the canvas. */
    public final float getTextWidth() {
        return this.alpha2;
    }

    public final void setTextWidth(float width) {
        this.alpha2 = width;
    }

    /** Extra width the text box gets beyond its text, as a fraction of the canvas. */
    public final void setStretchX(float stretch) {
        // Writes offsetY, so getOffsetY reads this stretch back, and a later setOffsetY replaces
        // it.
        this.offsetY = stretch;
    }

    /** Extra height the text box gets above and below its text, as a fraction of the canvas width. */
    public final void setStretchY(float stretch) {
        this.extraHeight = stretch;
    }

    /** Pins the box's left edge, as a fraction of the canvas. */
    public final void setAnchorX(float x) {
        // Delegates to the inherited translation setter, so the anchor is held as translationX and
        // both copy methods carry it over with that field.
        setTranslationX(x);
    }

    public final void setAnchorY(float y) {
        setTranslationY(y);
    }
    
    @Override
    public final boolean isSelectable() {
        // Selectability follows the overridden flag.
        return this.overridden;
    }
}
