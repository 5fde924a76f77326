package app.colorpick;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArabicDiacriticsTest {
    private static final String AYAH = "بِسْمِ اللَّهِ الرَّحْمَـٰنِ الرَّحِيمِ";

    @Test
    public void searchTextLosesTheMarksOfAnAyah() {
        // stripArabicDiacritics also drops the tatweel and the small alef that removeDiacritics
        // keeps.
        assertEquals("بسم الله الرحمن الرحيم", StudioUtils.stripArabicDiacritics(AYAH));
        // The harakat remover keeps the small alef and the tatweel.
        assertEquals("بسم الله الرحمـٰن الرحيم", ArabicDiacriticUtils.removeDiacritics(AYAH));
    }
}
