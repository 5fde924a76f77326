/*
 * Robolectric tests that render an Arabic text layer through TextBitmapRenderer on a 400 px square
 * canvas, with fonts loaded from the app resources through FontProvider. arabicText builds a fresh
 * red-text model on each call, so a test can add a stroke or background without affecting the
 * others; render wraps a model in a renderer. count and leftmost scan a bitmap for one exact
 * colour. The tests check that drawing stays within the layer's corner points, that an outline
 * adds blue around the red fill, that background types 25 and 26 start the text at the same x, and
 * that types 28 and 29 keep their corner after a second render.
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drawing.LayerConfig;
import app.drawing.TextStyle;
import app.fonts.FontProvider;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;

/** An Arabic text layer rendered in its Arabic font on a 400 px canvas. */
@RunWith(RobolectricTestRunner.class)
public class TextBitmapRendererTest {

    private static LayerConfig arabicText() {
        LayerConfig model = new LayerConfig();
        model.text = "بسم الله";
        model.transform = new TextStyle();
        model.transform.fontName = "مريم";
        model.transform.text = "a";
        model.transform.fontSize = .08F;
        model.transform.setColor("#FF0000");
        return model;
    }

    private static TextBitmapRenderer render(LayerConfig model) {
        return new TextBitmapRenderer(model, 400, 400,
                new FontProvider(RuntimeEnvironment.getApplication().getResources()));
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The comparison is exact ARGB, so anti-aliased edge pixels with blended colours
                // are not counted and only solid pixels are.
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void arabicTextDrawsItsColourInsideItsCornersOnly() {
        TextBitmapRenderer layer = render(arabicText());
        Bitmap canvas = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        layer.updateMatrix();
        layer.draw(new Canvas(canvas), new Paint());

        // points holds the corners as x, y pairs: indices 0 and 1 are the top left, and 4 and 5
        // are the opposite bottom right corner.
        int left = Math.round(layer.points[0]);
        int top = Math.round(layer.points[1]);
        int right = Math.round(layer.points[4]);
        int bottom = Math.round(layer.points[5]);
        assertTrue("layer " + left + "," + top + "-" + right + "," + bottom, right > left && bottom > top);
        int red = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                int pixel = canvas.getPixel(x, y);
                // Bounds are half-open, so column right and row bottom count as outside. Every
                // pixel there must be fully transparent.
                if (x < left || x >= right || y < top || y >= bottom) {
                    assertEquals("outside at " + x + "," + y, 0, Color.alpha(pixel));
                } else if (pixel == Color.RED) {
                    red++;
                }
            }
        }
        // Requiring more than 50 solid red pixels shows the text actually drew, not just an empty
        // box.
        assertTrue("red text pixels: " + red, red > 50);
    }

    @Test
    public void outlineIsDrawnAroundTheFillInItsOwnColour() {
        Bitmap plain = render(arabicText()).renderedBitmap;
        LayerConfig outlined = arabicText();
        // A stroke 1% of the canvas wide (4 px), in blue.
        outlined.transform.stroke = new ShadowModel(.01F, "#0000FF");
        Bitmap withOutline = render(outlined).renderedBitmap;

        // The plain render has no blue, so any blue in the outlined one comes from the stroke.
        assertEquals(0, count(plain, Color.BLUE));
        // The fill is drawn over the inner half of the stroke, so blue is left only around it.
        assertTrue("blue outline pixels: " + count(withOutline, Color.BLUE), count(withOutline, Color.BLUE) > 50);
        assertTrue("red fill pixels: " + count(withOutline, Color.RED), count(withOutline, Color.RED) > 50);
    }

    /**
     * Scans column by column and returns the first x holding the exact colour, or -1 if none does.
     */
    private static int leftmost(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void aTagBackgroundWithAWedgePlacesItsTextAsThePlainTagDoes() {
        int[] left = new int[2];
        for (int i = 0; i < 2; i++) {
            // i = 0 gives type 25 and i = 1 gives type 26; the message calls the first the wedge
            // case. Both have the same blue fill and green 0.3 shadow.
            LayerModel style = new LayerModel(25 + i, new GradientSpec("#0000FF", "#0000FF", 0F),
                    new ShadowModel(.3F, "#00FF00"), 255, "#FFFFFF");
            LayerConfig model = arabicText();
            model.transform.shadow = style;
            left[i] = leftmost(render(model).renderedBitmap, Color.RED);
        }
        // left[0] > 0 also rules out the -1 that leftmost returns when no red is found.
        assertTrue("text starts at " + left[0] + " with the wedge, " + left[1] + " without", left[0] > 0 && left[0] == left[1]);
    }

    @Test
    public void aBarsBackgroundKeepsItsCornerRadiusWhenRenderedAgain() {
        // Both bar background types are run through the same two-pass check.
        for (int type : new int[] {28, 29}) {
            LayerConfig model = arabicText();
            // a blue background with corners 3% of its width rounded, and a green bar
            model.transform.shadow = new LayerModel(type, new GradientSpec("#0000FF", "#0000FF", .03F),
                    new ShadowModel(.05F, "#00FF00"), 255, "#FFFFFF");
            TextBitmapRenderer layer = render(model);
            // The second pass reads renderedBitmap after invalidateBitmap, so a corner radius lost
            // on re-rendering would show as a different colour at the same pixel.
            for (int pass = 0; pass < 2; pass++) {
                Bitmap bitmap = layer.renderedBitmap;
                // 2 px in from the top right corner: inside a 3% corner of this ~100 px background
                assertEquals("type " + type + ", render " + pass, Color.BLUE, bitmap.getPixel(bitmap.getWidth() - 2, 2));
                layer.invalidateBitmap();
            }
        }
    }
}
