/*
 * Adds the surah at a zero-based index to the search list and stores index + 1 as its number. For
 * example, index 0 shows surahNames[0] as number 1; nothing happens while there is no adapter.
 */
package app.ui.events;

import app.model.effect.SearchResult;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchSurahNameAct;

public final class SurahSelectTask implements Runnable {
    public final SearchSurahNameAct activity;
    public final int surahIndex;
    @Override
    public void run() {
        if (activity.searchAdapter != null)
            activity.searchAdapter.addItem(
                new SearchResult(null, activity.surahNames[surahIndex], 0, surahIndex + 1, 0, 0));
    }
    public SurahSelectTask(SearchSurahNameAct activity, int surahIndex) {
        this.activity = activity;
        this.surahIndex = surahIndex;
    }
}
