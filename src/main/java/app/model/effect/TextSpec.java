/*
 * Serializable text settings: either content or a list of sizes, each with a bold flag. Each
 * constructor fills only one of content and sizes and leaves the other null.
 */
package app.model.effect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TextSpec implements Serializable {
    public boolean bold;
    public String content;
    public List<Float> sizes;

    public TextSpec() {
    }

    public TextSpec(String content, boolean bold) {
        this.content = content;
        this.bold = bold;
    }

    public TextSpec(ArrayList<Float> sizes, boolean bold) {
        this.bold = bold;
        this.sizes = sizes;
    }
}
