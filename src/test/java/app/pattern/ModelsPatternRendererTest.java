/*
 * Renders background patterns through PatternRenderer.drawPattern and keeps the bitmap its
 * callback delivers. It then checks a dot pattern's size and colours, and that a pattern of blank
 * text still yields a bitmap showing its first colour.
 */
package app.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.model.effect.GradientSpec;

@RunWith(RobolectricTestRunner.class)
public class ModelsPatternRendererTest {

    /**
     * The assertions read this field right after render returns, so they pass only if drawPattern
     * calls onBitmapReady before returning.
     */
    private Bitmap result;

    /** The pattern drawn at 120 by 90, as the callback hands it on. */
    private void render(BackgroundItem item) {
        PatternRenderer.drawPattern(new PatternRenderer.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onFinished() {
            }
        }, RuntimeEnvironment.getApplication(), new Paint(Paint.ANTI_ALIAS_FLAG), item, 120, 90, 0);
    }

    @Test
    public void dotPatternGivesABitmapOfTheAskedSizeWithBothColours() {
        BackgroundItem dots = new BackgroundItem(new GradientSpec("#5a7fb3"), new GradientSpec("#ffffff"), 1, 0.05f);
        render(dots);

        assertNotNull(result);
        assertEquals(120, result.getWidth());
        assertEquals(90, result.getHeight());
        // Size 120 and scale 0.05 give dots of radius 6 centred at 12, 48, 84...
        assertEquals(Color.WHITE, result.getPixel(12, 12) | 0xff000000);
        // The dot check above forces full alpha before comparing, but the gap at 30,30 must equal
        // the first colour exactly, alpha included.
        assertEquals(Color.parseColor("#5a7fb3"), result.getPixel(30, 30));
        Set<Integer> colours = new HashSet<>();
        // Sampling every third pixel along row 12 crosses both dots and gaps, so finding more than
        // one colour shows the dots repeat rather than fill the row.
        for (int x = 0; x < 120; x += 3) colours.add(result.getPixel(x, 12));
        assertTrue(colours.size() > 1);
    }

    @Test
    public void anUnderlinedTextPatternOfBlankTextFinishes() {
        // a text of spaces is trimmed to "" before it reaches the pattern, and measures 0
        BackgroundItem words = new BackgroundItem(new GradientSpec("#5a7fb3"), new GradientSpec("#ffffff"), "");
        render(words);

        // getPixel on a null result would throw, so this check also proves that a bitmap arrived.
        assertEquals(Color.parseColor("#5a7fb3"), result.getPixel(60, 45));
    }
}
