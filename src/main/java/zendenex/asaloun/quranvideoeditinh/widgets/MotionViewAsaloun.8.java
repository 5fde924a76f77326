package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import app.colorpick.StudioUtils;

import listener.MotionListener;

import app.model.effect.PointerState;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public ImageButton actionButton;
    public float scaleFactor;
    public float scaleValue;
    public Paint paint;
    public Path drawPath;
    public Path dashPath;
    public PointerState style;

    // Draws the frame decoration selected by the current style (filled bands, corners, dashed or solid borders).
    public final void drawDecoration(Canvas canvas, int sizeRef) {
        if (style == null || drawPath == null)
            return;
        // The paint alpha is saved here and restored at the end, so the style's alpha applies to
        // this decoration only.
        int alpham = paint.getAlpha();
        paint.setAlpha(style.getAlpha());
        // Bottom band: pressure is a fraction of canvas height where the band starts. For example,
        // pressure 0.75 on a 1000 px canvas fills from y = 750 to the bottom.
        if (style.getAction() == 5) {
            drawPath.reset();
            drawPath.moveTo(0, style.getPressure() * canvas.getHeight());
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * canvas.getHeight());
            drawPath.lineTo(canvas.getWidth(), canvas.getHeight());
            drawPath.lineTo(0, canvas.getHeight());
            drawPath.close();
            // The shadow is drawn before the fill so the band covers it and only the spread
            // outside the band shows.
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            // With dragX at zero the gradient would have zero length, so the band stays a solid
            // colour.
            if (style.isPressed() && style.getDragX() != 0) {
                // The first colour is the int 0, which is fully transparent. The band therefore
                // fades from nothing at its top edge up to the style colour.
                int[] colors = new int[]{0, style.getMode()};
                float topx = (canvas.getWidth() / 2f);
                float topy = (style.getPressure() * canvas.getHeight()) ;
                float bottomx = (canvas.getWidth() / 2f) ;
                // dragX is the fraction of the band's height the fade covers. For example, with
                // topy 750, height 1000 and dragX 0.4, the fade ends at 750 + 250 * 0.4 = 850.
                // CLAMP keeps it solid below that point.
                float bottomy = topy+((canvas.getHeight()-topy) * style.getDragX())  ;
                paint.setShader(new LinearGradient(topx, topy, bottomx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setColor(colorm);
            // The shader is cleared after drawing, or it would also tint the next branch and the
            // next frame.
            paint.setShader(null);
        }
        // Top band: it fills from y = 0 down to pressure times height.
        if (style.getAction() == 4) {
            int colorm = paint.getColor();
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(canvas.getWidth(), 0);
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * getmHeight());
            drawPath.lineTo(0, style.getPressure() * getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = canvas.getWidth() / 2f;
                float bottomy = style.getPressure() * getmHeight();
                float topx = canvas.getWidth() / 2f;
                // The fade runs upward from the band's lower edge. For example, with bottomy 300
                // and dragX 0.5, it ends at y = 150.
                float topy = bottomy - (bottomy * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, topy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }
        // Two bands. The lower one starts at dragY times height and uses the index colour; the
        // upper one ends at pressure times height and uses the mode colour. The lower band is
        // drawn first, so if they overlap, the upper band paints over it.
        if (style.getAction() == 6) {
            drawPath.reset();
            drawPath.moveTo(0, style.getDragY() * getmHeight());
            drawPath.lineTo(canvas.getWidth(), style.getDragY() * getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getIndex());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors2 = new int[]{0, style.getIndex()};
                float bottomx2 = canvas.getWidth() / 2f;
                float bottomy2 = style.getDragY() * getmHeight();
                float topx2 = canvas.getWidth() / 2f;
                float topy2 = bottomy2+((getmHeight() -bottomy2) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx2, bottomy2, topx2, topy2, colors2, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            // The path is reset before the second band is built. Without the reset the first band
            // would be filled again in the mode colour.
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(canvas.getWidth(), 0);
            drawPath.lineTo(canvas.getWidth(), style.getPressure() * getmHeight());
            drawPath.lineTo(0, style.getPressure() * getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = canvas.getWidth() / 2f;
                float bottomy = style.getPressure() * getmHeight();
                float topx = canvas.getWidth() / 2f;
                float topy = bottomy - (bottomy * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, topy, colors, null, Shader.TileMode.CLAMP));
            }

            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);
        }


        // Left band: it spans x from 0 to pressure times width. The gradient runs horizontally,
        // fading toward the left edge.
        if (style.getAction() == 8) {
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                // For example, with bottomx 400 and dragX 0.25, the fade ends at x = 300.
                float topx = bottomx - (bottomx * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }
        // Right band: it spans x from pressure times width to the right edge. Its gradient fades
        // toward the right edge.
        if (style.getAction() == 7) {
            drawPath.reset();
            drawPath.moveTo(canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                // For example, with width 1000, bottomx 600 and dragX 0.5, the fade ends at x =
                // 800.
                float topx = bottomx+((canvas.getWidth()  -bottomx) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }

            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

        }

        // A left band in the mode colour and a right band in the index colour. Pressure sets the
        // left band's inner edge and dragY sets the right band's inner edge.
        if (style.getAction() == 9) {
            drawPath.reset();
            drawPath.moveTo(0, 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), 0);
            drawPath.lineTo(style.getPressure() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(0, getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getMode()};
                float bottomx = style.getPressure() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx - (bottomx * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);

            drawPath.reset();

            drawPath.moveTo(canvas.getWidth(), 0);
            drawPath.lineTo((style.getDragY() * canvas.getWidth()), 0);
            drawPath.lineTo(style.getDragY() * canvas.getWidth(), getmHeight());
            drawPath.lineTo(canvas.getWidth(), getmHeight());
            drawPath.close();
            drawShadow(canvas, drawPath);

            paint.setColor(style.getIndex());
            if (style.isPressed() && style.getDragX() != 0) {
                int[] colors = new int[]{0, style.getIndex()};
                float bottomx = style.getDragY() * canvas.getWidth();
                float bottomy = getmHeight() / 2f;
                float topx = bottomx+((canvas.getWidth() -bottomx) * style.getDragX());
                paint.setShader(new LinearGradient(bottomx, bottomy, topx, bottomy, colors, null, Shader.TileMode.CLAMP));
            }


            canvas.drawPath(drawPath, paint);
            paint.setShader(null);
            paint.setColor(colorm);

            paint.setMaskFilter(null);

        }

        // Corner strokes. Two lines start at the top-left corner and two at the bottom-right, each
        // pressure times the matching side long. Stroke width is 2% of sizeRef.
        if (style.getAction() == 10) {
            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.02f);
            // The colours go from solid, to alpha 100, to alpha 10. Each line therefore fades out
            // as it leaves its corner.
            int[] colors = new int[]{
                    style.getMode(),
                    StudioUtils.withAlpha(style.getMode(), 100),
                    StudioUtils.withAlpha(style.getMode(), 10)};
            paint.setShader(new LinearGradient(0, 0, style.getPressure() * getmWidth(), 0, colors, null, Shader.TileMode.CLAMP));

            // These lines lie on the canvas edge, so only the inner half of each stroke is
            // visible.
            canvas.drawLine(0, 0, getmWidth() * style.getPressure(), 0, paint);
            paint.setShader(new LinearGradient(0, 0, 0, style.getPressure() * getmHeight(), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(0, 0, 0, getmHeight() * style.getPressure(), paint);

            // Each shader is rebuilt to match the direction of its line. If one shader were
            // reused, the lines leaving the bottom-right corner would take the colour from the
            // wrong end.
            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), paint);
            paint.setShader(new LinearGradient(getmWidth(), getmHeight(), getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), colors, null, Shader.TileMode.CLAMP));
            canvas.drawLine(getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), getmWidth(), getmHeight(), paint);

            // The glow is a second pass in black with an OUTER blur. The blur paints only outside
            // each stroke, so the gradient lines drawn above stay unchanged.
            if (style.getBlurRadius() > 0) {
                paint.setShader(null);
                paint.setColor(Color.BLACK);

                // The blur radius scales with canvas width. For example, blurRadius 0.01 on a 1080
                // px canvas gives a radius of 10.8.
                paint.setMaskFilter(new BlurMaskFilter(canvas.getWidth() * style.getBlurRadius(), BlurMaskFilter.Blur.OUTER));
                canvas.drawLine(0, 0, getmWidth() * style.getPressure(), 0, paint);
                canvas.drawLine(0, 0, 0, getmHeight() * style.getPressure(), paint);

                canvas.drawLine(getmWidth(), getmHeight(), getmWidth() - (style.getPressure() * getmWidth()), getmHeight(), paint);
                canvas.drawLine(getmWidth(), getmHeight() - (style.getPressure() * getmHeight()), getmWidth(), getmHeight(), paint);
                paint.setMaskFilter(null);
            }

            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
            paint.setShader(null);
        }
        // Two open bracket shapes near opposite corners. Pressure sets the length of the
        // horizontal arm. The style switches to STROKE because the lines would not show under
        // FILL.
        if (style.getAction() == 13) {
            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);

            paint.setStyle(Paint.Style.STROKE);

            float left = (getmWidth() * 0.06f);
            float top = (getmHeight() * 0.06f);

            drawPath.reset();


            drawPath.moveTo((left), top);
            drawPath.lineTo((left + ((style.getPressure() * getmWidth()))), (getmHeight() * 0.03f));
            // moveTo starts a new contour, so the vertical arm starts at the same corner point
            // instead of joining the end of the horizontal arm.
            drawPath.moveTo((left), top);
            drawPath.lineTo((getmWidth() * 0.07f), (top + (getmHeight() * 0.3f)));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            //////// second corner/////
            float x = (getmWidth() * 0.94f);
            float y = (getmHeight() * 0.94f);
            drawPath.reset();
            drawPath.moveTo(x, y);
            drawPath.lineTo((x - ((style.getPressure() * getmWidth()))), (getmHeight() * 0.97f));
            drawPath.moveTo(x, y);
            drawPath.lineTo((getmWidth() * 0.93f), (getmHeight() * 0.7f));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);

            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
        }
        // Thin filled wedges along the edges. Their spread is pressure times 10% of the width. For
        // example, pressure 0.5 on 1000 px gives an offset of 50.
        if (style.getAction() == 11) {

            int colorm = paint.getColor();
            float swid = paint.getStrokeWidth();
            float leftx = (getmWidth() * 0.01f);
            float lefty = (getmHeight() * 0.01f);
            float cornerx = (getmWidth() * 0.02f);
            float offset = style.getPressure() * getmWidth() * 0.1f;



            drawPath.reset();
            drawPath.moveTo(offset, lefty);
            drawPath.lineTo(leftx, lefty);
            drawPath.lineTo((cornerx), ((getmHeight() * 0.7f) + lefty));
            drawPath.close();

            drawPath.moveTo(offset, lefty);
            drawPath.lineTo(getmWidth() - leftx, offset);
            drawPath.lineTo(getmWidth() - leftx, lefty);
            drawPath.close();

            drawPath.moveTo(cornerx, getmHeight() - offset);
            drawPath.lineTo(cornerx, getmHeight() - lefty);
            // The bottom wedges use 30% of the offset, so they stay narrower than the top ones.
            float bottomOffset = offset * 0.3f;
            drawPath.lineTo(getmWidth() - leftx, getmHeight() - bottomOffset);
            drawPath.close();

            drawPath.moveTo(getmWidth() - offset, getmHeight() - bottomOffset);
            drawPath.lineTo(getmWidth() - leftx, getmHeight() - bottomOffset);
            drawPath.lineTo(getmWidth() - leftx, getmHeight() * 0.3f);

            drawPath.close();

            drawShadow(canvas, drawPath);

            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);


            paint.setStrokeWidth(swid);
            paint.setColor(colorm);
        }
        // The same brackets as style 13, drawn with dots. A small circle is stamped every 4% of
        // sizeRef along the path. The field scaleFactor is overwritten here.
        if (style.getAction() == 12) {
            dashPath.reset();
            // The stamp is centred at the origin because PathDashPathEffect places the stamp's
            // origin on the path.
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.06f);
            float top = (getmHeight() * 0.06f);

            drawPath.reset();


            drawPath.moveTo((left), top);
            drawPath.lineTo((left + ((style.getPressure() * getmWidth()))), (getmHeight() * 0.03f));
            drawPath.moveTo((left), top);
            drawPath.lineTo((getmWidth() * 0.07f), (top + (getmHeight() * 0.3f)));
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            //////// second corner/////
            float x = (getmWidth() * 0.94f);
            float y = (getmHeight() * 0.94f);
            drawPath.reset();
            drawPath.moveTo(x, y);
            drawPath.lineTo((x - ((style.getPressure() * getmWidth()))), (getmHeight() * 0.97f));
            drawPath.moveTo(x, y);
            drawPath.lineTo((getmWidth() * 0.93f), (getmHeight() * 0.6f));
            drawShadow(canvas, drawPath);
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            // The paint style is set to FILL even though this branch did not change it. This
            // leaves the paint in FILL for the next step.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);
        }

        // Two dotted horizontal lines, inset by pressure times height from the top and from the
        // bottom. At pressure 0.5 both lines fall on the centre.
        if ((style.getAction() == 14)) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.04f);
            float top = (getmHeight() * style.getPressure());
            float right = (getmWidth() - (getmWidth() * 0.04f));
            float bottom = getmHeight() - (getmHeight() * style.getPressure());
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((right), top);

            drawPath.moveTo((left), bottom);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // Two dotted vertical lines, inset by pressure times width from the left and from the
        // right.
        if ((style.getAction() == 15)) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * 0.04f);
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * 0.04f));
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((left), bottom);

            drawPath.moveTo((right), top);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }

        // The same vertical pair as style 15, with small rectangular stamps. Each stamp is twice
        // as long as it is tall, and ROTATE turns each one to follow the path.
        if ((style.getAction() == 19)) {
            dashPath.reset();
            dashPath.addRect(0, 0, sizeRef * 0.016f, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * 0.04f);
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * 0.04f));
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((left), bottom);

            drawPath.moveTo((right), top);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // The same horizontal pair as style 14, with rectangular stamps.
        if ((style.getAction() == 18)) {
            dashPath.reset();
            dashPath.addRect(0, 0, sizeRef * 0.016f, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);

            float left = (getmWidth() * 0.04f);
            float top = (getmHeight() * style.getPressure());
            float right = (getmWidth() - (getmWidth() * 0.04f));
            float bottom = getmHeight() - (getmHeight() * style.getPressure());
            drawPath.reset();

            drawPath.moveTo((left), top);
            drawPath.lineTo((right), top);

            drawPath.moveTo((left), bottom);
            drawPath.lineTo((right), bottom);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);


        }
        // A dashed rectangle inset by pressure on every side. Dashes are 1.6% of sizeRef with gaps
        // of 1%. A pressure above 0.5 makes left greater than right.
        if ((style.getAction() == 17)) {
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);
            paint.setStyle(Paint.Style.STROKE);
            float[] intervals = new float[]{sizeRef * 0.016f, sizeRef * 0.01f};
            PathEffect effects = new DashPathEffect(intervals, 0);
            paint.setPathEffect(effects);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);

        }

        // A dotted rectangle inset by pressure on every side, using the circle stamps.
        if (style.getAction() == 16) {
            dashPath.reset();
            dashPath.addCircle(0, 0, sizeRef * 0.008f, Path.Direction.CCW);
            scaleFactor = sizeRef * 0.04f;
            PathDashPathEffect pe = new PathDashPathEffect(dashPath, scaleFactor, 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(pe);
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.008f);
            paint.setStyle(Paint.Style.STROKE);


            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);
            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);

        }
        // A solid rectangular outline inset by pressure on every side.
        if ((style.getAction() == 20)) {
            float swid = paint.getStrokeWidth();
            paint.setStrokeWidth(sizeRef * 0.007f);
            paint.setStyle(Paint.Style.STROKE);

            float left = (getmWidth() * style.getPressure());
            float top = (getmHeight() * style.getPressure());
            float right = getmWidth() - (getmWidth() * style.getPressure());
            float bottom = (getmHeight() - (getmHeight() * style.getPressure()));
            drawPath.reset();
            drawPath.addRect(left, top, right, bottom, Path.Direction.CCW);
            drawShadow(canvas, drawPath);

            int colorm = paint.getColor();
            paint.setColor(style.getMode());
            canvas.drawPath(drawPath, paint);
            paint.setStrokeWidth(swid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorm);
            paint.setPathEffect(null);
            paint.setShader(null);
        }
        // The alpha and mask filter are restored for every style, including styles that matched no
        // branch.
        paint.setAlpha(alpham);
        paint.setMaskFilter(null);
    }
}
