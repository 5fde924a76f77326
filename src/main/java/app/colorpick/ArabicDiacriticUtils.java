/*
 * Strips or counts Arabic short-vowel marks in a string by comparing every char against a fixed
 * set of eight code points, U+064B to U+0652.
 */
package app.colorpick;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Arabic Diacritics Utils
 */
public final class ArabicDiacriticUtils {
    /**
     * Holds single marks and some two-mark sequences as strings; the two methods below test
     * against the char array instead.
     */
    public static final List<String> diacriticList = Arrays.asList(
            "\u0618", "\u0619", "\u061a",
            "\u0610", "\u0610\u0611", "\u0612",
            "\u0613", "\u0614", "\u0615",
            "\u0616", "\u0617", "\u0617",
            "\ufe70\ufe70", "\ufe72", "\ufe74",
            "\ufe78", "\ufe7c", "\ufe7e",
            "\u064d", "\u064b", "\u064f",
            "\u0650", "\u064e", "\u0651",
            "\u0653", "\u0654", "\u0652",
            "\u0650", "\u0651\u064e", "\u064e",
            "\u064e\u0652", "\u064e", "\u064b",
            "\u064c", "\u064e", "\u064f",
            "\u064d", "\u064e", "\u0652",
            "\u0650", "\u064f", "\u0651",
            "\u064b"
    );

    /**
     * Damma, kasra, shadda, sukun, fathatan, dammatan, kasratan and fatha; a char outside this set
     * is kept by removeDiacritics and ignored by countDiacritics.
     */
    public static final char[] diacritics = new char[]{
            (char) Integer.parseInt("064F", 16),
            (char) Integer.parseInt("0650", 16),
            (char) Integer.parseInt("0651", 16),
            (char) Integer.parseInt("0652", 16),
            (char) Integer.parseInt("064B", 16),
            (char) Integer.parseInt("064C", 16),
            (char) Integer.parseInt("064D", 16),
            (char) Integer.parseInt("064E", 16)
    };

    /**
     * remove arabic diacritics
     *
     * @param aText the text which is to be filtered
     * @return String
     */
    public static String removeDiacritics(String aText) {
        // Copies every char not in the set, in order; an empty input gives an empty string and a
        // null input throws NullPointerException.
        StringBuilder newText = new StringBuilder();

        for (char chat : aText.toCharArray()) {
            boolean save = true;
            for (char diacritic : diacritics) {
                if (chat == diacritic) {
                    save = false;
                    break;
                }
            }
            if (save) {
                newText.append(chat);
            }
        }

        return newText.toString();
    }

    /**
     * Counts the diacritics in the text; fathatan and dammatan count twice.
     */
    public static int countDiacritics(String w){
        char[] allDigrits = w.toCharArray();
        int num=0;

        // Example: U+064B followed by U+064E counts 2 for the tanween and 1 for the fatha, giving
        // 3.
        for (char i : allDigrits) {
            boolean save = false;
            for (char diacritic : diacritics) {
                if (i == diacritic) {
                    save = true;
                    break;
                }
            }

            if (save) {
                // Kasratan U+064D is not in this test, so it counts once; each extra count is also
                // logged.
                if(i=='\u064b'||i=='\u064c'){
                    num++;
                    Log.e("plus","plus"+num);
                }
                num++;
            }
        }
        return num;
    }

}
