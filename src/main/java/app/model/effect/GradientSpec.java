/*
 * Serializable description of a gradient: a list of colour strings, an orientation code, a shape
 * code, a centre offset, and an alpha that starts at 128. The constructors fill in zero, one or
 * two upper-cased colours. The start and end colours are read from and written to list positions 0
 * and 1, and copy duplicates the list.
 */
package app.model.effect;

import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GradientSpec implements Serializable {
    public ArrayList<String> colors;
    public int orientation;
    public float centerOffset;
    public int shape;
    public  int alpha=128;
    /**
     * Adds the one colour twice, so a single-colour spec still has both a start and an end entry;
     * e.g. "#ff0000" gives ["#FF0000", "#FF0000"].
     */
    public GradientSpec(String key) {
        super();
        this.colors = new ArrayList();
        String color = key.toUpperCase();
        this.colors.add(color);
        this.colors.add(key.toUpperCase());
        this.orientation = 6;
        this.shape = 0;
    }

    /**
     * Leaves the colour list empty, so getStartColor and getEndColor throw
     * IndexOutOfBoundsException until two colours are added.
     */
    public GradientSpec(float offset) {
        this.colors = new ArrayList();
        this.centerOffset = offset;
        this.orientation = 6;
        this.shape = 1;
    }

    public GradientSpec(String key, String key2) {
        super();
        this.colors = new ArrayList();
        String color = key.toUpperCase();
        this.colors.add(color);
        this.colors.add(key2.toUpperCase());
        this.orientation = 6;
        this.shape = 0;
    }

    public GradientSpec(String key, String key2, float offset) {
        super();
        this.colors = new ArrayList();
        String color = key.toUpperCase();
        this.colors.add(color);
        this.colors.add(key2.toUpperCase());
        this.centerOffset = offset;
        this.orientation = 6;
        this.shape = 1;
    }
    /**
     * Also leaves the list empty; copy starts from this constructor and then replaces the list.
     */
    public GradientSpec() {
        super();
        if(this.colors == null) {
            this.colors = new ArrayList();
        }

        this.orientation = 6;
        this.shape = 0;
    }

    /**
     * The colours go into a new ArrayList, so editing the copy's list leaves this spec unchanged;
     * the strings themselves are shared, and String objects are immutable.
     */
    public final GradientSpec copy() {
        GradientSpec r = new GradientSpec();
        r.centerOffset = this.centerOffset;
        r.colors = new ArrayList(this.colors);
        r.shape = this.shape;
        r.orientation = this.orientation;
        r.alpha = this.alpha;
        return r;
    }

    public final float getCenterOffset() {
        return this.centerOffset;
    }

    public final String getEndColor() {
        return this.colors.get(1);
    }

    public final GradientDrawable.Orientation getOrientation() {
        return android.support.v4.media.ExtractedHelpers.orientationAt(this.orientation);
    }

    public final int getShape() {
        return this.shape;
    }

    public final String getStartColor() {
        return this.colors.get(0);
    }

    public final List<String> getColors() {
        return this.colors;
    }

    /**
     * Both setters replace an existing entry, so the list needs at least two entries. Values are
     * stored as given, not upper-cased as the constructors do.
     */
    public final void setEndColor(String v) {
        this.colors.set(1, v);
    }

    public final void setStartColor(String v) {
        this.colors.set(0, v);
    }

}
