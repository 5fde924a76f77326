/*
 * Robolectric tests that drive the search screens the way a user would. Each test builds an
 * activity, types a query and drains the main looper so the results list updates. It then lays out
 * the RecyclerView so rows exist, clicks the first row and reads the finished activity's result.
 * clickFirstRow and returnedItem hold the layout-and-click and result-reading steps that two tests
 * share. One test checks that setting up StudioActivity first makes surah names render in a
 * bundled font, and one checks the idea screen's back button.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fonts.FontUtils;
import app.model.effect.SearchResult;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * A RecyclerView only binds rows after measure and layout. Without them,
     * findViewHolderForAdapterPosition returns null and the click throws NullPointerException, so
     * the fixed 1080x1920 size must come first.
     */
    private static void clickFirstRow(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * This expects the clicked row to finish the activity with RESULT_OK and put a SearchResult
     * under the key "item". If the key differs or the extra is missing, it returns null and the
     * caller's field access fails.
     */
    private static SearchResult returnedItem(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (SearchResult) shadowOf(activity).getResultIntent().getSerializableExtra("item");
    }

    @Test
    public void surahSearchFindsASurahByNameAndHandsItBack() {
        SearchSurahNameAct activity = Robolectric.buildActivity(SearchSurahNameAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search_quran)).setText("Baqara");
        // Runs any work posted to the main thread, so results applied through the looper are in
        // the adapter before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // "Baqara" is expected to match exactly one row, surah number 2.
        assertEquals(1, activity.searchAdapter.getItemCount());
        clickFirstRow(activity.resultsRecycler);
        assertEquals(2, returnedItem(activity).surahNumber);
    }

    @Test
    public void afterTheStudioStartsSurahNamesShowInTheirFont() {
        // Only the setup is needed here. The test expects the studio's startup to prepare what
        // FontUtils.fontProvider serves before the search screen binds its rows.
        Robolectric.buildActivity(StudioActivity.class).setup();
        SearchSurahNameAct activity = Robolectric.buildActivity(SearchSurahNameAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search_quran)).setText("Baqara");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.resultsRecycler;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_surah_name_and_number);
        // The row shows the surah number as three zero-padded digits, then the name.
        assertEquals("002 Sura", name.getText().toString());
        // assertSame passes only if loadBundledFont returns the very Typeface instance set on the
        // TextView, not an equal copy.
        assertSame(FontUtils.fontProvider.loadBundledFont("i_sura_names", "islamic"), name.getTypeface());
    }

    @Test
    public void verseSearchFindsTheWordsInTheQuranText() throws InterruptedException {
        SearchQuranActivity activity = Robolectric.buildActivity(SearchQuranActivity.class).setup().get();
        activity.searchField.setText("الحمد لله رب");
        activity.findViewById(R.id.btn_search).performClick();
        // The search runs on searchThread. The test joins it first and then idles the looper, so
        // any results the thread posted to the main thread are delivered; idling before the join
        // could leave the adapter empty.
        activity.searchThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        SearchResult first = (SearchResult) activity.searchAdapter.items.get(0);
        assertEquals(1, first.surahNumber);
        assertEquals(1, first.ayahIndex);
        clickFirstRow(activity.resultsRecycler);
        assertEquals(first, returnedItem(activity));
    }

    @Test
    public void ideaScreenShowsTutorialsAndBackReturnsHome() {
        // The activity is started with an explicit Intent naming itself, so getIntent is not empty
        // during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeeDesignAct.class);
        IdeeDesignAct activity = Robolectric.buildActivity(IdeeDesignAct.class, intent).setup().get();
        assertEquals(activity.getString(R.string.tutorial), ((TextView) activity.findViewById(R.id.idea_and_tutorial)).getText().toString());

        activity.findViewById(R.id.btn_onBack).performClick();
        // Back is expected to start GetMediaActivity and finish this screen, rather than only
        // finishing.
        assertEquals(GetMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
