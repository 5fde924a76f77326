/*
 * Font record with a fixed index, weight and style and a path that can be reassigned; the
 * constructor takes weight before style.
 */
package app.model.effect;

public final class FontEntry {
    public final int index;
    public final int style;
    public String path;
    public final int weight;

    public FontEntry(int index, int weight, int style, String path) {
        this.path = path;
        this.index = index;
        this.weight = weight;
        this.style = style;
    }
}
