/*
 * Serializable snapshot of a project: text, font and style names, size and style numbers,
 * background, border, gradient, layers, extra transforms and sprite lists for timeline clips.
 * extras starts empty. pending is created once and only grows through addItem. All other lists and
 * objects stay null until they are assigned.
 */
package app.model.effect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.colorpick.LayoutItem;
import app.colorpick.WidgetBuilder;
import app.sprite.Sprite;

public final class ProjectState implements Serializable {
    public Sprite fillPaint;
    public Sprite strokePaint;
    public BitmapLayer background;
    public BorderModel alignment;
    public String title;
    public String fontFamily;
    public String shapeName;
    public String textContent;
    public String fontName;
    public String styleName;
    public int padding;
    public int width;
    public int outline;
    public int opacity;
    public boolean locked;
    public int rotation;
    public List<IntRect> layers;
    public List<Transform> extras = new ArrayList<>();
    public WidgetBuilder.LayerItem animation;
    public WidgetBuilder.ConstraintState spacing;
    public GradientSpec gradient;
    public TextStyleModel shadow;
    public StickerAsset textStyle;
    /** The video and audio clips of the timeline, saved as sprites (times in ms). */
    public ArrayList<Sprite> videoSprites;
    public ArrayList<Sprite> audioSprites;
    /**
     * Raw list filled by addItem; it is final, so the same list lasts as long as the state object.
     */
    public final ArrayList pending = new ArrayList();

    public final void addItem(LayoutItem item) {
        this.pending.add(item);
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Returns audioSprites, not videoSprites; these are two separate lists.
     */
    public final ArrayList getElements() {
        return this.audioSprites;
    }

    public final String getTextContent() {
        return this.textContent;
    }

    /**
     * Keeps styleName in step with the asset's path; a null asset clears textStyle but leaves the
     * previous styleName in place.
     */
    public final void setTextStyle(StickerAsset textStyle) {
        this.textStyle = textStyle;
        if (textStyle != null) {
            this.styleName = textStyle.path;
        }
    }
}
