/*
 * Serializable pair of a name string and a value string, both mutable; LayerList holds a list of
 * these.
 */
package app.model.effect;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    public String name;
    public String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
