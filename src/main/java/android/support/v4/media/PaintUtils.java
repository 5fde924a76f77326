package android.support.v4.media;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.colorpick.GradientFactory;
import app.model.effect.GradientSpec;

/**
 * Small paint helpers that the shrinker pulled out of the app's methods.
 */
public final class PaintUtils {

    /** Gives the paint the two-colour gradient of spec across a width by canvas-height area. */
    public static void copyGradient(Canvas canvas, int width, GradientSpec spec, Paint paint) {
        // The width is passed in but the height always comes from the canvas, so the gradient
        // spans only the given width.
        paint.setShader(GradientFactory.createColorGradient(width, canvas.getHeight(), spec));
    }

    /**
     * The int is appended in decimal, e.g. concat("layer_", 3) is "layer_3".
     */
    public static String concat(String text, int value) {
        return text + value;
    }
}
