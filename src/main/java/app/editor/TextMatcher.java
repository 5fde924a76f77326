package app.editor;

/**
 * Finds a search query inside a verse's text for SearchQuranDialog: the start index of the first
 * match, or -1 when the text does not hold it.
 */
public final class TextMatcher {
    public final int indexOf(String text, String query) {
        // Exact char-by-char match, so case and marks must agree; a null argument throws.
        return text.indexOf(query);
    }
}
