/*
 * Draws a TextSticker for a model with a blue button and a red Arabic label onto a 400 px canvas.
 * It reads the sticker's corners from points, then scans every pixel. Everything outside the
 * corners must be fully transparent, and enough pure red text pixels must lie inside.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fonts.FontProvider;
import app.model.effect.GradientSpec;

/** An Arabic label on a blue button, drawn in the layer's font and colour on a 400 px canvas. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextLayerTest {

    @Test
    public void arabicTextDrawsItsColourInsideItsCornersOnly() {
        GradientSpec blue = new GradientSpec("#0000FF");
        // Tiling 0 is the button with the icon cell on the left.
        app.drawing.ShapeLayer model = new app.drawing.ShapeLayer(0, blue, blue, blue, .2F, 0, blue);
        model.label = "بسم الله";
        model.textStyle.fontName = "مريم";
        model.textStyle.fontSize = .08F;
        model.textStyle.color = new GradientSpec("#FF0000");
        // On the 400 px canvas these fractions put the top left corner at (40, 120), as asserted
        // below.
        model.translationX = .1F;
        model.translationY = .3F;
        TextSticker layer = new TextSticker(model, 400, 400,
                new FontProvider(RuntimeEnvironment.getApplication().getResources()), new ColorDrawable(Color.WHITE));

        Bitmap canvas = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        layer.updateMatrix();
        layer.draw(new Canvas(canvas), new Paint());

        // points holds corner x, y pairs. Indices 0 and 1 give the first corner, and 4 and 5 give
        // the third, which is diagonally opposite.
        int left = Math.round(layer.points[0]);
        int top = Math.round(layer.points[1]);
        int right = Math.round(layer.points[4]);
        int bottom = Math.round(layer.points[5]);
        assertEquals(40, left);
        assertEquals(120, top);
        int red = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                int pixel = canvas.getPixel(x, y);
                // The right and bottom edges are exclusive, matching pixel indices.
                boolean inside = x >= left && x < right && y >= top && y < bottom;
                if (!inside) {
                    assertEquals("outside at " + x + "," + y, 0, Color.alpha(pixel));
                } else if (pixel == Color.RED) {
                    red++;
                }
            }
        }
        // The exact number of red pixels depends on how the font is rasterised, so only a lower
        // bound is checked.
        assertTrue("red text pixels: " + red, red > 50);
    }
}
