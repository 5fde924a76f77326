/*
 * Pairs a category name with a list of integer indices, kept as the list passed in.
 */
package app.model.effect;

import java.util.ArrayList;
import java.util.List;

public final class IndexedCategory {
    public final String name;
    public final List<Integer> indices;

    public IndexedCategory(String name, ArrayList<Integer> indices) {
        this.name = name;
        this.indices = indices;
    }
}
