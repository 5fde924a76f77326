package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fill.ColorFill;
import app.model.effect.OverlayState;

/** A red square shape on a 200 px canvas: its matrix, hit test, drawing and copy. */
@RunWith(RobolectricTestRunner.class)
public class StickerShapeLayerTest {

    /** A 100 px red square whose top left corner sits at (50, 50). */
    private static ShapeLayer redSquare() {
        // The translation of 0.25 × 200 puts the corner at 50. The scale of 0.5 × 200 gives the
        // 100 px side.
        app.drawing.Layer model = new app.drawing.Layer();
        model.translationX = .25F;
        model.translationY = .25F;
        OverlayState style = new OverlayState();
        style.scaleX = .5F;
        style.scaleY = .5F;
        // Type 5 is the plain quad.
        style.position = 5;
        style.shape = new ColorFill("#FF0000");
        ShapeLayer layer = new ShapeLayer(model, 200, 200, style);
        layer.updateMatrix();
        return layer;
    }

    private static Bitmap draw(Layer layer) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.updateMatrix();
        layer.draw(new Canvas(bitmap), new Paint());
        return bitmap;
    }

    /**
     * points holds x, y pairs in corner order: 0 top left, 1 top right, 2 bottom right.
     */
    private static void assertCorner(Layer layer, int corner, float x, float y) {
        assertEquals(x, layer.points[corner * 2], .01F);
        assertEquals(y, layer.points[corner * 2 + 1], .01F);
    }

    @Test
    public void matrixMovesTurnsAndScalesTheCornerPoints() {
        ShapeLayer layer = redSquare();
        assertCorner(layer, 0, 50, 50);
        assertCorner(layer, 2, 150, 150);

        // A quarter turn about the centre (100, 100) takes the top left corner to the top right.
        layer.rotateBy(90);
        assertCorner(layer, 0, 150, 50);
        assertCorner(layer, 1, 150, 150);

        layer.moveBy(10, 20);
        // The move adds (10, 20) to every corner.
        assertCorner(layer, 0, 160, 70);

        // Twice the size about the centre, now at (110, 120).
        layer.scaleBy(2);
        // Corner 0 sat at (+50, −50) from the centre and is now at (+100, −100). Corner 2 goes
        // from (−50, +50) to (−100, +100).
        assertCorner(layer, 0, 210, 20);
        assertCorner(layer, 2, 10, 220);
    }

    @Test
    public void hitTestFollowsTheTurnedQuad() {
        ShapeLayer layer = redSquare();
        assertTrue(layer.contains(new PointF(100, 100)));
        assertTrue(layer.contains(new PointF(55, 55)));
        // x = 20 is left of the square's edge at 50.
        assertFalse(layer.contains(new PointF(20, 100)));

        // Turned by 45 degrees the square stands on a corner, so its old corner area is outside
        // and a point above the old top edge is inside.
        layer.rotateBy(45);
        // Standing on a corner, the square holds the points where |x − 100| + |y − 100| ≤ 50√2 ≈
        // 70.7. (55, 55) gives 90 and is outside. (100, 40) gives 60 and is inside.
        assertFalse(layer.contains(new PointF(55, 55)));
        assertTrue(layer.contains(new PointF(100, 40)));
    }

    @Test
    public void shapeDrawsItsColourInsideItsCornersOnly() {
        Bitmap bitmap = draw(redSquare());
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        // (55, 145) lies just inside the bottom left corner. (40, 100) and (160, 160) lie just
        // outside the square.
        assertEquals(Color.RED, bitmap.getPixel(55, 145));
        assertEquals(0, Color.alpha(bitmap.getPixel(40, 100)));
        assertEquals(0, Color.alpha(bitmap.getPixel(160, 160)));
    }

    @Test
    public void copyDrawsTheSamePixels() {
        ShapeLayer layer = redSquare();
        // The layer is turned before copying, so the copy must carry the turned matrix and not
        // only the model.
        layer.rotateBy(30);
        ShapeLayer copy = layer.copy();
        assertTrue(draw(layer).sameAs(draw(copy)));
    }
}
