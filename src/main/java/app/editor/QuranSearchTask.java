/*
 * Scans a bundled text asset line by line on whatever thread runs it, and for each line containing
 * the query posts a HitNotifier to the host's main handler. It shares state with the host dialog:
 * searching is read before each line so the host can stop the scan, and retryCount is bumped once
 * per run.
 */
package app.editor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class QuranSearchTask implements Runnable {

    public final SearchQuranDialog host;
    public final String query;

    public QuranSearchTask(SearchQuranDialog host, String query) {
        this.host = host;
        this.query = query;
    }

    @Override
    public void run() {
        host.retryCount++;
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = host.requireContext().getAssets().open("quran/quran-simple.txt");
            br = new BufferedReader(new InputStreamReader(is));

            // Stops at end of file, at the first empty line, or once the host clears searching.
            while (host.searching) {
                String line = br.readLine();
                if (line == null) break;

                Log.e("line", host.retryCount + "");
                if (line.isEmpty()) break;

                // After this replace, both '|' and ',' act as field separators.
                line = line.replace('|', ',');
                String[] lineArray = line.split(",");
                // For a line starting "2|5|", ayah_number is 1, so the phrase below is removed; a
                // first field of 1 gives 0 and keeps it.
                int ayah_number = Integer.parseInt(lineArray[0]) - 1;
                // The second field is only checked to be a number
                Integer.parseInt(lineArray[1]);

                if (ayah_number > 0) {
                    line = line.replaceAll("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0640\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650 ", "");
                }

                // Diacritics are stripped before matching, and -1 from indexOf means no match.
                boolean contains = host.searchHelper
                        .indexOf(app.colorpick.StudioUtils.stripArabicDiacritics(line), query) != -1;
                if (contains) {
                    Log.e("item", "item");
                    host.mainHandler.post(new HitNotifier());
                }
            }

        } catch (IOException e) {
            System.out.println(e);
        } catch (Exception e) {
            // A non-numeric or missing field throws and ends the whole scan here.
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
