/*
 * Robolectric tests that render two shape views into bitmaps and read single pixels. drawn lays
 * the view out at the given size without measuring it and draws it onto an ARGB_8888 bitmap.
 * CircleView gets its colour from an XML attribute and RoundRectView from setColor.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class ColorShapeViewsTest {

    private static Bitmap drawn(View view, int w, int h) {
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void circleViewDrawsItsXmlColourInsideTheCircleOnly() {
        Context context = RuntimeEnvironment.getApplication();
        CircleView view = new CircleView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#FF00FF00").build());
        Bitmap bitmap = drawn(view, 100, 100);
        assertEquals(0xFF00FF00, bitmap.getPixel(50, 50));
        // Corner pixel (1, 1) lies outside the circle inscribed in the 100x100 box, so it must
        // stay fully transparent.
        assertEquals(0, bitmap.getPixel(1, 1));
    }

    @Test
    public void roundRectViewDrawsGreyBorderAroundItsColour() {
        Context context = RuntimeEnvironment.getApplication();
        RoundRectView view = new RoundRectView(context, null);
        view.setColor("#FF0000FF");
        Bitmap bitmap = drawn(view, 200, 100);
        // The centre shows the colour passed to setColor.
        assertEquals(0xFF0000FF, bitmap.getPixel(100, 50));
        // the 5 px inset between outer and inner rect shows the grey 0xFF424242
        assertEquals(0xFF424242, bitmap.getPixel(100, 2));
    }
}
