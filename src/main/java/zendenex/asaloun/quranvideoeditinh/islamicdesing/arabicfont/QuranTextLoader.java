/*
 * Searches the bundled Quran text on a worker thread and streams matches into the activity's
 * result list. Each line of the asset has sura, verse and text separated by '|'; the text is
 * stripped of diacritics before matching. A hit is mapped back to a word range in the original,
 * vowelled verse. All view and adapter work is posted to activity.mainHandler, so it runs in the
 * order it was posted. Progress is shown first, each hit is added in turn, and a last post hides
 * the progress. Clearing activity.isSearching stops the scan after the current line.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.colorpick.ArabicDiacriticUtils;
import app.model.effect.SearchResult;

public final class QuranTextLoader implements Runnable {
    public final SearchQuranActivity activity;

    public QuranTextLoader(SearchQuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Posted rather than set directly because run() executes off the UI thread.
        activity.mainHandler.post(new Runnable() {
            public void run() {
                if (activity.progressView != null)
                    activity.progressView.setVisibility(View.VISIBLE);
            }
        });

        try {
            activity.inputStream = activity.getAssets().open("quran/quran-simple.txt");
            activity.reader = new BufferedReader(new InputStreamReader(activity.inputStream));
            String currentLine;
            String[] parts;

            // The scan ends on a cleared search flag, at end of file, or at the first empty line.
            while (activity.isSearching && (currentLine = activity.reader.readLine()) != null && !currentLine.isEmpty()) {
                parts = currentLine.split("\\|");
                // A malformed line ends the whole scan, not just that line.
                if (parts.length < 3)
                    break;

                // The file numbers suras and verses from 1; the indices are made 0-based for array
                // lookups.
                final int suraIndex = Integer.parseInt(parts[0]) - 1;
                final int verseIndex = Integer.parseInt(parts[1]) - 1;
                // Drop the basmala that opens the first verse of every sura after the first
                if (suraIndex > 0 && verseIndex == 0) {
                    parts[2] = parts[2].replaceAll("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0640\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650 ", "");
                }
                // Matching runs against the stripped text, so a query typed without diacritics can
                // still hit a vowelled verse.
                final String text = ArabicDiacriticUtils.removeDiacritics(parts[2]);
                final int[] countHolder = new int[1];
                // indexIn gives the character offset of the match in the stripped text, or -1 when
                // there is none.
                countHolder[0] = activity.searchMatcher.indexIn(text);
                int[] countRef = countHolder;
                int counter = countRef[0];
                if (counter != -1) {
                    final String[] finalParts = parts;
                    activity.mainHandler.post(new Runnable() {
                        public void run() {
                            if (activity.searchAdapter != null) {
                                // Map the match in the stripped text to word boundaries in the original verse
                                int spaceWordsCount = 0;
                                // Counting spaces before the match gives its word number; for
                                // example, a match at offset 10 with two spaces before it starts
                                // in word 2.
                                for (int j = 0; j < counter; ++j) {
                                    if (text.charAt(j) == ' ')
                                        spaceWordsCount++;
                                }

                                int startPosition = 0;
                                int spaceCount = 0;
                                // Offsets differ between stripped and original text, so the start
                                // is found by skipping the same number of spaces in the original
                                // verse.
                                while (spaceCount < spaceWordsCount) {
                                    if (finalParts[2].charAt(startPosition++) == ' ')
                                        spaceCount++;
                                }

                                int gPosition = 0;
                                String gString = (String) activity.searchMatcher.query;
                                // Each space in the query means one more word, so a two-word query
                                // gives gPosition 1.
                                for (int n = 0; n < gString.length(); ++n) {
                                    if (gString.charAt(n) == ' ')
                                        gPosition++;
                                }

                                int endPosition = startPosition;
                                spaceCount = 0;
                                // The loop stops once gPosition + 1 spaces have passed, or at the
                                // end of the verse. With gPosition 1, endPosition ends just past
                                // the space that follows the second matched word.
                                while (endPosition < finalParts[2].length() && spaceCount <= gPosition) {
                                    if (finalParts[2].charAt(endPosition++) == ' ') {
                                        spaceCount++;
                                    }
                                }

                                // The verse index is passed 0-based and the sura number 1-based.
                                activity.searchAdapter.addItem(new SearchResult(finalParts[2], activity.surahNames[suraIndex],
                                        verseIndex, suraIndex + 1, startPosition, endPosition));

                                SearchQuranActivity.refreshResults(activity);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            // On a read error the scan stops, and the finally block still closes both streams.
            System.out.println(e);
        } finally {
            try {
                if (activity.reader != null)
                    activity.reader.close();
                if (activity.inputStream != null)
                    activity.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This post is queued after every result post, so the progress view is hidden only once
        // all hits are added. An empty result list gets one extra refresh, so a search with no
        // hits is still redrawn.
        activity.mainHandler.post(new Runnable() {
            public void run() {
                if (activity.searchAdapter != null && (activity.searchAdapter.items != null ? activity.searchAdapter.items.size() : 0) == 0)
                    SearchQuranActivity.refreshResults(activity);
                if (activity.progressView != null)
                    activity.progressView.setVisibility(View.GONE);
            }
        });
    }
}
