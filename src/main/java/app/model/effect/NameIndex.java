/*
 * Immutable pair of a name and an integer index.
 */
package app.model.effect;

public final class NameIndex {
    public final String name;
    public final int index;

    public NameIndex(String name, int index) {
        super();
        this.name = name;
        this.index = index;
    }

}
