/*
 * A Robolectric test of the diacritic brush screen. It puts a 200x100 transparent bitmap with two
 * black 20x20 squares into the static FontUtils.imageLayer, which the activity is expected to read
 * when it opens. It picks green through the colour adapter callback, strokes across the left
 * square, then draws the view into a bitmap to check that only that square turned green. The touch
 * helper maps bitmap coordinates to view coordinates using the view's own offsetX, offsetY and
 * scale. A second test checks only the help screen's title.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.drawing.Layer;
import app.fonts.FontUtils;
import sticker.BitmapLayer;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/** The brush screen opened on a picture layer holding two black diacritic marks. */
@RunWith(RobolectricTestRunner.class)
public class TachkilBrushColorActTest {

    @After
    public void clear() {
        // imageLayer is static and outlives each test. Clearing it keeps a later test in the same
        // JVM from opening on this bitmap.
        FontUtils.imageLayer = null;
    }

    /**
     * View position = offset + bitmap position * scale. For example, with offsetX 40 and scale 2,
     * bitmap x 35 becomes view x 110, so the strokes below land on the intended bitmap pixels
     * whatever size the view gets.
     */
    private static void touch(TachkilColorHandView view, int action, float bitmapX, float bitmapY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                view.offsetX + bitmapX * view.scale, view.offsetY + bitmapY * view.scale, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theTouchedDiacriticTakesThePickedColour() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.TRANSPARENT);
        // The left mark covers x 40..59, y 40..59; the right one covers x 140..159 over the same
        // rows.
        for (int x = 40; x < 60; x++) for (int y = 40; y < 60; y++) {
            picture.setPixel(x, y, Color.BLACK);
            picture.setPixel(x + 100, y, Color.BLACK);
        }
        Layer model = new Layer();
        model.effects = new ArrayList<>();
        FontUtils.imageLayer = new BitmapLayer(picture, model, 200, 100);

        TachkilBrushColorAct act = Robolectric.buildActivity(TachkilBrushColorAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TachkilBrushColorAct.class)).setup().get();
        TachkilColorHandView view = act.colorHandView;
        assertTrue(view.getWidth() > 0 && view.getbtmOriginal() != null);

        act.colorAdapterCallback.onSelect("#00FF00");
        // The stroke runs diagonally from (35, 35) to (65, 65). It crosses only the left mark,
        // because the right one starts at x 140.
        touch(view, MotionEvent.ACTION_DOWN, 35, 35);
        touch(view, MotionEvent.ACTION_MOVE, 65, 65);
        touch(view, MotionEvent.ACTION_UP, 65, 65);

        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int touched = shown.getPixel((int) (view.offsetX + 50 * view.scale), (int) (view.offsetY + 50 * view.scale));
        int other = shown.getPixel((int) (view.offsetX + 150 * view.scale), (int) (view.offsetY + 50 * view.scale));
        // Pixel (36, 50) lies inside the stroke's bounding box but is transparent in the picture.
        // The test expects it to stay transparent, so colour goes onto the mark's own pixels, not
        // onto a rectangle around the stroke.
        int around = shown.getPixel((int) (view.offsetX + 36 * view.scale), (int) (view.offsetY + 50 * view.scale));
        assertEquals(Color.GREEN, touched);
        assertEquals(Color.BLACK, other);
        assertEquals(0, Color.alpha(around));
        // The first recorded paint entry is expected to hold the picked colour in its field named
        // layer.
        assertEquals(Color.GREEN, view.getListTachkilPaint().get(0).layer);
    }

    @Test
    public void theHelpScreenStartsFromItsIntent() {
        AideBrushTachkilAct act = Robolectric.buildActivity(AideBrushTachkilAct.class,
                new Intent(RuntimeEnvironment.getApplication(), AideBrushTachkilAct.class)).setup().get();
        assertEquals(act.getString(zendenex.asaloun.quranvideoeditinh.R.string.help),
                ((android.widget.TextView) act.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.title)).getText().toString());
    }
}
