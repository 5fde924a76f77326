/*
 * Adds one surah result to the search list, taking its number from the first slot of a shared
 * array. Numbers are one-based: 5 shows surahNames[4] with number 5. A 0 is changed to 1 in the
 * array itself before use, so the caller's array keeps 1.
 */
package app.ui.events;

import app.adapter.SurahSearchAdapter;
import app.model.effect.SearchResult;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchSurahNameAct;

public final class SurahResultTask implements Runnable {
    public final SearchSurahNameAct activity;
    public final int[] results;
    @Override
    public void run() {
        SearchSurahNameAct activity = this.activity;
        SurahSearchAdapter adapter = activity.searchAdapter;
        if (adapter != null) {
            if (results[0] == 0)
                results[0] = 1;
            adapter.addItem(
                new SearchResult(null, activity.surahNames[results[0] - 1], 0, results[0], 0, 0));
        }
    }
    public SurahResultTask(SearchSurahNameAct activity, int[] results) {
        this.activity = activity;
        this.results = results;
    }
}
