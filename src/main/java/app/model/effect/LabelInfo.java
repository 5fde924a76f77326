/*
 * Serializable label made of a title, a site name, and a start and end position.
 */
package app.model.effect;

import java.io.Serializable;

public final class LabelInfo implements Serializable
{
    public String title;
    public String siteName;
    public int endPos;
    public int startPos;

    public LabelInfo(int startPos, int endPos, String title, String siteName) {
        this.title = title;
        this.siteName = siteName;
        this.endPos = endPos;
        this.startPos = startPos;
    }

    public LabelInfo(String key) {
        this.title = key;
    }

    /**
     * The int argument is not stored; it only selects this overload, which also fills in a fixed
     * site name.
     */
    public LabelInfo(String key, int asdf) {

        this.title = key;
        this.siteName = "studio.example";
    }

    public final int getStartPos() {
        return this.startPos;
    }

    public final int getEndPos() {

        return this.endPos;
    }

    public final String getTitle() {

        return this.title;
    }


    public final String getSiteName() {
        return this.siteName;
    }

    /** The colour the site name is drawn in; the icon keeps its own (startPos). */
    public final void setColor(int color) {
        // The colour is written into endPos, so getEndPos returns it after this call.
        this.endPos = color;
    }
}
