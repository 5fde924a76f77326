package helper;

/**
 * Finds a search pattern in a text; the surah and verse searches keep one and set the pattern
 * for each query.
 */
public final class SplitTextBinding {
    public String query;

    public final void setPattern(String pattern) {
        this.query = pattern;
    }

    /** Index of the first occurrence of the pattern in text, or -1 when it is absent. */
    public final int indexIn(String text) {
        // A missing pattern or text counts as not found instead of throwing.
        if (query == null || text == null) {
            return -1;
        }
        // The match is exact and case-sensitive.
        return text.indexOf(query);
    }
}
