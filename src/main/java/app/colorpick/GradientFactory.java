/*
 * Builds LinearGradient shaders from a GradientSpec's start and end color strings, plus one fixed
 * three-color gradient. Each method sets the gradient line's endpoints from its size arguments.
 * Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
 */
package app.colorpick;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import app.model.effect.GradientSpec;

import java.util.Random;

public final class GradientFactory {
    static {
        new Random();
        Shader.TileMode mode = Shader.TileMode.CLAMP;
    }

    public static LinearGradient createColorGradient(int height,int width,GradientSpec gradientSpec){
        // The line runs from the origin to (height, width): the first argument is the end x, the
        // second the end y.
        return new LinearGradient(0.0f, 0.0f, (float) height, (float) width, new int[]{Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getEndColor())}, null, Shader.TileMode.CLAMP);
    }
    public static LinearGradient createRepeatingGradient(int width){
        // Vertical line from y 0 to y width; REPEAT tiles the three fixed colors beyond it.
        return new LinearGradient(0.0f, 0.0f, 0.0f, (float) width, new int[]{Color.parseColor("#6D17CB"), Color.parseColor("#22e4ac"), Color.parseColor("#0499F2")}, null, Shader.TileMode.REPEAT);
    }
    public static LinearGradient createHorizontalGradient(GradientSpec gradientSpec,
                                                   float startPadding, float topPadding,
                                                   float width,
                                                   float height,float aspectRatio){

        int alpha = 255;
        int startColor=Color.parseColor(gradientSpec.getStartColor());
        int endColor=Color.parseColor(gradientSpec.getEndColor());
        int darkEndColor = StudioUtils.withAlpha(startColor, alpha);
        int darkStartColor = StudioUtils.withAlpha(endColor, alpha);

        // The end x is width scaled by aspectRatio, e.g. width 200 and aspectRatio 0.5 end the
        // line at x 100.
        float horizontalOffset = aspectRatio;
        // Four evenly spaced colors: start through withAlpha, start, end, end through withAlpha.
        return new LinearGradient(//
                startPadding, //
                topPadding, //
                horizontalOffset * width, //
                height, //
                new int[]{darkEndColor, startColor, endColor, darkStartColor}, //
                null, //
                Shader.TileMode.CLAMP);
    }
    public static LinearGradient createOffsetGradient(GradientSpec gradientSpec,
                                                      float startPadding, float topPadding,
                                                      float height,
                                                      int width, int sideCount, float strokeWidth) {



        int alpha = 255;
        int startColor=Color.parseColor(gradientSpec.getStartColor());
        int endColor=Color.parseColor(gradientSpec.getEndColor());
        int darkEndColor = StudioUtils.withAlpha(startColor, alpha);
        int darkStartColor = StudioUtils.withAlpha(endColor, alpha);
        // Vertical line at the horizontal middle: width 100 with startPadding 10 gives x 60 at
        // both ends.
        float padding = (float) width * 0.5f;
        // Height 200, sideCount 2 and strokeWidth 5 end the line at y 190.
        float availableHeight = height - (sideCount * strokeWidth);

        return new LinearGradient(//
                startPadding + padding, //
                topPadding, //
                startPadding + padding, //
                availableHeight, //
                new int[]{darkEndColor, startColor, endColor, darkStartColor}, //
                null, //
                Shader.TileMode.CLAMP);
    }
    public static LinearGradient createAngledGradient(GradientSpec gradientSpec, float width, float angle) {

        // Maps the angle to the second color's stop: 90 gives -0.5, raised to 0.5; 180 gives 0,
        // raised to 1; 270 gives 0.5; over 0 to 360 the stop stays within 0 to 1.
        float firstStop = ((angle / 18f) - 10f) / 10f;
        if (!(firstStop > 0)) {
            firstStop = 1 + firstStop;
        }

        // End x follows the cosine, so 0 degrees ends at x width and 90 at about x 0; the end y is
        // width.
        float dx = (float) (width * Math.cos(Math.toRadians(angle)));

        return new LinearGradient(0f, 0f, dx, width, new int[]{Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getEndColor())}, new float[]{0f, firstStop}, Shader.TileMode.CLAMP);
    }

}
