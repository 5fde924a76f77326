package app.model.effect;

import java.io.Serializable;

/**
 * One Quran search hit: the verse text, its surah name and number, the verse index, and the
 * matched span in the text. Sent between screens as an intent extra.
 */
public class SearchResult implements Serializable {
    /**
     * Every field must stay Serializable, or sending this as an intent extra fails.
     */
    public String text;
    public String surahName;
    public int ayahIndex;
    public int surahNumber;
    /**
     * The span indexes into text, the verse, not into the whole surah.
     */
    public int highlightStart;
    public int highlightEnd;

    public SearchResult(String text, String surahName, int ayahIndex, int surahNumber, int highlightStart, int highlightEnd) {
        this.text = text;
        this.surahName = surahName;
        this.ayahIndex = ayahIndex;
        this.surahNumber = surahNumber;
        this.highlightStart = highlightStart;
        this.highlightEnd = highlightEnd;
    }
}
