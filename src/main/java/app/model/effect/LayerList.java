/*
 * Serializable wrapper around a list of NamedValue entries; the list is null until it is assigned.
 */
package app.model.effect;

import java.io.Serializable;
import java.util.List;

public final class LayerList implements Serializable {
    public List<NamedValue> items;
}
