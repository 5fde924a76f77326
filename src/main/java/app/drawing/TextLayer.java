/*
 * Layer subtype for text. It holds the string, font name, start and end indices, line count,
 * gravity, letter spacing, offsets, a text shadow colour, a TextStyle and a list of LabelInfo
 * segments. Layer's constructor first calls the overriding reset(), which sets empty text and
 * label and a fresh TextStyle; this class's constructor then adds zero spacing and an empty
 * segment list. copy() rebuilds the segments and the shadow colour, and copies the style through
 * its copy constructor.
 */
package app.drawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.effect.HsvColor;
import app.model.effect.LabelInfo;

public final class TextLayer extends Layer {

    public boolean uppercase;
    public boolean underline;
    public boolean shadowEnabled;
    public int startIndex;
    public int endIndex;
    public int lineCount;
    public int gravity;
    public String label;
    public String text;
    public String fontName;
    public List<LabelInfo> segments;
    public HsvColor textShadow;
    public float letterSpacing;
    public float offsetX;
    public float offsetY;
    public TextStyle textStyle;


    /**
     * Runs after reset(), so segments is non-null for a freshly built layer.
     */
    public TextLayer() {
        this.letterSpacing = 0.0F;
        this.segments = new ArrayList();
    }



    public final int getStartIndex() {
        return this.startIndex;
    }



    public final int getEndIndex() {
        return this.endIndex;
    }



    public final String getText() {
        return this.text;
    }



    public final List<LabelInfo> getSegments() {
        return this.segments;
    }



    public final HsvColor getTextShadow() {
        return this.textShadow;
    }



    public final int getGravity() {
        return this.gravity;
    }



    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }



    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }



    @Override
    public final void setLabel(String label) {
        this.label = label;
    }



    @Override
    public final TextStyle getTextStyle() {
        return this.textStyle;
    }



    @Override
    public final boolean isSelectable() {
        return this.selectable;
    }



    @Override
    public final TextLayer copy() {
        TextLayer layer = new TextLayer();
        List segmentsCopy = new ArrayList();
        Iterator iterator = this.segments.iterator();

        while(iterator.hasNext()) {
            LabelInfo labelInfo = (LabelInfo)iterator.next();
            segmentsCopy.add(new LabelInfo(labelInfo.startPos, labelInfo.endPos, labelInfo.title, labelInfo.siteName));
        }

        layer.endIndex = this.endIndex;
        layer.lineCount = this.lineCount;
        layer.segments = segmentsCopy;
        layer.textShadow = this.textShadow != null ? new HsvColor(this.textShadow.hue, this.textShadow.saturation, this.textShadow.brightness, this.textShadow.alpha) : null;
        layer.name = this.name;
        layer.top = this.top;
        layer.left = this.left;
        layer.gravity = this.gravity;
        layer.startIndex = this.startIndex;
        layer.uppercase = this.uppercase;
        layer.setRotation(this.rotation);
        layer.flipH = this.flipH;
        layer.flipV = this.flipV;
        layer.letterSpacing = this.letterSpacing;
        layer.underline = this.underline;
        layer.fontName = this.fontName;
        layer.blur = this.blur;
        layer.alpha = this.alpha;
        layer.translationX = this.translationX;
        layer.translationY = this.translationY;
        layer.shadowEnabled = this.shadowEnabled;
        layer.mirrored = this.mirrored;
        layer.text = this.text;
        layer.visible = this.visible;
        layer.enabled = this.enabled;
        layer.scaleY = this.scaleY;
        layer.scaleX = this.scaleX;
        layer.pivotX = this.pivotX;
        layer.pivotY = this.pivotY;
        layer.label = this.label;
        TextStyle style = this.textStyle;
        layer.textStyle = new TextStyle(style);
        FontSpec spec = this.fontSpec;
        layer.fontSpec = spec != null ? spec.copy() : null;
        layer.offsetX = this.offsetX;
        layer.offsetY = this.offsetY;
        layer.selectable = this.selectable;
        return layer;
    }



    @Override
    public final void reset() {
        super.reset();
        this.text = "";
        this.label = "";
        this.textStyle = new TextStyle();
    }

}
