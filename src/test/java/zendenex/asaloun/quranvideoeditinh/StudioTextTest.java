/*
 * Drives the studio's Quran sheet, the verse text screen and the surah-name search through real
 * clicks, touches and activity results under Robolectric, on a fixed 360x640dp xhdpi screen. Each
 * test starts a fresh studio through FromStart and opens a screen from one of the studio's
 * buttons. It then calls FromStart.idle until loading settles before checking state. The static
 * handles QuranSetupFragment.instance and TextEditFragment3.currentInstance carry the open
 * fragment from the click to the assertions. A child screen's result is handed back to the studio
 * by hand with receiveResult.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.drawing.LayerConfig;
import app.editor.QuranSetupFragment;
import app.editor.TextEditFragment3;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TextEditActivity;

/** The Quran sheet and the text screen, reached from the studio's own buttons and canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioTextTest {

    /**
     * The static fragment handles would otherwise outlive the test, and a later test could read a
     * fragment whose activity is already gone.
     */
    @After
    public void clear() {
        QuranSetupFragment.instance = null;
        TextEditFragment3.currentInstance = null;
    }

    /** The studio's Quran button opens the sheet; returns it once its lists are filled. */
    private static QuranSetupFragment openQuran(StudioActivity studio) throws Exception {
        // The click only queues the sheet's transaction; executePendingTransactions runs it at
        // once so QuranSetupFragment.instance is set before it is read.
        studio.findViewById(R.id.btn_add_quran).performClick();
        studio.getSupportFragmentManager().executePendingTransactions();
        QuranSetupFragment sheet = QuranSetupFragment.instance;
        // The aya list's adapter appears only after loading ends, so this polls for up to 50 idle
        // rounds and returns the sheet even if the adapter is still null, leaving the assertions
        // to fail.
        for (int i = 0; i < 50 && sheet.fromAyaSpinner.getAdapter() == null; i++) {
            FromStart.idle();
        }
        return sheet;
    }

    private static void tap(StudioActivity studio, PointF at) {
        // A down and an up at the same point, 50 ms apart, form one tap; both events share the
        // down time as their start time.
        long down = SystemClock.uptimeMillis();
        studio.motionView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        studio.motionView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    @Test
    public void quranSheetFillsItsListsAndTheSplitRowTogglesItsBox() throws Exception {
        QuranSetupFragment sheet = openQuran(FromStart.studio());
        assertEquals(114, sheet.surahSpinner.getCount());
        assertEquals(7, sheet.fromAyaSpinner.getCount()); // Al-Fatihah, the saved surah of a first start
        assertEquals(7, sheet.toAyaSpinner.getCount());
        assertEquals(3, sheet.translationSpinner.getCount()); // none, French, Urdu: the translations the build makes

        // Reads the box's current state instead of assuming a default, so the check holds
        // whichever way it starts: one click on the row flips it and a second click restores it.
        boolean split = sheet.splitAyaCheck.isChecked();
        sheet.getView().findViewById(R.id.ly_split_aya_ar).performClick();
        assertEquals(!split, sheet.splitAyaCheck.isChecked());
        sheet.getView().findViewById(R.id.ly_split_aya_ar).performClick();
        assertEquals(split, sheet.splitAyaCheck.isChecked());
    }

    @Test
    public void theTextScreenEditsTheLayersText() throws Exception {
        StudioActivity studio = FromStart.studio();
        // The sheet's export button puts the verse layer on the canvas and leaves it selected,
        // which the cast below relies on.
        openQuran(studio).getView().findViewById(R.id.btn_export).performClick();
        FromStart.idle();
        TextBitmapRenderer layer = (TextBitmapRenderer) studio.motionView.getSelectedEntity();
        // A fixed copy of the current pixels, kept to show later that the layer was redrawn after
        // the edit.
        Bitmap before = layer.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        // a double tap on the verse opens its text panel, whose edit button opens the text screen
        tap(studio, layer.getCenter());
        tap(studio, layer.getCenter());
        FromStart.idle();
        assertTrue(studio.currentFragment instanceof TextEditFragment3);
        studio.currentFragment.getView().findViewById(R.id.btn_edit).performClick();
        // The edit button starts TextEditActivity for a result, and the screen built from that
        // intent must hold the very same layer object.
        Intent open = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(TextEditActivity.class.getName(), open.getComponent().getClassName());
        TextEditActivity screen = (TextEditActivity) FromStart.follow(open);
        assertSame(layer, screen.lineItem);

        EditText input = screen.findViewById(R.id.edit_text_view);
        // The typed text ends in the digit 1, and the check below compares only the part before
        // it.
        input.setText("\u0642\u0644 \u0647\u0648 \u0627\u0644\u0644\u0647 \u0623\u062d\u062f 1");
        screen.findViewById(R.id.add_text_done_tv).performClick();
        assertTrue(screen.isFinishing());
        // The done click finishes the screen with a result; passing that intent back as RESULT_OK
        // runs the studio's result handling, which must apply the text and clear awaitingResult.
        shadowOf(studio).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        FromStart.idle();

        String text = ((LayerConfig) layer.layer).text;
        assertTrue(text, text.startsWith("\u0642\u0644 \u0647\u0648 \u0627\u0644\u0644\u0647 \u0623\u062d\u062f"));
        assertFalse(studio.awaitingResult);
        // sameAs compares pixels, so this fails if the bitmap was not redrawn for the new text.
        assertFalse(before.sameAs(layer.getBitmap()));
    }

    @Test
    public void aSurahPickedInTheSurahSearchIsAddedAsItsNameInTheSurahNameFont() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_surah_name).performClick();
        Intent open = shadowOf(studio).getNextStartedActivityForResult().intent;
        zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchSurahNameAct search =
                org.robolectric.Robolectric.buildActivity(zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchSurahNameAct.class, open).setup().get();
        ((EditText) search.findViewById(R.id.edt_search_quran)).setText("Baqara");
        FromStart.idle();
        androidx.recyclerview.widget.RecyclerView list = search.resultsRecycler;
        // Laying the list out at a fixed size makes it bind its rows, without which
        // findViewHolderForAdapterPosition has no row 0 to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first match for "Baqara" sets the search screen's result, and that exact code and
        // data are returned to the studio.
        shadowOf(studio).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        FromStart.idle();

        TextBitmapRenderer name = FromStart.layers(studio, TextBitmapRenderer.class).get(0);
        // Al-Baqarah is surah 2, and the layer's text carries that number as "002".
        assertEquals("002 Sura", ((LayerConfig) name.layer).text);
        assertEquals("i_sura_names", ((LayerConfig) name.layer).transform.fontName);
    }
}
