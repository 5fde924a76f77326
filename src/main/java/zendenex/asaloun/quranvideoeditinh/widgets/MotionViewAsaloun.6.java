package zendenex.asaloun.quranvideoeditinh.widgets;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import app.colorpick.StudioUtils;

import listener.MotionListener;

import app.model.effect.PointerState;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public ImageButton actionButton;
    public float scaleFactor;
    public Paint paint;
    public Path drawPath;
    public Path dashPath;
    public PointerState style;

    /**
     * Draws the decoration chosen by style.getAction() onto the canvas. Nothing is drawn when
     * style or drawPath is null, and an action value with no branch below draws nothing.
     * getPressure(), getDragX() and getDragY() are used as fractions of the canvas width or
     * height. size scales stroke widths and dash sizes independently of the canvas.
     */
    public final void drawDecoration(Canvas canvas, Bitmap bitmap, int size) {
        if (style != null && drawPath != null) {
            // The paint's alpha is saved here and restored once every branch has run, so
            // style.getAlpha() applies only to this decoration.
            int alpha = paint.getAlpha();
            paint.setAlpha(style.getAlpha());
            // Action 4 fills a band across the full width, from the top edge down to pressure *
            // height. For example, with height 1000 and pressure 0.25 the band covers y 0 to 250.
            if (style.getAction() == 4) {
                // The paint colour is saved because the branch sets it to style.getMode() and must
                // hand the paint back unchanged.
                int color = paint.getColor();
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(canvas.getWidth(), 0);
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(0, style.getPressure() * canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                // The fade is added only while pressed and with a non-zero dragX. Otherwise the
                // band is filled with the flat colour set just above.
                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    // The gradient starts at the band's lower edge with colour 0, which is fully
                    // transparent, and reaches the full mode colour at y1. CLAMP keeps everything
                    // beyond y1 solid.
                    float y0 = style.getPressure() * canvas.getHeight();
                    // y1 moves up from the lower edge by dragX of the band height. For example, y0
                    // 250 and dragX 0.4 give y1 150, so the fade is 100 px tall.
                    float y1 = y0 - (y0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                // The shader must be cleared here, or later branches and other users of this paint
                // would keep drawing with this gradient.
                paint.setShader(null);
                paint.setColor(color);
            }

            // Action 5 fills the band from pressure * height down to the bottom edge. It is the
            // mirror of action 4.
            if (style.getAction() == 5) {
                drawPath.reset();
                drawPath.moveTo(0, style.getPressure() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float y0 = style.getPressure() * canvas.getHeight();
                    // y1 moves down by dragX of the remaining height. For example, height 1000, y0
                    // 600 and dragX 0.5 give y1 800.
                    float y1 = y0 + ((canvas.getHeight() - y0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setColor(color);
                paint.setShader(null);
                // This call runs every time action 5 is drawn, after the band has been painted. It
                // receives the bitmap argument, not the canvas.
                StudioUtils.saveBorderBitmap(getContext(),bitmap);
            }

            // Action 6 draws two bands. The lower one starts at dragY * height and uses getIndex()
            // as its colour. The upper one ends at pressure * height and uses getMode().
            if (style.getAction() == 6) {
                drawPath.reset();
                drawPath.moveTo(0, style.getDragY() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), style.getDragY() * canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                // One colour is saved for both bands and restored only after the second band is
                // drawn.
                int color = paint.getColor();
                paint.setColor(style.getIndex());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getIndex()};

                    // This is the same downward fade as action 5, but it is measured from dragY.
                    // For example, dragY 0.7 and height 1000 give y0 700.
                    float y0 = style.getDragY() * canvas.getHeight();
                    float y1 = y0 + ((canvas.getHeight() - y0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);

                // drawPath is one shared Path, so it must be reset before the second band is
                // traced. Otherwise both rectangles would be filled together in the upper band's
                // colour.
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(canvas.getWidth(), 0);
                drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
                drawPath.lineTo(0, style.getPressure() * canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                // The shader from the lower band is still set when this line runs. If the fade
                // condition below is false, the upper band is drawn with the lower band's
                // gradient. The gradient is only replaced when the condition holds.
                paint.setColor(style.getMode());
                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float y0 = style.getPressure() * canvas.getHeight();
                    float y1 = y0 - (y0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            canvas.getWidth() / 2.0f,
                            y0,
                            canvas.getWidth() / 2.0f,
                            y1,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Action 8 fills a band over the full height, from the left edge to pressure * width.
            if (style.getAction() == 8) {
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    // The fade runs leftwards from the band's right edge. For example, x0 300 and
                    // dragX 0.5 give x1 150.
                    float x1 = x0 - (x0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Action 7 fills the band from pressure * width to the right edge. The path is traced
            // starting from the right side.
            if (style.getAction() == 7) {
                drawPath.reset();
                drawPath.moveTo(canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    // The fade runs rightwards by dragX of the remaining width. For example, width
                    // 1000, x0 400 and dragX 0.5 give x1 700.
                    float x1 = x0 + ((canvas.getWidth() - x0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
            }

            // Action 9 draws a left band up to pressure * width in the mode colour. It then draws
            // a right band from dragY * width in the index colour. This is the horizontal
            // counterpart of action 6.
            if (style.getAction() == 9) {
                drawPath.reset();
                drawPath.moveTo(0, 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getPressure() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(0, canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getMode()};

                    float x0 = style.getPressure() * canvas.getWidth();
                    float x1 = x0 - (x0 * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);

                // drawPath is reset for the same reason as in action 6. The previous shader
                // likewise stays on the paint unless the fade condition replaces it.
                drawPath.reset();
                drawPath.moveTo(canvas.getWidth(), 0);
                drawPath.lineTo(style.getDragY() * canvas.getWidth(), 0);
                drawPath.lineTo(style.getDragY() * canvas.getWidth(), canvas.getHeight());
                drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
                drawPath.close();
                drawShadow(canvas, drawPath);
                paint.setColor(style.getIndex());

                if (style.isPressed() && style.getDragX() != 0) {
                    int[] colors = new int[]{
                            0,
                            style.getIndex()};

                    float x0 = style.getDragY() * canvas.getWidth();
                    float x1 = x0 + ((canvas.getWidth() - x0) * style.getDragX());
                    paint.setShader(new LinearGradient(
                            x0,
                            canvas.getHeight() / 2.0f,
                            x1,
                            canvas.getHeight() / 2.0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(drawPath, paint);
                paint.setShader(null);
                paint.setColor(color);
                // The mask filter is cleared here, and again after all branches.
                paint.setMaskFilter(null);
            }

            // Action 10 draws four corner strokes. Two start at the top-left corner and run right
            // and down. Two start at the bottom-right corner and run left and up. Each is pressure
            // of the matching canvas side long.
            if (style.getAction() == 10) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                // The stroke width scales with size. For example, size 1000 gives a 20 px line.
                // The old width is saved and restored at the end of the branch.
                paint.setStrokeWidth(size * 0.02f);


                // Three colours with null positions are spread evenly along each line. Each line
                // goes from the full mode colour, to alpha 100, to alpha 10 at its far end.
                int[] colors = new int[]{
                        style.getMode(),
                        StudioUtils.withAlpha(style.getMode(), 100),
                        StudioUtils.withAlpha(style.getMode(), 10)};

                // Each line gets its own gradient, aligned with that line. The fade therefore
                // always runs away from the corner the line starts at.
                paint.setShader(new LinearGradient(
                        0,
                        0,
                        style.getPressure() * canvas.getWidth(),
                        0,
                        colors,
                        null,
                        Shader.TileMode.CLAMP));

                canvas.drawLine(0, 0, canvas.getWidth() * style.getPressure(), 0, paint);

                paint.setShader(new LinearGradient(
                        0,
                        0,
                        0,
                        style.getPressure() * canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(0, 0, 0, canvas.getHeight() * style.getPressure(), paint);

                paint.setShader(new LinearGradient(
                        canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                        canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                        canvas.getHeight(), paint);

                paint.setShader(new LinearGradient(
                        canvas.getWidth(),
                        canvas.getHeight(),
                        canvas.getWidth(),
                        canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                        colors,
                        null,
                        Shader.TileMode.CLAMP));
                canvas.drawLine(canvas.getWidth(),
                        canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                        canvas.getWidth(),
                        canvas.getHeight(), paint);

                // The glow pass runs only for a positive blur radius. The radius is a fraction of
                // the canvas width. For example, width 1080 and blurRadius 0.01 give about 10.8
                // px.
                if (style.getBlurRadius() > 0) {
                    // The shader is cleared so the glow is plain black. An OUTER blur paints only
                    // outside the stroke, so the coloured lines drawn first stay visible.
                    paint.setShader(null);
                    paint.setColor(Color.BLACK);
                    paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * style.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                    canvas.drawLine(0, 0, canvas.getWidth() * style.getPressure(), 0, paint);
                    canvas.drawLine(0, 0, 0, canvas.getHeight() * style.getPressure(), paint);
                    canvas.drawLine(canvas.getWidth(),
                            canvas.getHeight(),
                            canvas.getWidth() - style.getPressure() * canvas.getWidth(),
                            canvas.getHeight(), paint);
                    canvas.drawLine(canvas.getWidth(),
                            canvas.getHeight() - style.getPressure() * canvas.getHeight(),
                            canvas.getWidth(),
                            canvas.getHeight(), paint);
                    // The blur must be removed before the paint is reused, or every later draw
                    // would also glow.
                    paint.setMaskFilter(null);
                }

                paint.setStrokeWidth(stroke);
                paint.setColor(color);
                paint.setShader(null);
            }

            // Action 13 strokes two bracket shapes. One sits near the top-left corner, at 6% in
            // from the edges. The other sits near the bottom-right corner, at 94%. The top arm of
            // each is pressure * width long.
            if (style.getAction() == 13) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                // The stroke is size * 0.008, for example 8 px for size 1000. The paint is
                // switched to STROKE and set back to FILL at the end of the branch.
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);
                float xStart0 = canvas.getWidth() * 0.06f;
                float yStart0 = canvas.getHeight() * 0.06f;
                float xL0 = style.getPressure() * canvas.getWidth();
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                // moveTo is called again before the second arm, so both arms start at the same
                // corner point and are not joined into one polyline.
                drawPath.lineTo(xStart0 + xL0, canvas.getHeight() * 0.03f);
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(canvas.getWidth() * 0.07f, yStart0 + canvas.getHeight() * 0.3f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                float xStart = canvas.getWidth() * 0.94f;
                float yStart = canvas.getHeight() * 0.94f;
                drawPath.reset();
                drawPath.moveTo(xStart, yStart);
                // The lower bracket mirrors the upper one. Its horizontal arm runs leftwards by
                // the same length.
                drawPath.lineTo(xStart - xL0, canvas.getHeight() * 0.97f);
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(canvas.getWidth() * 0.93f, canvas.getHeight() * 0.7f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(stroke);
                paint.setColor(color);
            }

            // Action 11 fills four thin triangles along the edges into one path. Their sizes are
            // set by xL0 = pressure * width * 0.1. For example, width 1000 and pressure 0.5 give
            // 50 px. Paint style is not set in this branch, so the current style applies.
            if (style.getAction() == 11) {
                int color = paint.getColor();
                float stroke = paint.getStrokeWidth();
                float xStart0 = canvas.getWidth() * 0.01f;
                float yStart0 = canvas.getHeight() * 0.01f;
                float xStart1 = canvas.getWidth() * 0.02f;
                float xL0 = style.getPressure() * canvas.getWidth() * 0.1f;

                drawPath.reset();
                drawPath.moveTo(xL0, yStart0);
                drawPath.lineTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0 + canvas.getHeight() * 0.7f);
                drawPath.close();


                drawPath.moveTo(xL0, yStart0);
                drawPath.lineTo(canvas.getWidth() - xStart0, xL0);
                drawPath.lineTo(canvas.getWidth() - xStart0, yStart0);
                drawPath.close();

                drawPath.moveTo(xStart1, canvas.getHeight() - xL0);
                drawPath.lineTo(xStart1, canvas.getHeight() - yStart0);
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.close();

                drawPath.moveTo(canvas.getWidth() - xL0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() - (xL0 * 0.3f));
                drawPath.lineTo(canvas.getWidth() - xStart0, canvas.getHeight() * 0.3f);
                drawPath.close();

                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setColor(color);
            }

            // Action 12 draws the same brackets as action 13, but dotted. Each dot is a circle of
            // radius size * 0.008, stamped every size * 0.04 along the path. For size 1000 that is
            // 8 px dots every 40 px.
            if (style.getAction() == 12) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                // scaleFactor is a field, and every dotted branch overwrites it with the current
                // dot spacing.
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.06f;
                float yStart0 = canvas.getHeight() * 0.06f;
                float xL0 = style.getPressure() * canvas.getWidth();
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0 + xL0, canvas.getHeight() * 0.03f);
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(canvas.getWidth() * 0.07f, yStart0 + canvas.getHeight() * 0.3f);
                drawShadow(canvas, drawPath);

                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                float xStart = canvas.getWidth() * 0.94f;
                float yStart = canvas.getHeight() * 0.94f;
                drawPath.reset();
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(xStart - xL0, canvas.getHeight() * 0.97f);
                drawPath.moveTo(xStart, yStart);
                drawPath.lineTo(canvas.getWidth() * 0.93f, canvas.getHeight() * 0.6f);
                drawShadow(canvas, drawPath);
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                // The path effect must be cleared, or later plain fills and strokes would also be
                // drawn as dots.
                paint.setPathEffect(null);
            }

            // Action 14 draws two dotted horizontal lines, inset 4% from the sides. They sit at
            // pressure * height from the top and the same distance from the bottom. For example,
            // height 1000 and pressure 0.1 give y 100 and y 900.
            if (style.getAction() == 14) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.04f;
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0);
                drawPath.moveTo(xStart0, yStart1);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Action 15 draws two dotted vertical lines, at pressure * width from the left and
            // right edges. They are inset 4% from the top and bottom.
            if (style.getAction() == 15) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * 0.04f;
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0, yStart1);
                drawPath.moveTo(xStart1, yStart0);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Action 19 has the same layout as action 15, but each stamp is a small rectangle of
            // size * 0.016 by size * 0.008.
            if (style.getAction() == 19) {
                dashPath.reset();
                dashPath.addRect(0, 0, size * 0.016f, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * 0.04f;
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart0, yStart1);
                drawPath.moveTo(xStart1, yStart0);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Action 18 has the same layout as action 14, using the rectangular stamps.
            if (style.getAction() == 18) {
                dashPath.reset();
                dashPath.addRect(0, 0, size * 0.016f, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);

                float xStart0 = canvas.getWidth() * 0.04f;
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.moveTo(xStart0, yStart0);
                drawPath.lineTo(xStart1, yStart0);
                drawPath.moveTo(xStart0, yStart1);
                drawPath.lineTo(xStart1, yStart1);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }

            // Action 17 strokes a dashed rectangle inset by pressure on every side. For example,
            // width 1000 and pressure 0.05 give x from 50 to 950.
            if (style.getAction() == 17) {
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);
                // Each dash is on for size * 0.016 and off for size * 0.01. For size 1000 that is
                // 16 px on and 10 px off.
                float[] intervals = new float[]{size * 0.016f, size * 0.01f};
                paint.setPathEffect(
                        new DashPathEffect(intervals, 0));

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);

            }

            // Action 16 draws the same inset rectangle as action 17, but dotted with circle stamps
            // instead of dashes.
            if (style.getAction() == 16) {
                dashPath.reset();
                dashPath.addCircle(0, 0, size * 0.008f, Path.Direction.CCW);
                scaleFactor = size * 0.04f;
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(dashPath,
                        scaleFactor, 0, PathDashPathEffect.Style.ROTATE);

                paint.setPathEffect(pathDashPathEffect);
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.008f);
                paint.setStyle(Paint.Style.STROKE);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
            }
            // Action 20 draws the inset rectangle as a plain solid stroke of size * 0.007.
            if (style.getAction() == 20) {
                float stroke = paint.getStrokeWidth();
                paint.setStrokeWidth(size * 0.007f);
                paint.setStyle(Paint.Style.STROKE);

                float xStart0 = canvas.getWidth() * style.getPressure();
                float yStart0 = canvas.getHeight() * style.getPressure();
                float xStart1 = canvas.getWidth() - xStart0;
                float yStart1 = canvas.getHeight() - yStart0;
                drawPath.reset();
                drawPath.addRect(xStart0, yStart0, xStart1, yStart1, Path.Direction.CCW);
                drawShadow(canvas, drawPath);
                int color = paint.getColor();
                paint.setColor(style.getMode());
                canvas.drawPath(drawPath, paint);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setPathEffect(null);
                paint.setShader(null);
            }
            // The alpha saved at the start is restored after whichever branch ran. The mask filter
            // is always left cleared.
            paint.setAlpha(alpha);
            paint.setMaskFilter(null);
        }
    }

}
