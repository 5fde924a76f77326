/*
 * Checks three custom-font TextView subclasses inside the screens that show them, under a fixed
 * 360x640 dp xhdpi configuration. width() measures the view's text with a copy of its paint set to
 * another typeface. assertDrawnIn() tells typefaces apart by width: the view's own measurement
 * must match the asset font and must differ from the default. find() locates a widget in a view
 * tree, and the FromStart helpers reach each screen from the home screen.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.BissmillahAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.BismillahTextFont;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.PriceCustumFont;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.ProgressCustumFont;

/** The font widgets in the screens they belong to: the splash's basmala, the pro screen's prices, the export's progress text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FontWidgetsTest {

    /** The text of the view is measured as the given font (an asset, or the default) measures it. */
    private static float width(TextView view, Typeface typeface) {
        // A copy, so the typeface change never reaches the view's own paint.
        Paint paint = new Paint(view.getPaint());
        paint.setTypeface(typeface);
        return paint.measureText(view.getText().toString());
    }

    /** The view's text is drawn in the asset font, not the default one. */
    private static void assertDrawnIn(TextView view, String font) {
        Typeface asset = Typeface.createFromAsset(view.getContext().getAssets(), font);
        float drawn = view.getPaint().measureText(view.getText().toString());
        assertEquals(width(view, asset), drawn, 0.01f);
        // With a delta, assertNotEquals fails when the widths are within 0.01. The asset font must
        // therefore measure this text differently from the default font, or this check cannot tell
        // the two apart.
        assertNotEquals(width(view, Typeface.DEFAULT), drawn, 0.01f);
    }

    /**
     * A depth-first search in child order that returns the first view of the type, starting with
     * the view itself. It returns null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSplashShowsTheBasmalaInTheFontItsLayoutGives() {
        Activity splash = Robolectric.buildActivity(BissmillahAct.class).setup().get();
        BismillahTextFont basmala = find(splash.getWindow().getDecorView(), BismillahTextFont.class);
        assertNotNull(basmala);
        assertEquals("بسم الله الرحمن الرحيم", basmala.getText().toString());
        assertEquals(View.VISIBLE, basmala.getVisibility());
        // The basmala's paint measures its text exactly as Typeface.DEFAULT does.
        assertEquals(width(basmala, Typeface.DEFAULT), basmala.getPaint().measureText(basmala.getText().toString()), 0.01f);
        // The bitmap takes the view's laid-out size, which must be non-zero or createBitmap
        // throws. The middle row is then scanned for at least one pure white pixel.
        Bitmap shown = Bitmap.createBitmap(basmala.getWidth(), basmala.getHeight(), Bitmap.Config.ARGB_8888);
        basmala.draw(new Canvas(shown));
        boolean white = false;
        for (int x = 0; x < shown.getWidth() && !white; x++) {
            white = shown.getPixel(x, shown.getHeight() / 2) == Color.WHITE;
        }
        assertTrue(white);
    }

    @Test
    public void theProScreensPriceNoteIsDrawnInThePriceFont() throws Exception {
        // home() resets the state shared across tests first. The pro button's intent is then built
        // into the pro screen by follow().
        GetMediaActivity home = FromStart.home();
        home.findViewById(R.id.app_in_pro).performClick();
        Activity pro = FromStart.follow(shadowOf(home).getNextStartedActivity());
        TextView price = pro.findViewById(R.id.price);
        assertTrue(price instanceof PriceCustumFont);
        assertEquals(pro.getString(R.string.no_cometment), price.getText().toString());
        assertDrawnIn(price, "fonts/أجنادين.ttf");
    }

    @Test
    public void theExportsProgressTextIsDrawnInTheProgressFont() throws Exception {
        StudioActivity studio = FromStart.studio();
        // After a text is added and save is clicked, the studio shows its progress text,
        // number_progress, which is then checked.
        StudioTextPanelTest.addText(studio, "Hello");
        studio.findViewById(R.id.btn_save).performClick();
        TextView progress = studio.findViewById(R.id.number_progress);
        assertTrue(progress instanceof ProgressCustumFont);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertDrawnIn(progress, "fonts/أجنادين.ttf");
        // Then looks among the intents the studio started for one naming ExportVideoActivity.
        StudioLayersTest.started(studio, ExportVideoActivity.class);
    }
}
