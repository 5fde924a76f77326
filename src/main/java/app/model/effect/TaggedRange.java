/*
 * Immutable tagged text range; the constructor's type argument is stored in the field named count.
 */
package app.model.effect;

public final class TaggedRange {
    public final int end;
    public final int count;
    public final int start;
    public final String tag;

    public TaggedRange(String tag, int start, int end, int type) {
        super();
        this.tag = tag;
        this.end = end;
        this.count = type;
        this.start = start;
    }

}
