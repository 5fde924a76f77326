package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.model.effect.OutlineModel;
import app.model.effect.OverlayState;
import app.model.effect.ShadowModel;
import sticker.ShapeLayer;

/**
 * Small steps that the shape drawing repeats for each shape type: the outline width, the colours
 * and alpha of the paint, and the shadow that a path casts.
 */
public final class ProgressLabels {

    /** Width of the shape's outline in the model's units. */
    public static float strokeWidth(ShapeLayer layer) {
        return layer.getStyle().getStyle().getWidth();
    }

    /** Gives the paint the layer's opacity. */
    public static void applyAlpha(ShapeLayer layer, Paint paint) {
        // Paint alpha runs from 0 to 255, so the layer's alpha is expected in that range.
        paint.setAlpha(layer.getLayer().getAlpha());
    }

    /** Gives the paint the colour of the layer's shadow. */
    public static void applyShadowColor(ShapeLayer layer, Paint paint) {
        // Call this only when the layer has a shadow. parseColor throws IllegalArgumentException
        // for a colour string it cannot read.
        paint.setColor(Color.parseColor(layer.getLayer().getShadow().getColor().getStartColor()));
    }

    /** Blur of the layer's shadow as a fraction of the layer width. */
    public static float shadowRadius(ShapeLayer layer) {
        return layer.getLayer().getShadow().getBlur();
    }

    /** Closes the path and returns the shadow it casts, null when the layer has none. */
    public static ShadowModel pathShadow(Path path, ShapeLayer layer) {
        // The path is closed before the caller uses it, so the shadow and fill follow the joined
        // outline.
        path.close();
        return layer.getLayer().getShadow();
    }

    /** Moves the canvas by the depth offset and returns the layer's shadow, null when none. */
    public static ShadowModel offsetShadow(Canvas canvas, int dx, int dy, ShapeLayer layer) {
        // This translation is not undone here. It stays on the canvas for all later drawing until
        // the caller restores it.
        canvas.translate(dx, dy);
        return layer.getLayer().getShadow();
    }

    /** Gives the paint the outline's colour: its gradient's first colour. */
    public static void applyStroke(OverlayState style, Paint paint) {
        OutlineModel outline = style.getStyle();
        // The outline must have a colour whose start colour parseColor can read, for example
        // "#RRGGBB".
        paint.setColor(Color.parseColor(outline.getColor().getStartColor()));
    }

    /** Shows the bar's progress in its label. */
    public static void updateLabel(android.widget.ProgressBar bar, android.widget.TextView label) {
        // The label shows the raw progress value, from 0 to the bar's max, with no unit.
        label.setText(String.valueOf(bar.getProgress()));
    }
}
