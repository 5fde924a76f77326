/*
 * Pairs a category name with its list of IslamicTextAdapter items; both fields are final, and the
 * list is kept as passed in.
 */
package app.model.effect;

import java.util.ArrayList;
import java.util.List;

import app.adapter.IslamicTextAdapter;

public final class CategoryEntry {
    public final String name;
    public final List<IslamicTextAdapter.IslamicItem> items;

    public CategoryEntry(String name, ArrayList<IslamicTextAdapter.IslamicItem> items) {
        this.name = name;
        this.items = items;
    }
}
