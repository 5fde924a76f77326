package app.editor;

import app.model.effect.SearchResult;

/**
 * Receives the search hit picked in a list of Quran search results (surah or verse search).
 */
public interface SearchResultListener {
    void onSearchResult(SearchResult selectedAyaRange);
}
