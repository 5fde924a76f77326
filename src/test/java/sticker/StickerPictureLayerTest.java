package sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.effect.GradientLayer;
import app.model.effect.GradientSpec;
import app.model.effect.NormalizedRect;

/** A red picture with a blue frame, placed on a 200 px canvas. */
@RunWith(RobolectricTestRunner.class)
public class StickerPictureLayerTest {

    @Test
    public void pictureDrawsItselfAndItsBorderInsideItsCornersOnly() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        app.drawing.Layer model = new app.drawing.Layer();
        model.translationX = .1F;
        model.translationY = .2F;
        // Frame 1 strokes the edges; 0.1 of the 100 px side is 10 px, and the frame adds 20 px of
        // padding, so the picture becomes 130 px square.
        GradientLayer border = new GradientLayer(.1F, new GradientSpec("#0000FF"), 1);
        BitmapLayer layer = new BitmapLayer(model, picture, 200, 200, 0, null, border);

        Bitmap canvas = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.updateMatrix();
        layer.draw(new Canvas(canvas), new Paint(Paint.ANTI_ALIAS_FLAG));

        assertEquals(20F, layer.points[0], .01F);
        assertEquals(170F, layer.points[5], .01F);
        assertEquals(Color.RED, canvas.getPixel(85, 105));
        assertEquals(Color.BLUE, canvas.getPixel(22, 105));
        assertEquals(0, Color.alpha(canvas.getPixel(12, 105)));
        assertEquals(0, Color.alpha(canvas.getPixel(85, 180)));
    }

    @Test
    public void aBlurredPictureKeepsItsDots() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        app.drawing.Layer model = new app.drawing.Layer();
        // a blue dot over the middle half, and a blur of 1% of the side (1 px)
        model.effects = new ArrayList<>(Arrays.asList(new NormalizedRect(.25F, .25F, .75F, .75F, Color.BLUE)));
        model.blur = .01F;

        assertEquals(Color.BLUE, new BitmapEffectLayer(model, picture, 200, 200).render().getPixel(50, 50));
        assertEquals(Color.BLUE, new EffectLayer(model, picture, 200, 200, "").render().getPixel(50, 50));
    }
}
