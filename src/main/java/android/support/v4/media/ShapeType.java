package android.support.v4.media;

import android.graphics.drawable.GradientDrawable;

/**
 * The GradientDrawable shape that a background layer type is drawn with. The only type that asks
 * is the tilted rectangle (56), drawn as a rectangle.
 */
public final class ShapeType {
    /**
     * layerType is not read; every type gets RECTANGLE.
     */
    public static int getGradientShape(int layerType) {
        return GradientDrawable.RECTANGLE;
    }
}
