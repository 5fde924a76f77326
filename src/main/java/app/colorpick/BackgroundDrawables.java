/*
 * Builds view backgrounds from hex color strings: a filled oval or a checkerboard for a layout, a
 * small rounded rectangle for swatches, and a two-color gradient for a layout. Each method parses
 * its colors with Color.parseColor, so a malformed string throws IllegalArgumentException before
 * the background is replaced.
 */
package app.colorpick;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.FrameLayout;

import app.drawing.CheckerboardDrawable;
import app.model.effect.GradientSpec;

public final class BackgroundDrawables {
    public static void setLayoutBackground(FrameLayout layout, String backgroundColorforView) {
        // Only the exact, case-sensitive string "#00FFFFFF" (fully transparent) gets the
        // checkerboard; "#00ffffff" falls through and is drawn as a transparent oval.
        if (backgroundColorforView.equals("#00FFFFFF")) {
            CheckerboardDrawable.Options builder = new CheckerboardDrawable.Options();
            builder.size = 10;

            layout.setBackground(new CheckerboardDrawable(builder));
        } else {
            OvalShape coolMathSuperAwesomeShape = new OvalShape();
            ShapeDrawable myShapedrawable = new ShapeDrawable(coolMathSuperAwesomeShape);
            myShapedrawable.getPaint().setColor(Color.parseColor(backgroundColorforView));
            layout.setBackground(myShapedrawable);
        }
    }

    public static void setRoundedBackground(View view, String value) {
        int parsedColor = Color.parseColor(value);
        float roundRadius = 5;
        // The eight radii give an x and a y radius of 5 px to each of the four corners, and the
        // null inset arguments make a solid rectangle rather than a hollow one.
        RoundRectShape coolMathSuperAwesomeShape = new RoundRectShape(new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius}, null, null);
        ShapeDrawable myShapedrawable = new ShapeDrawable(coolMathSuperAwesomeShape);
        myShapedrawable.getPaint().setColor(parsedColor);
        view.setBackground(myShapedrawable);
    }

    public static void setGradientBackground(FrameLayout layout, GradientSpec gradientSpec) {
        GradientDrawable shapeLinearGradient = new GradientDrawable();
        // The start and end colors fill in that order along the drawable's default top-to-bottom
        // orientation.
        shapeLinearGradient.setColors(new int[]{Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getEndColor())});
        shapeLinearGradient.setShape(GradientDrawable.RECTANGLE);
        layout.setBackground(shapeLinearGradient);
    }
}
