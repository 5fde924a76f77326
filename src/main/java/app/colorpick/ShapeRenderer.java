/*
 * Draws decorative background shapes for a block of text into newly created ARGB_8888 bitmaps,
 * each sized from the requested width and height plus a margin and coloured from a layer's two
 * gradient specs, shadowInfo and styleInfo.color, with styleInfo.blur and the specs' centerOffset
 * scaling stroke widths, insets and corner radii. renderStyle picks a drawing routine from
 * layer.type; the instance routines share one canvas, paint and path, binding the canvas to the
 * new bitmap and resetting the paint before painting shapes in order, so later shapes cover
 * earlier ones and CLEAR-mode paints cut holes. Routines given a target canvas and text layout
 * finish by pointing that canvas at the result and moving its origin to where the text block
 * should sit. The canvas field has no initializer here, so it must be set before any instance
 * routine runs, and calls must not overlap because they overwrite the shared objects.
 */
package app.colorpick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.media.ShapeType;
import android.text.StaticLayout;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;

/**
 * Renders the background shapes drawn behind text layers into bitmaps.
 */
public final class ShapeRenderer {
    /**
     * Shared by the instance routines; most of them call reset first, which returns the paint to
     * default settings, so the anti-alias flag given here does not carry over and they switch it
     * back on.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawing surface that each instance routine re-targets with setBitmap onto the bitmap it
     * creates; it has no initializer here, so it must be assigned before the first call. Its
     * getWidth and getHeight then report the new bitmap's size, which several routines use in
     * place of the width and height they were passed.
     */
    public Canvas canvas;
    /**
     * Reused outline buffer; routines that build outlines reset it first so segments from an
     * earlier call are not redrawn, and some reset it again between shapes within one call.
     */
    public Path path = new Path();
    /**
     * Fills the whole current bitmap with a two-stop linear gradient from spec's start and end
     * colour strings. The corner radius is canvas width times spec.centerOffset, so a
     * 400-pixel-wide bitmap with centerOffset 0.05 gets 20-pixel corners. Color.parseColor throws
     * IllegalArgumentException if either string cannot be parsed. A new GradientDrawable is built
     * on each call, so nothing is shared with the paint field.
     */
    public static void drawGradientFill(Canvas canvas, GradientSpec spec, int alpha) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius((int) (canvas.getWidth() * spec.centerOffset));
        gradient.setColors(new int[] { Color.parseColor(spec.getStartColor()), Color.parseColor(spec.getEndColor()) });
        gradient.setAlpha(alpha);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradient.draw(canvas);
    }

    /**
     * Prepares, without drawing, a rectangle drawable covering the whole canvas at layer.alpha.
     * The corner radius comes from shadowInfo.centerOffset when shadowInfo exists, otherwise from
     * styleInfo.color.centerOffset when that is nonzero, else stays zero; it scales the shorter
     * side, so a 400x100 canvas with centerOffset 0.1 gets 10-pixel corners. No colours or stroke
     * are set here; callers add those and call draw.
     */
    public static GradientDrawable buildBackground(Canvas canvas, LayerModel layer) {
        GradientDrawable gradient = new GradientDrawable();
        if (layer.shadowInfo != null) {
            gradient.setCornerRadius((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.shadowInfo.centerOffset));
        } else if (layer.styleInfo != null && layer.styleInfo.color.centerOffset != 0) {
            gradient.setCornerRadius((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.color.centerOffset));
        }
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setAlpha(layer.alpha);
        gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        return gradient;
    }

    /**
     * Draws the standard layer background: a fill gradient from shadowInfo, then, when styleInfo
     * exists, a border whose width is the shorter canvas side times styleInfo.blur, in the style
     * spec's start colour only. For a 400x100 canvas and blur 0.05 the border is 5 pixels wide.
     * The badge routines call it directly, and renderShadowedCard calls it with a rewritten copy
     * of the layer.
     */
    public static void drawBackground(Canvas canvas, LayerModel layer) {
        GradientDrawable gradient = buildBackground(canvas, layer);
        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        }
        if (layer.styleInfo != null) {
            gradient.setStroke((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.blur), Color.parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);
    }

    /**
     * Draws an optional full-bitmap style fill, then a rounded rectangle of exactly drawableWidth
     * by drawableHeight in the shadow gradient, on a bitmap grown by 6% of the width on both axes.
     * For 500x200 the margin is 30, so the bitmap is 530x230 and the corner radius is 500 times
     * shadowInfo.centerOffset.
     */
    public final Bitmap renderRoundedRect(LayerModel layer, int drawableWidth,
                                                int drawableHeight) {
        int rounded = (int) (drawableWidth * 0.06f);
        Bitmap result = Bitmap.createBitmap(
                drawableWidth + rounded, drawableHeight + rounded,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        if (layer.styleInfo != null) {
            drawGradientFill(canvas, layer.styleInfo.color, layer.alpha);
        }
        if (layer.shadowInfo != null) {
            int radius = (int) (layer.shadowInfo.centerOffset * drawableWidth);
            paint.setShader(GradientFactory.createColorGradient(
                    drawableWidth, drawableHeight, layer.shadowInfo));
            paint.setAlpha(layer.alpha);
            // canvas is already bound to result here, so both differences are zero and the
            // rectangle starts at the top-left corner, leaving the 6% margin along the right and
            // bottom edges.
            float sx = (canvas.getWidth() - result.getWidth()) * 0.5f;
            float sy = (canvas.getHeight() - result.getHeight()) * 0.5f;
            canvas.drawRoundRect(new RectF(sx, sy, sx + drawableWidth, sy
                    + drawableHeight), radius, radius, paint);
        }
        return result;
    }

    /**
     * Same sizing and fill as renderRoundedRect, but the shadow-gradient rectangle is pushed in by
     * a quarter of the margin on both axes instead of starting at the corner. For width 500 the
     * margin is 30, so the rectangle spans 7.5 to 507.5 horizontally inside a 530-pixel bitmap.
     * The path field is not touched.
     */
    public final Bitmap renderInsetRoundRect(LayerModel layer, int drawableWidth,
                                                    int drawableHeight) {
        int rounded = (int) (drawableWidth * 0.06f);
        Bitmap result = Bitmap.createBitmap(
                drawableWidth + rounded, drawableHeight + rounded,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        if (layer.styleInfo != null) {
            drawGradientFill(canvas, layer.styleInfo.color, layer.alpha);
        }
        if (layer.shadowInfo != null) {
            int radius = (int) (layer.shadowInfo.centerOffset * drawableWidth);
            paint.setShader(GradientFactory.createColorGradient(
                    drawableWidth, drawableHeight, layer.shadowInfo));
            paint.setAlpha(layer.alpha);
            float inset = rounded * 0.25f;
            canvas.drawRoundRect(
                    new RectF(inset, inset, inset + drawableWidth, inset
                            + drawableHeight), radius, radius, paint);
        }
        return result;
    }

    /**
     * Paints two overlapping quadrilaterals, first in the shadow gradient, then in the style
     * gradient shifted right by 5% of the bitmap width and up by 5% of its height, so the shadow
     * shape shows along the lower left. styleInfo is read before any check, so it must be
     * non-null. Example: w 400, h 100, blur 0.05 gives offset 20 and a 420x120 bitmap, nxt 24 and
     * nxt2 114; the first shape runs (0,24), (0,114), (399,120), (420,0).
     */
    public final Bitmap renderSkewedPanels(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * w);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = result.getHeight();
        int width = result.getWidth();
        float nxt = height * 0.2f, nxt2 = height * 0.95f;
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.shadowInfo));
        path.moveTo(0, nxt);
        path.lineTo(0, nxt2);
        path.lineTo(width * 0.95f, height);
        path.lineTo(width, 0);
        path.lineTo(0, nxt);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.styleInfo.color));
        // The second outline reuses the first one's corners moved right by inset and up by insetY,
        // except the top-right corner, which stays at (width, 0); with the numbers above that
        // gives (21,18), (21,108), (420,114), (420,0).
        float inset = width * 0.05f;
        float insetY = height * 0.05f;
        path.reset();
        path.moveTo(inset, nxt - insetY);
        path.lineTo(inset, nxt2 - insetY);
        path.lineTo(inset + width * 0.95f, height - insetY);
        path.lineTo(width, 0);
        path.lineTo(inset, nxt - insetY);
        path.close();
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Variant of renderSkewedPanels whose left edge starts lower, at 35% of the bitmap height, and
     * whose second shape moves its right-hand corners left by inset rather than right, so the
     * shadow shape also shows on the right. For the 420x120 example the second shape is (21,36),
     * (21,108), (378,114), (399,0).
     */
    public final Bitmap renderSkewedPanelsInverse(LayerModel layer, int w,
                                                         int h) {
        int offset = (int) (layer.styleInfo.blur * w);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = result.getHeight();
        int width = result.getWidth();
        float nxt = height * 0.35f, nxt2 = height * 0.95f;
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.shadowInfo));
        path.moveTo(0, nxt);
        path.lineTo(0, nxt2);
        path.lineTo(width * 0.95f, height);
        path.lineTo(width, 0);
        path.lineTo(0, nxt);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.styleInfo.color));
        float inset = width * 0.05f;
        float insetY = height * 0.05f;
        path.reset();
        path.moveTo(inset, nxt - insetY);
        path.lineTo(inset, nxt2 - insetY);
        path.lineTo(width * 0.95f - inset, height - insetY);
        path.lineTo(width - inset, 0);
        path.lineTo(inset, nxt - insetY);
        path.close();
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Fills a bitmap of exactly w by h with the shadow gradient, then strokes a dashed rounded
     * rectangle in the style gradient with 10-pixel dashes and 10-pixel gaps. The stroke width is
     * w times styleInfo.blur and the corner radius w times shadowInfo.centerOffset, or square
     * corners when shadowInfo is absent.
     */
    public final Bitmap renderDashedFrame(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        if (layer.shadowInfo != null) {
            drawGradientFill(canvas, layer.shadowInfo, layer.alpha);
        }
        if (layer.styleInfo != null) {
            int strokeW = (int) (layer.styleInfo.blur * w);
            int radius = layer.shadowInfo != null ? (int) (layer.shadowInfo.centerOffset * w) : 0;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeW);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h,
                    layer.styleInfo.color));
            paint.setPathEffect(new DashPathEffect(new float[] { 10, 10, 10,
                    10 }, 0));
            // The outline is pulled in by 1.1% of the width, 4.4 pixels for w 400; a stroke is
            // centred on its path, so any stroke wider than twice this inset is partly cut off at
            // the bitmap edge.
            float inset = canvas.getWidth() * 0.011f;
            canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset),
                    radius, radius, paint);
        }
        return result;
    }

    /**
     * Draws a slanted style-gradient quadrilateral filling the bitmap and a shadow-gradient
     * rectangle over it, inset horizontally and stopping short of the bottom, so the style colour
     * shows as a slanted rim on the sides and bottom. The bitmap gains styleInfo.blur times w on
     * both axes, plus 10% of w and 20% of h. Example: w 400, h 100, blur 0.05 gives offset 20, a
     * 460x140 bitmap, inset 23 and nxt 14.
     */
    public final Bitmap renderSlantedFrame(int w, int h, Canvas targetCanvas,
                                                  StaticLayout text, LayerModel layer) {
        int offset = (int) (layer.styleInfo.blur * w);
        Bitmap result = Bitmap.createBitmap((int) (w + offset + w * 0.1f), (int) (h + offset + h * 0.2f), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = result.getHeight();
        int width = result.getWidth();
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.styleInfo.color));
        float inset = width * 0.05f, nxt = height * 0.1f;
        path.moveTo(0, nxt);
        path.lineTo(inset, height);
        path.lineTo(width, height);
        path.lineTo(width - inset, 0);
        path.lineTo(0, nxt);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.shadowInfo));
        // insetY2 is the inner rectangle's bottom, 126 in the example; the text is centred
        // vertically in 0 to insetY2 and horizontally between the two insets.
        float insetY2 = height - nxt;
        path.reset();
        path.moveTo(inset, 0);
        path.lineTo(inset, insetY2);
        path.lineTo(width - inset, insetY2);
        path.lineTo(width - inset, 0);
        path.lineTo(inset, 0);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            // With the example and a 100-pixel-high text block: updateX = (460 - 46 - 400) / 2 +
            // 23 = 30 and updateY = (126 - 100) / 2 = 13.
            int updateX = (int) ((width - inset - inset - w) * 0.5f + inset);
            int updateY = (int) ((insetY2 - text.getHeight()) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Same shapes as renderSlantedFrame with a smaller extra width, 2.5% of w, and an inner
     * rectangle that runs to the right edge instead of stopping at the inset, so the rim shows on
     * the left and bottom. For w 400, h 100 and blur 0.05 the bitmap is 430x140.
     */
    public final Bitmap renderSlantedFrameAlt(int w, int h, Canvas targetCanvas,
                                                     StaticLayout text, LayerModel layer) {
        int offset = (int) (layer.styleInfo.blur * w);
        Bitmap result = Bitmap.createBitmap((int) (w + offset + w * 0.025f),
                (int) (h + offset + h * 0.2f), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = result.getHeight();
        int width = result.getWidth();
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.styleInfo.color));
        float inset = width * 0.05f;
        float nxt = height * 0.1f;
        path.moveTo(0, nxt);
        path.lineTo(inset, height);
        path.lineTo(width, height);
        path.lineTo(width - inset, 0);
        path.lineTo(0, nxt);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.shadowInfo));
        float insetY2 = height - nxt;
        path.reset();
        path.moveTo(inset, 0);
        path.lineTo(inset, insetY2);
        path.lineTo(width, insetY2);
        path.lineTo(width, 0);
        path.lineTo(inset, 0);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            // With the example and text height 100: updateX = (430 - 43 - 400) / 2 + 21.5 = 15
            // after truncation and updateY = (126 - 100) / 2 = 13.
            int updateX = (int) ((width - inset - inset - w) * 0.5f + inset);
            int updateY = (int) ((insetY2 - text.getHeight()) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Fills the whole bitmap with the style gradient and then the top-left area, smaller by the
     * margin on each axis, with the shadow gradient, leaving a style-coloured band as wide as the
     * margin along the right and bottom. The margin is w times styleInfo.blur, or 1.5% of w when
     * styleInfo is null; for w 400, h 100 and blur 0.05 it is 20, giving a 420x120 bitmap.
     */
    public final Bitmap renderStrokedFrame(int w, int h, Canvas targetCanvas,
                                                  StaticLayout text, LayerModel layer) {
        int extra = layer.styleInfo != null ? (int) (w * layer.styleInfo.blur)
                : (int) (w * 0.015f);
        Bitmap result = Bitmap.createBitmap(w + extra, h + extra,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        if (layer.styleInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h,
                    layer.styleInfo.color));
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(),
                    canvas.getHeight()), paint);
        }
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h,
                    layer.shadowInfo));
            canvas.drawRect(new Rect(0, 0, canvas.getWidth() - extra,
                    canvas.getHeight() - extra), paint);
        }
        // Text is centred inside the shadow area only: updateY = (120 - 20 - textHeight) / 2 and
        // updateX = (420 - 20 - 400) / 2 = 0.
        if (targetCanvas != null && text != null) {
            int updateY = (int) ((canvas.getHeight() - extra - text
                    .getHeight()) * 0.5f);
            int updateX = (int) ((canvas.getWidth() - extra - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Draws one stepped outline twice: first in the style gradient shifted right and up by offset,
     * then in the shadow gradient at its own coordinates, so the style colour forms a rim along
     * the top and the stepped right side. offset is styleInfo.blur times w and also widens the
     * bitmap; for w 400, h 100 and blur 0.05 it is 20, giving 420x120, with the top edge at nxt
     * 8.4 and the notch on the right near 40% of the height.
     */
    public final Bitmap renderWaveBands(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * w);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = result.getHeight();
        int width = result.getWidth();
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.styleInfo.color));
        // inset is the same pixel count as offset and is applied to x and y alike; in the example
        // the first shape's top lands at 8.4 - 20 = -11.6, above the bitmap, so the top rim is the
        // 8.4 rows above the second shape.
        float inset = offset;
        float nxt = height * 0.07f;
        float nxt2 = height * 0.4f;
        float insetY2 = height * 0.39f;
        float inset2 = width * 0.97f;
        path.moveTo(0, nxt - inset);
        path.lineTo(width * 0.9f + inset, nxt - inset);
        path.lineTo(width * 0.888f + inset, nxt2);
        path.lineTo(width * 0.95f + inset, insetY2);
        path.lineTo(inset2 + inset, height);
        path.lineTo(0, height);
        path.lineTo(0, nxt - inset);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        paint.setShader(GradientFactory.createColorGradient(width, height,
                layer.shadowInfo));
        path.moveTo(0, nxt);
        path.lineTo(width * 0.9f, nxt);
        path.lineTo(width * 0.888f, nxt2);
        path.lineTo(width * 0.95f, insetY2);
        path.lineTo(inset2, height);
        path.lineTo(0, height);
        path.lineTo(0, nxt);
        path.close();
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Builds a card from a stroked backdrop, a white offset layer and a shadow-gradient face. The
     * bitmap adds offset = styleInfo.blur times w on both axes and 14% of offset again on the
     * height; for w 400, h 110 and blur 0.05 that is offset 20, shadowOff 2 and a 420x132 bitmap.
     */
    public final Bitmap renderShadowedCard(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * w);
        int shadowOff = (int) (offset * 0.14f);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset + shadowOff,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        // the copy takes the style colour as its fill and a dark stroke
        LayerModel shadowClone = layer.copy();
        // styleInfo and shadowInfo of the copy are read without checks, so both must be present on
        // the layer.
        ShadowModel cloneStyle = shadowClone.styleInfo;
        GradientSpec cloneColor = cloneStyle.color;
        // The style spec takes over shadowInfo's corner ratio so the backdrop is rounded like the
        // face; these writes go to the spec reached through the object returned by copy().
        cloneColor.centerOffset = shadowClone.shadowInfo.centerOffset;
        shadowClone.shadowInfo = cloneColor;
        // With this replacement, drawBackground fills with the original style colours and strokes
        // with this fixed colour string, using styleInfo.blur for the stroke width.
        cloneStyle.color = new GradientSpec("#263238", "#263238");
        drawBackground(canvas, shadowClone);
        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        // The white rectangle starts 3% of the height lower and ends shadowOff lower than the face
        // drawn next, so it shows as a light edge below the face. inset is the shorter canvas side
        // times blur, 6 in the example, making the face span (6,6) to (414,114) and the white
        // layer reach 116.
        if (layer.styleInfo != null) {
            int radius = (int) (canvas.getWidth() * layer.shadowInfo.centerOffset);
            paint.setFilterBitmap(true);
            paint.setColor(Color.WHITE);
            int inset = (int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.blur);
            canvas.drawRoundRect(new RectF(inset, inset + ch * 0.03f, cw
                            - inset, ch + shadowOff - inset * 3), radius,
                    radius, paint);
            paint.setShader(GradientFactory.createColorGradient(cw, ch,
                    layer.shadowInfo));
            canvas.drawRoundRect(new RectF(inset, inset, cw - inset, ch - inset
                    * 3), radius, radius, paint);
        }
        return result;
    }

    /**
     * Draws the standard fill-and-border background over a w by h bitmap, then punches five small
     * triangular notches through it, four from the top edge and one from the bottom. With no
     * margin, the text offsets are 0 horizontally and (h - textHeight) / 2 vertically.
     */
    public final Bitmap renderBubbleFrame(int w, int h, Canvas targetCanvas,
                                                 StaticLayout text, LayerModel layer) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        GradientDrawable gradient = buildBackground(canvas, layer);
        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
        }
        paint.setAlpha(layer.alpha);
        if (layer.styleInfo != null) {
            gradient.setStroke((int) (Math.min(canvas.getWidth(),
                    canvas.getHeight()) * layer.styleInfo.blur), Color
                    .parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);
        // cut small triangular notches out of the edges
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR sets covered pixels to fully transparent whatever the paint colour, so these paths
        // only erase. Notch positions are fractions of w and h; for w 400, h 100 the first spans x
        // 40 to 53.6 and reaches 10 pixels down.
        path.moveTo(w * 0.1f, 0);
        path.lineTo(w * 0.12f, h * 0.1f);
        path.lineTo(w * 0.134f, 0);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(w * 0.04f, h);
        path.lineTo(w * 0.05f, h * 0.9f);
        path.lineTo(w * 0.07f, h);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(w * 0.135f, 0);
        path.lineTo(w * 0.14f, h * 0.09f);
        path.lineTo(w * 0.16f, 0);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(w * 0.5f, 0);
        path.lineTo(w * 0.52f, h * 0.15f);
        path.lineTo(w * 0.534f, 0);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(w * 0.9f, 0);
        path.lineTo(w * 0.91f, h * 0.13f);
        path.lineTo(w * 0.92f, 0);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            int updateY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int updateX = (int) ((canvas.getWidth() - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Draws a jagged-top outline in the style gradient and the same outline in the shadow gradient
     * shrunk by inset = w times styleInfo.blur, so the style colour shows as a border. Points on
     * the left and top move right and down by inset, those on the right and bottom move in; for w
     * 500 and blur 0.02 the inset is 10 and the first inner point is (10, h * 0.15 + 10).
     * styleInfo is read without a check.
     */
    public final Bitmap renderWavyEdge(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.styleInfo.color));
        path.moveTo(0, h * 0.15f);
        path.lineTo(w * 0.077f, 0);
        path.lineTo(w * 0.07f, h * 0.18f);
        path.lineTo(w * 0.52f, 0);
        path.lineTo(w * 0.5f, h * 0.3f);
        path.lineTo(w, h * 0.3f);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.shadowInfo));
        float inset = w * layer.styleInfo.blur;
        path.reset();
        path.moveTo(inset, h * 0.15f + inset);
        path.lineTo(w * 0.077f + inset, inset);
        path.lineTo(w * 0.07f + inset, h * 0.18f + inset);
        path.lineTo(w * 0.52f + inset, inset);
        path.lineTo(w * 0.5f + inset, h * 0.3f + inset);
        path.lineTo(w - inset, h * 0.3f + inset);
        path.lineTo(w - inset, h - inset);
        path.lineTo(inset, h - inset);
        path.close();
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Fills the whole bitmap with the shadow gradient, then draws a w by h rounded style rectangle
     * in the bottom-left, leaving shadow colour showing as a strip offset tall above it and four
     * offsets wide to its right. offset is h times styleInfo.blur; for w 400, h 100 and blur 0.1
     * the bitmap is 440x110 and the rectangle spans (0,10) to (400,110). shadowInfo is used before
     * any null check.
     */
    public final Bitmap renderStackedBars(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * h);
        int radius = (int) (layer.shadowInfo.centerOffset * w);
        Bitmap result = Bitmap.createBitmap(w + offset * 4, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        drawGradientFill(canvas, layer.shadowInfo, layer.alpha);
        if (layer.styleInfo != null) {
            paint.setFilterBitmap(true);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h,
                    layer.styleInfo.color));
            canvas.drawRoundRect(new RectF(0, offset, 0 + w, offset + h),
                    radius, radius, paint);
        }
        return result;
    }

    /**
     * Fills the band below y = dotRadius with the shadow gradient, then lays style-coloured
     * circles of radius dotRadius along that band's top edge, centres 2 * dotRadius apart from x =
     * 0, so each circle sits half above the band. dotRadius is h times styleInfo.blur; for w 300,
     * h 120 and blur 0.1 it is 12, dotCount is (300 - 24) / 12 = 23 and centres fall at 0, 24, 48
     * and so on.
     */
    public final Bitmap renderDotRow(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.shadowInfo));
        float dotRadius = h * layer.styleInfo.blur;
        path.moveTo(0, dotRadius);
        path.lineTo(w, dotRadius);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
        int dotCount = (int) ((w - dotRadius * 2) / dotRadius);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.styleInfo.color));
        for (int i = 0; i < dotCount; i++) {
            float cx = i * dotRadius * 2;
            canvas.drawCircle(cx, dotRadius, dotRadius, paint);
        }
        return result;
    }

    /**
     * Paints an outline with a raised tab on the top edge near 40% of the width and a pointed tab
     * on the bottom near 70% in the style gradient, then the same outline inset by w times
     * styleInfo.blur in the shadow gradient, leaving a style-coloured border. For w 430 and blur
     * 0.02 the inset is 8.6.
     */
    public final Bitmap renderScallopEdge(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.styleInfo.color));
        path.moveTo(0, h * 0.05f);
        path.lineTo(w * 0.4f, 0);
        path.lineTo(w * 0.37f, h * 0.14f);
        path.lineTo(w, h * 0.14f);
        path.lineTo(w * 0.97f, h * 0.85f);
        path.lineTo(w * 0.7f, h);
        path.lineTo(w * 0.75f, h * 0.85f);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, paint);
        float inset = w * layer.styleInfo.blur;
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.shadowInfo));
        path.reset();
        path.moveTo(inset, h * 0.05f + inset);
        path.lineTo(w * 0.4f + inset, inset);
        path.lineTo(w * 0.37f + inset, h * 0.14f + inset);
        path.lineTo(w - inset, h * 0.14f + inset);
        path.lineTo(w * 0.97f - inset, h * 0.85f - inset);
        path.lineTo(w * 0.7f - inset, h - inset);
        path.lineTo(w * 0.75f + inset, h * 0.85f - inset);
        path.lineTo(inset, h - inset);
        path.close();
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Starts from renderBackground on an enlarged bitmap, then erases a thin triangle at the left
     * and the region below a line from the bottom-left corner through (topX, botY) to the
     * top-right corner, leaving a slanted band. For w 400, h 100 the bitmap is 475x110, shrink
     * 23.75, topX 437 and botY 91.3.
     */
    public final Bitmap renderSlantedTrapezoid(int w, int h, Canvas targetCanvas,
                                                      StaticLayout text, LayerModel layer) {
        Bitmap result = renderBackground(layer, (int) (w + Math.min(w, h)
                * 0.75f), (int) (h + h * 0.1f));
        // renderBackground has already bound canvas to this bitmap and drawn on it; it draws
        // through a GradientDrawable and leaves the paint as an earlier call left it, hence the
        // reset here.
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAlpha(layer.alpha);
        float shrink = width * 0.05f;
        path.moveTo(0, 0);
        path.lineTo(shrink, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
        float topX = width - width * 0.08f;
        float botY = height * 0.83f;
        path.reset();
        path.moveTo(0, height);
        path.lineTo(topX, botY);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            // Text sits midway between the erased edges: with text height 80, updateY = (91.3 -
            // 80) / 2 = 5 after truncation and updateX = (437 - 23.75 - 400) / 2 + 23.75 = 30.
            int updateY = (int) ((botY - text.getHeight()) * 0.5f);
            int updateX = (int) ((topX - shrink - w) * 0.5f + shrink);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Like renderSlantedTrapezoid on a bitmap widened by 60% of the shorter side and made 40%
     * taller, erasing a left triangle 10% of the width across at the bottom, a right triangle 15%
     * across at the bottom, and a top sliver cutH deep at the left tapering to nothing at the
     * right. For w 400, h 100 the bitmap is 460x140, shrink 46, topX 391 and cutH 7.
     */
    public final Bitmap renderSlantedTrapezoidAlt(int w, int h,
                                                         Canvas targetCanvas, StaticLayout text, LayerModel layer) {
        Bitmap result = renderBackground(layer, (int) (w + Math.min(w, h) * 0.6f), (int) (h + h * 0.4f));
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAlpha(layer.alpha);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float shrink = width * 0.1f;
        path.moveTo(0, 0);
        path.lineTo(shrink, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
        float topX = width - width * 0.15f;
        path.reset();
        path.moveTo(width, 0);
        path.lineTo(topX, height);
        path.lineTo(width, height);
        path.lineTo(width, 0);
        path.close();
        canvas.drawPath(path, paint);
        float cutH = height * 0.05f;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, cutH);
        path.lineTo(width, 0);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            // Vertical centring uses the full bitmap height and then adds cutH: with text height
            // 80, updateY = 7 + (140 - 80) / 2 = 37 and updateX = (391 - 46 - 400) / 2 + 46 = 18.
            int updateY = (int) (cutH + (canvas.getHeight() - text.getHeight()) * 0.5f);
            int updateX = (int) ((topX - shrink - w) * 0.5f + shrink);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Fills the whole bitmap with the shadow gradient and draws a rounded style-gradient band
     * across the bottom offset rows, offset being h times styleInfo.blur. For w 400, h 100 and
     * blur 0.1 the bitmap is 400x110 and the band covers y 100 to 110; shadowInfo and styleInfo
     * are both read before the null check.
     */
    public final Bitmap renderBottomStrip(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * h);
        int radius = (int) (layer.shadowInfo.centerOffset * w);
        Bitmap result = Bitmap.createBitmap(w, h + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        drawGradientFill(canvas, layer.shadowInfo, layer.alpha);
        if (layer.styleInfo != null) {
            float top = result.getHeight() - offset;
            paint.setFilterBitmap(true);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            canvas.drawRoundRect(new RectF(0, top, 0 + w, result.getHeight()), radius, radius, paint);
        }
        return result;
    }

    /**
     * Same layout as renderBottomStrip.
     */
    public final Bitmap renderBottomStripStroke(LayerModel layer, int w, int h) {
        // The fill is skipped when shadowInfo is null, unlike renderBottomStrip; offset and radius
        // are computed first from styleInfo and shadowInfo.
        int offset = (int) (layer.styleInfo.blur * h);
        int radius = (int) (layer.shadowInfo.centerOffset * w);
        Bitmap result = Bitmap.createBitmap(w, h + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        if (layer.shadowInfo != null) {
            drawGradientFill(canvas, layer.shadowInfo, layer.alpha);
        }
        if (layer.styleInfo != null) {
            float top = result.getHeight() - offset;
            paint.setFilterBitmap(true);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            paint.setAlpha(layer.alpha);
            canvas.drawRoundRect(new RectF(0, top, 0 + w, result.getHeight()), radius, radius, paint);
        }
        return result;
    }

    /**
     * Fills with the shadow gradient and covers everything below the top offset rows with a w by h
     * rounded style rectangle, leaving a shadow-coloured strip offset tall at the top, 10 rows for
     * h 100 and blur 0.1. The radius scales the canvas width, which equals w here.
     */
    public final Bitmap renderBottomBand(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * h);
        Bitmap result = Bitmap.createBitmap(w, h + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        int radius = (int) (canvas.getWidth() * layer.shadowInfo.centerOffset);
        drawGradientFill(canvas, layer.shadowInfo, layer.alpha);
        if (layer.styleInfo != null) {
            float top = offset;
            paint.setFilterBitmap(true);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            paint.setAlpha(layer.alpha);
            canvas.drawRoundRect(new RectF(0, top, 0 + w, top + h), radius, radius, paint);
        }
        return result;
    }

    /**
     * Draws the style rectangle from y = offset to the bottom first, then a shadow gradient
     * drawable over rows 0 to h, so the style colour is left showing only in the last offset rows.
     * For h 100 and blur 0.1 the bitmap is 110 tall and rows 100 to 110 stay style-coloured.
     */
    public final Bitmap renderTopBand(LayerModel layer, int w, int h) {
        int offset = (int) (layer.styleInfo.blur * h);
        Bitmap result = Bitmap.createBitmap(w, h + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        // shadowInfo and styleInfo are both read before the checks below, so both must be set.
        int radius = (int) (canvas.getWidth() * layer.shadowInfo.centerOffset);
        if (layer.styleInfo != null) {
            float top = offset;
            paint.setFilterBitmap(true);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            paint.setAlpha(layer.alpha);
            canvas.drawRoundRect(new RectF(0, top, 0 + w, top + h), radius, radius, paint);
        }
        if (layer.shadowInfo != null) {
            Canvas drawable = canvas;
            int drawableWidth = drawable.getWidth();
            GradientDrawable gradient = new GradientDrawable();
            gradient.setCornerRadius(radius);
            gradient.setColors(new int[] {Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor())});
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setBounds(0, 0, drawableWidth, h);
            gradient.draw(drawable);
        }
        return result;
    }

    /**
     * Draws the standard background over the whole bitmap, then three stacked w by h rounded
     * rectangles placed at inset: the style gradient shifted left and down by shadowOff, the
     * shadow gradient at inset, and a white one shifted up by shadowOff on top, which covers the
     * shadow face except a shadowOff-high strip along its bottom. extra is twice h times blur plus
     * 10% of w; for w 400, h 100 and blur 0.05 it is 50, so the bitmap is 450x150, inset 25 and
     * shadowOff 3.4.
     */
    public final Bitmap renderLayeredBadge(LayerModel layer, int w, int h) {
        int extra = (int) (layer.styleInfo.blur * h) * 2 + (int) (w * 0.1f);
        Bitmap result = Bitmap.createBitmap(w + extra, h + extra, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        drawBackground(canvas, layer);
        if (layer.styleInfo != null) {
            int radius = (int) (canvas.getWidth() * layer.shadowInfo.centerOffset);
            int inset = (int) (extra * 0.5f);
            paint.setFilterBitmap(true);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            float shadowOff = (inset + w) * 0.008f;
            canvas.drawRoundRect(new RectF(inset - shadowOff, inset + shadowOff, inset + w + shadowOff, inset + h + shadowOff), radius, radius, paint);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRoundRect(new RectF(inset, inset, inset + w, inset + h), radius, radius, paint);
            // While a shader is set the paint colour's RGB is not used, so the shader is cleared
            // for the plain white layer.
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(inset, inset - shadowOff, inset + w, inset + h - shadowOff), radius, radius, paint);
        }
        return result;
    }

    /**
     * Same three rectangles as renderLayeredBadge in a different order, white first, then style,
     * then the shadow face on top, so the white shows as a thin rim above the face. Faint white
     * dots and tilted ovals are then drawn near the top-left and mirrored toward the bottom-right.
     */
    public final Bitmap renderLayeredBadgeShine(LayerModel layer, int w, int h) {
        int extra = (int) (layer.styleInfo.blur * h) * 2 + (int) (w * 0.1f);
        Bitmap result = Bitmap.createBitmap(w + extra, h + extra, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        drawBackground(canvas, layer);
        if (layer.styleInfo != null) {
            int radius = (int) (canvas.getWidth() * layer.shadowInfo.centerOffset);
            int inset = (int) (extra * 0.5f);
            paint.setFilterBitmap(true);
            paint.setAlpha(layer.alpha);
            float shadowOff = (inset + w) * 0.008f;
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(inset, inset - shadowOff, inset + w, inset + h - shadowOff), radius, radius, paint);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            canvas.drawRoundRect(new RectF(inset - shadowOff, inset + shadowOff, inset + w + shadowOff, inset + h + shadowOff), radius, radius, paint);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRoundRect(new RectF(inset, inset, inset + w, inset + h), radius, radius, paint);
            // faint highlight dots and streaks
            paint.setAlpha(0x19);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            // With the 450x150 example: sparkleX 45, sparkleY 48, sparkleR 6.8, and the first oval
            // spans (51.8, 44.6) to (85.8, 54.8) before the canvas is turned 8 degrees about the
            // origin.
            float sparkleX = result.getWidth() * 0.1f;
            float sparkleY = result.getHeight() * 0.32f;
            float sparkleR = 2 * shadowOff;
            canvas.drawCircle(sparkleX, sparkleY, sparkleR, paint);
            // save and restore confine the 8-degree turn to the first oval, so the second dot is
            // placed in unrotated coordinates.
            canvas.save();
            canvas.rotate(-8);
            RectF sparkleOval = new RectF(sparkleX + sparkleR, sparkleY - shadowOff, sparkleX + sparkleR + sparkleR * 5, sparkleY - shadowOff + sparkleR * 1.5f);
            canvas.drawOval(sparkleOval, paint);
            canvas.restore();
            canvas.drawCircle(result.getWidth() - sparkleX, result.getHeight() - sparkleY, sparkleR, paint);
            // The second oval keeps the first one's size and is placed by mirroring its left and
            // top across the bitmap: ovalLeft = 450 - 51.8 + 6.8 = 405 and ovalTop = 150 - 44.6 -
            // 12.24 = 93.16 in the example; it is then turned 80 degrees about its own top-left
            // corner.
            float ovalLeft = result.getWidth() - sparkleOval.left + sparkleR;
            float ovalTop = result.getHeight() - sparkleOval.top - sparkleR * 1.8f;
            float ovalRight = sparkleOval.right - sparkleOval.left + ovalLeft;
            float ovalBottom = sparkleOval.bottom - sparkleOval.top + ovalTop;
            canvas.rotate(-80, ovalLeft, ovalTop);
            canvas.drawOval(new RectF(ovalLeft, ovalTop, ovalRight, ovalBottom), paint);
        }
        return result;
    }

    /**
     * Draws the same as renderLayeredBadgeShine except that the corner radius is halved: canvas
     * width times shadowInfo.centerOffset, divided by two, then truncated.
     */
    public final Bitmap renderLayeredBadgeAlt(LayerModel layer, int w, int h) {
        int extra = (int) (layer.styleInfo.blur * h) * 2 + (int) (w * 0.1f);
        Bitmap result = Bitmap.createBitmap(w + extra, h + extra, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        drawBackground(canvas, layer);
        if (layer.styleInfo != null) {
            int radius = (int) ((canvas.getWidth() * layer.shadowInfo.centerOffset) / 2);
            int inset = (int) (extra * 0.5f);
            paint.setFilterBitmap(true);
            float shadowOff = (inset + w) * 0.008f;
            paint.setAlpha(layer.alpha);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(inset, inset - shadowOff, inset + w, inset + h - shadowOff), radius, radius, paint);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            canvas.drawRoundRect(new RectF(inset - shadowOff, inset + shadowOff, inset + w + shadowOff, inset + h + shadowOff), radius, radius, paint);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRoundRect(new RectF(inset, inset, inset + w, inset + h), radius, radius, paint);
            // faint highlight dots and streaks
            paint.setAlpha(0x19);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            float sparkleX = result.getWidth() * 0.1f;
            float sparkleY = result.getHeight() * 0.32f;
            float sparkleR = shadowOff * 2;
            canvas.drawCircle(sparkleX, sparkleY, sparkleR, paint);
            canvas.save();
            canvas.rotate(-8);
            RectF sparkleOval = new RectF(sparkleX + sparkleR, sparkleY - shadowOff, sparkleX + sparkleR + sparkleR * 5, sparkleY - shadowOff + sparkleR * 1.5f);
            canvas.drawOval(sparkleOval, paint);
            canvas.restore();
            canvas.drawCircle(result.getWidth() - sparkleX, result.getHeight() - sparkleY, sparkleR, paint);
            float ovalLeft = result.getWidth() - sparkleOval.left + sparkleR;
            float ovalTop = result.getHeight() - sparkleOval.top - sparkleR * 1.8f;
            float ovalRight = sparkleOval.right - sparkleOval.left + ovalLeft;
            float ovalBottom = sparkleOval.bottom - sparkleOval.top + ovalTop;
            canvas.rotate(-80, ovalLeft, ovalTop);
            canvas.drawOval(new RectF(ovalLeft, ovalTop, ovalRight, ovalBottom), paint);
        }
        return result;
    }

    /**
     * Fills the area below a diagonal, from 85% down the left edge to 65% across the top, with the
     * shadow gradient, then draws the buildBackground drawable with a stroke of width extra in the
     * style start colour. extra is the shorter of w and h times styleInfo.blur, or zero without
     * styleInfo; the bitmap grows by three extras in width and two in height, so w 400, h 100 and
     * blur 0.1 give extra 10 and 430x120.
     */
    public final Bitmap renderFramedTagTop(int w, int h, Canvas targetCanvas,
                                                  StaticLayout text, LayerModel layer) {
        int extra = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        Bitmap result = Bitmap.createBitmap(w + extra * 3, h + extra * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int innerWidth = canvas.getWidth();
        int innerHeight = canvas.getHeight();
        GradientDrawable gradient = buildBackground(canvas, layer);
        gradient.setAlpha(layer.alpha);
        if (layer.shadowInfo != null) {
            float top = innerHeight * 0.85f;
            paint.setFilterBitmap(true);
            paint.setShader(GradientFactory.createColorGradient(innerWidth, innerHeight, layer.shadowInfo));
            path.moveTo(0, top);
            path.lineTo(innerWidth * 0.65f, 0);
            path.lineTo(innerWidth, 0);
            path.lineTo(innerWidth, innerHeight);
            path.lineTo(0, innerHeight);
            path.lineTo(0, top);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (layer.styleInfo != null) {
            gradient.setStroke(extra, Color.parseColor(layer.styleInfo.color.getStartColor()));
            gradient.draw(canvas);
        }
        if (targetCanvas != null && text != null) {
            // With the example: updateY = (120 - textHeight - 10) / 2 and updateX = (430 - 400 -
            // 10) / 2 = 10.
            int updateY = (int) ((canvas.getHeight() - text.getHeight() - extra) * 0.5f);
            int updateX = (int) ((canvas.getWidth() - w - extra) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Same sizing, stroke and text placement as renderFramedTagTop without the diagonal fill;
     * nothing is drawn when styleInfo is null. The paint is neither reset nor used, since all
     * drawing goes through the drawable.
     */
    public final Bitmap renderFramedTagPlain(int w, int h, Canvas targetCanvas,
                                                    StaticLayout text, LayerModel layer) {
        int extra = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        Bitmap result = Bitmap.createBitmap(w + extra * 3, h + extra * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        GradientDrawable gradient = buildBackground(canvas, layer);
        gradient.setAlpha(layer.alpha);
        if (layer.styleInfo != null) {
            gradient.setStroke(extra, Color.parseColor(layer.styleInfo.color.getStartColor()));
            gradient.draw(canvas);
        }
        if (targetCanvas != null && text != null) {
            int updateY = (int) ((canvas.getHeight() - text.getHeight() - extra) * 0.5f);
            int updateX = (int) ((canvas.getWidth() - w - extra) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Fills a rectangle inset by half the margin with the shadow gradient, then strokes a dashed
     * style-gradient rectangle along the bitmap border. With w 400, h 100 and blur 0.05: extra 5,
     * margin 10 + 32 = 42, bitmap 442x142 and fill from (21,21) to (421,121). Dashes are 5% of the
     * bitmap width with 1% gaps, 22.1 and 4.42 pixels here; the stroke is centred on the border,
     * so only its inner half lands inside the bitmap.
     */
    public final Bitmap renderDashedBorder(int w, int h, Canvas targetCanvas,
                                                  StaticLayout text, LayerModel layer) {
        int extra = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        int inset = extra * 2 + (int) (w * 0.08f);
        Bitmap result = Bitmap.createBitmap(w + inset, h + inset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        GradientDrawable gradient = buildBackground(canvas, layer);
        gradient.setAlpha(layer.alpha);
        // These bounds replace the full-canvas bounds set by buildBackground; its corner radius is
        // kept.
        gradient.setBounds(inset / 2, inset / 2, canvas.getWidth() - inset / 2,
                canvas.getHeight() - inset / 2);
        gradient.setColors(new int[] {
                Color.parseColor(layer.shadowInfo.getStartColor()),
                Color.parseColor(layer.shadowInfo.getEndColor()) });
        gradient.draw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(extra);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(),
                canvas.getHeight(), layer.styleInfo.color));
        float[] dashPattern = { canvas.getWidth() * 0.05f,
                canvas.getWidth() * 0.01f };
        paint.setPathEffect(new DashPathEffect(dashPattern, 0));
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
                paint);
        if (targetCanvas != null && text != null) {
            int updateY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int updateX = (int) ((canvas.getWidth() - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Draws a shadow-gradient rounded panel shifted right by offset and an outline in the style
     * start colour shifted left of it, so the two edges are offset from each other. offset is 6%
     * of w: for w 400, h 100 the bitmap is 448x124, the panel spans x 24 to 448, strokeW is 4 and
     * the outline runs (4,2) to (424,122). shadowInfo and styleInfo are both required.
     */
    public final Bitmap renderOutlinedPanel(int w, int h, Canvas targetCanvas,
                                                   StaticLayout text, LayerModel layer) {
        int offset = (int) (w * 0.06f);
        Bitmap result = Bitmap.createBitmap(w + offset * 2, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        int radius = (int) (w * layer.shadowInfo.centerOffset);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.shadowInfo));
        paint.setAlpha(layer.alpha);
        canvas.drawRoundRect(new RectF(offset, 0, result.getWidth(),
                canvas.getHeight()), radius, radius, paint);
        paint.setShader(null);
        paint.setColor(Color.parseColor(layer.styleInfo.color.getStartColor()));
        paint.setStyle(Paint.Style.STROKE);
        int strokeW = (int) (Math.max(w, h) * 0.01f);
        float half = strokeW * 0.5f;
        paint.setStrokeWidth(strokeW);
        float bottom = canvas.getHeight() - half;
        canvas.drawRoundRect(new RectF(strokeW, half, canvas.getWidth() - offset,
                bottom), radius, radius, paint);
        if (targetCanvas != null && text != null) {
            // Text is centred between the outline's top and bottom and across the panel: updateY =
            // 2 + (120 - textHeight) / 2 and updateX = 24 + (448 - 24 - 400) / 2 = 36.
            int updateY = (int) (half + (bottom - half - text.getHeight()) * 0.5f);
            int updateX = (int) (offset + (canvas.getWidth() - offset - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Draws only a dashed rounded outline in the shadow gradient, strokeW being 3% of the shorter
     * side, inset by strokeW on every side; the inside stays transparent. For w 400, h 100 the
     * bitmap is 448x124, strokeW 3, the outline runs (3,3) to (445,121) and dashes are 22.4 on,
     * 4.48 off.
     */
    public final Bitmap renderDashedOutline(int w, int h, Canvas targetCanvas,
                                                   StaticLayout text, LayerModel layer) {
        int offset = (int) (w * 0.06f);
        int strokeW = (int) (Math.min(w, h) * 0.03f);
        Bitmap result = Bitmap.createBitmap(w + offset * 2, h + offset,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        int radius = (int) (w * layer.shadowInfo.centerOffset);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeW);
        paint.setShader(GradientFactory.createColorGradient(w, h,
                layer.shadowInfo));
        paint.setAlpha(layer.alpha);
        float[] dashPattern = { canvas.getWidth() * 0.05f,
                canvas.getWidth() * 0.01f };
        paint.setPathEffect(new DashPathEffect(dashPattern, 0));
        float right = canvas.getWidth() - strokeW;
        float bottom = canvas.getHeight() - strokeW;
        canvas.drawRoundRect(new RectF(strokeW, strokeW, right, bottom),
                radius, radius, paint);
        if (targetCanvas != null && text != null) {
            // updateX = 3 + (442 - 400) / 2 = 24 and updateY = 3 + (118 - textHeight) / 2.
            int updateX = (int) (strokeW + (right - strokeW - w) * 0.5f);
            int updateY = (int) (strokeW + (bottom - strokeW - text.getHeight()) * 0.5f);
            drawBitmapAt(targetCanvas, result, updateX, updateY);
        }
        return result;
    }

    /**
     * Draws a pointed quadrilateral in the style gradient and the same shape in the shadow
     * gradient moved left and up by blur at most corners, sharing the unmoved top point where it
     * closes. blur is the shorter side times styleInfo.blur and stays zero when styleInfo is null,
     * in which case only the unshifted shadow shape is drawn. renderStyle passes 130% of w and
     * 110% of h.
     */
    public final Bitmap renderArrowShape(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        float blur = 0.0f;
        if (layer.styleInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            blur = Math.min(w, h) * layer.styleInfo.blur;
            path.moveTo(w * 0.9f, h * 0.15f);
            path.lineTo(w, h);
            path.lineTo(w * 0.3f, h);
            path.lineTo(w * 0.35f, h * 0.5f);
            path.lineTo(w * 0.85f, h * 0.5f);
            path.lineTo(w * 0.9f, h * 0.15f);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            path.reset();
            path.moveTo(w * 0.9f - blur, h * 0.15f);
            path.lineTo(w - blur, h - blur);
            path.lineTo(w * 0.3f - blur, h - blur);
            path.lineTo(w * 0.35f - blur, h * 0.5f - blur);
            path.lineTo(w * 0.85f - blur, h * 0.5f - blur);
            path.lineTo(w * 0.9f, h * 0.15f);
            path.close();
            canvas.drawPath(path, paint);
        }
        return result;
    }

    /**
     * Renders the background for the layer's style type; when a target canvas and
     * text layout are given, the target canvas is pointed at the result and moved
     * to where the text goes.
     */
    public final Bitmap renderStyle(int w, int h, Canvas targetCanvas, StaticLayout text,
                              LayerModel layer, boolean mirrored) {
        // Dispatches on layer.type: eleven types are drawn inline below and the rest delegate to
        // named routines, several after enlarging w or h; types 21, 22 and any unmatched value end
        // in renderPlain. mirrored is read only by types 51 and 5.
        int type = layer.type;
        // Type 62 strokes a rectangle around each text line and needs the layout, so without one
        // it falls back to renderPlain. offset, 1% of the shorter side, is both the stroke width
        // and the amount each line box is pulled in; for w 400, h 100 it is 1 and the bitmap is
        // 409x103.
        if (type == 62) {
            if (text == null)
                return renderPlain(w, h, targetCanvas, null, layer);
            int offset = (int) (Math.min(w, h) * 0.01f);
            Bitmap result = Bitmap.createBitmap(
                    (int) (w + offset + w * 0.02f),
                    (int) (h + offset + h * 0.02f), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            // The translation centres the layout in the bitmap; save and restore keep it from
            // carrying over to later uses of the shared canvas.
            canvas.save();
            float centerX = (result.getWidth() - text.getWidth()) * 0.5f;
            float centerY = (result.getHeight() - text.getHeight()) * 0.5f;
            canvas.translate(centerX, centerY);
            if (layer.shadowInfo != null) {
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(offset);
                paint.setAlpha(layer.alpha);
                paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
                for (int indx = 0; indx < text.getLineCount(); indx++) {
                    Rect bounds = new Rect();
                    text.getLineBounds(indx, bounds);
                    // Only the outer edges of the block are pulled in vertically, the first line's
                    // top and the last line's bottom; every line is pulled in on the left and
                    // right.
                    if (indx == text.getLineCount() - 1)
                        bounds.bottom -= offset;
                    if (indx == 0)
                        bounds.top += offset;
                    bounds.left += offset;
                    bounds.right -= offset;
                    canvas.drawRect(bounds, paint);
                }
            }
            canvas.restore();
            // For the example the offsets are (409 - 400) / 2 = 4 and (103 - textHeight) / 2.
            if (targetCanvas != null) {
                drawBitmapAt(targetCanvas, result,
                        (int) ((canvas.getWidth() - w) * 0.5f),
                        (int) ((canvas.getHeight() - text.getHeight()) * 0.5f));
            }
            return result;
        }
        // Type 1 strokes two overlapping quadrilaterals in the shadow gradient, the first short on
        // the left and tall on the right, the second the reverse, so they cross. offset is 30% of
        // the longer side: for w 400, h 100 the bitmap is 520x220, stroke 1, f1 17.6, f2 478.4, f3
        // 202.4 and f4 41.6.
        if (type == 1) {
            int stroke = (int) (Math.min(w, h) * 0.01f);
            int offset = (int) (Math.max(w, h) * 0.3f);
            Bitmap result = Bitmap.createBitmap(w + offset, h + offset,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            path.reset();
            paint.setAntiAlias(true);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            paint.setAlpha(layer.alpha);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(),
                    canvas.getHeight(), layer.shadowInfo));
            float f1 = height * 0.08f;
            float f2 = width * 0.92f;
            float f3 = height * 0.92f;
            path.moveTo(stroke, f1);
            path.lineTo(f2, 0);
            path.lineTo(f2, height);
            path.lineTo(stroke, f3);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
            float f4 = width * 0.08f;
            path.moveTo(f4, 0);
            path.lineTo(width - stroke, f1);
            path.lineTo(width - stroke, f3);
            path.lineTo(f4, height);
            path.close();
            canvas.drawPath(path, paint);
            if (targetCanvas != null && text != null) {
                // Text is centred in the region both shapes share, f4 to f2 by f1 to f3: chPos =
                // 41.6 + (436.8 - 400) / 2 = 60 and linePos = 17.6 + (184.8 - textHeight) / 2.
                int linePos = (int) (f1 + (f3 - f1 - text.getHeight()) * 0.5f);
                int chPos = (int) (f4 + (f2 - f4 - w) * 0.5f);
                drawBitmapAt(targetCanvas, result, chPos, linePos);
            }
            return result;
        }
        if (type == 63) {
            if (text == null)
                return renderPlain(w, h, targetCanvas, null, layer);
            Bitmap result = Bitmap
                    .createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setAlpha(layer.alpha);
            canvas.save();
            float ty = (h - text.getHeight()) * 0.5f;
            canvas.translate(0, ty);
            // alternate the two colours line by line
            for (int i = 0; i < text.getLineCount(); i++) {
                paint.setShader(GradientFactory
                        .createColorGradient(w, h,
                                i % 2 == 0 ? layer.shadowInfo : layer.styleInfo.color));
                Rect bounds = new Rect();
                text.getLineBounds(i, bounds);
                canvas.drawRect(bounds, paint);
            }
            canvas.restore();
            // The bitmap is w wide, so chX is 0 and lineY matches the translation used while
            // drawing.
            if (targetCanvas != null) {
                int lineY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
                int chX = (int) ((canvas.getWidth() - w) * 0.5f);
                drawBitmapAt(targetCanvas, result, chX, lineY);
            }
            return result;
        }
        if (type == 50) {
            return renderCircle(w, h, targetCanvas, text, layer);
        }
        // Type 52 fills the whole padded bitmap with an oval shadow gradient, then redraws the
        // same drawable inset by rect with a border in the style start colour. For w 400, h 100:
        // max 400, rect 20, offset 160, bitmap 560x260 and stroke 4; when 1% of the longer side
        // truncates to 0, below 100 pixels, a 1-pixel border is used.
        if (type == 52) {
            float max = Math.max(w, h);
            int rect = (int) (max * 0.05f);
            int offset = (int) (max * 0.40f);
            Bitmap result = Bitmap.createBitmap(w + offset, h + offset,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            GradientDrawable gradient = new GradientDrawable();
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.OVAL);
            gradient.setAlpha(layer.alpha);
            gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            gradient.draw(canvas);
            gradient.setBounds(rect, rect, canvas.getWidth() - rect,
                    canvas.getHeight() - rect);
            int stroke = (int) (max * 0.01f);
            gradient.setStroke(stroke != 0 ? stroke : 1,
                    Color.parseColor(layer.styleInfo.color.getStartColor()));
            gradient.draw(canvas);
            if (targetCanvas != null && text != null) {
                // Centring here uses text.getWidth rather than w: updateX = 20 + (520 - textWidth)
                // / 2 and updateY = 20 + (220 - textHeight) / 2.
                int updateY = (int) (rect + (canvas.getHeight() - rect - rect - text.getHeight()) * 0.5f);
                int updateX = (int) (rect + (canvas.getWidth() - rect - rect - text.getWidth()) * 0.5f);
                drawBitmapAt(targetCanvas, result, updateX, updateY);
            }
            return result;
        }
        // Type 51 draws one oval on a w by h bitmap, 21% of the width tall, starting at the left
        // edge or, when mirrored, spanning 78% to 98% of the width. For w 400 it is 84 tall and
        // either 0 to 84 or 312 to 392 wide; its top sits at 40% of the height left over by the
        // text, 8 for h 100 and text height 80.
        if (type == 51) {

            if (text == null)
                return renderCircle(w, h, targetCanvas, null, layer);
            Bitmap result = Bitmap
                    .createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            int innerX = (int) (result.getWidth() * 0.21f);
            int innerY = (int) ((h - text.getHeight()) * 0.4f);
            int left = !mirrored ? 0 : (int) (result.getWidth() * 0.78f);
            // This value is passed to setBounds as the right edge of the oval.
            int top = !mirrored ? innerX : (int) (result.getWidth() * 0.98f);
            GradientDrawable gradient = new GradientDrawable();
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.OVAL);
            gradient.setAlpha(layer.alpha);
            gradient.setBounds(left, innerY, top, innerY + innerX);
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            gradient.draw(canvas);
            if (targetCanvas != null) {
                int updateY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
                int updateX = (int) ((canvas.getWidth() - text.getWidth()) * 0.5f);
                drawBitmapAt(targetCanvas, result, updateX, updateY);
            }
            return result;
        }
        // Type 5 fills a rectangle grown by 18% of w on both axes with the shadow gradient and
        // erases a column of small holes along the left edge, or the right when mirrored. Hole
        // spacing lineStep is 13% of the text height and the radius 12% of that; for w 400, h 100
        // and text height 100 the bitmap is 472x172, lineStep 13, radius 1.56, holeCount 13, and
        // holes sit at y 13, 26, up to 156.
        if (type == 5) {
            if (text == null)
                return renderPlain(w, h, targetCanvas, null, layer);
            int pad = (int) (w * 0.18f);
            float lineStep = text.getHeight() * 0.13f;
            Bitmap result = Bitmap.createBitmap(w + pad, h + pad,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            paint.setAntiAlias(true);
            GradientDrawable gradient = new GradientDrawable();
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setAlpha(layer.alpha);
            gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            gradient.draw(canvas);
            // punch a column of holes along one side
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            float holeRadius = lineStep * 0.12f;
            int holeCount = Math.round(canvas.getHeight() / lineStep);
            float holeMargin = holeRadius * 2;
            float holeX = mirrored ? canvas.getWidth() - holeMargin : holeMargin;
            for (int i = 1; i < holeCount; i++) {
                canvas.drawCircle(holeX, i * lineStep, holeRadius, paint);
            }
            // Text is centred in the width minus one hole margin and, unmirrored, moved right by
            // the hole column: (472 - 3.12 - 400) / 2 = 34.44, plus 3.12 gives 37, while mirrored
            // it stays 34; updateY is (172 - 100) / 2 = 36.
            if (targetCanvas != null) {
                int updateY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
                float updateX = (canvas.getWidth() - holeMargin - w) * 0.5f;
                drawBitmapAt(targetCanvas, result, (int) (!mirrored ? updateX + holeX : updateX), updateY);
            }
            return result;
        }
        // Type 6 draws the background fill inset 10% horizontally and 17% vertically, then
        // style-gradient corner brackets at the top-right and bottom-left of the bitmap. For w
        // 400, h 100 the bitmap is 520x170, the fill spans (52,28) to (468,142) and the bracket
        // stroke is 1.
        if (type == 6) {
            Bitmap result = Bitmap.createBitmap((int) (w * 0.3f) + w, (int) (h * 0.7f) + h,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            path.reset();
            paint.setAntiAlias(true);
            GradientDrawable gradient = buildBackground(canvas, layer);
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            int left = (int) (canvas.getWidth() * 0.1f);
            int top = (int) (canvas.getHeight() * 0.17f);
            int right = canvas.getWidth() - left;
            int bottom = canvas.getHeight() - top;
            gradient.setBounds(left, top, right, bottom);
            gradient.draw(canvas);
            int stroke = (int) (Math.min(w, h) * 0.015f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            // corner brackets at top right and bottom left
            float cornerX = canvas.getWidth() * 0.55f;
            // The two moveTo calls start separate open strokes, so the brackets are not joined to
            // each other.
            path.moveTo(cornerX, stroke);
            path.lineTo(canvas.getWidth() - stroke, stroke);
            path.lineTo(canvas.getWidth() - stroke, canvas.getHeight() * 0.33f);
            path.moveTo(cornerX, canvas.getHeight() - stroke);
            path.lineTo(stroke, canvas.getHeight() - stroke);
            path.lineTo(stroke, canvas.getHeight() * 0.67f);
            canvas.drawPath(path, paint);
            if (targetCanvas != null && text != null) {
                // Text centres in the fill: (416 - 400) / 2 + 52 = 60 and (114 - textHeight) / 2 +
                // 28.
                drawBitmapAt(targetCanvas, result, (int) ((right - left - w) * 0.5f + left),
                        (int) ((bottom - top - text.getHeight()) * 0.5f + top));
            }
            return result;
        }
        // Type 7 draws a darker back panel toward the top-left and the shadow-gradient front panel
        // toward the bottom-right over it, then the type 6 brackets with a stroke width from
        // styleInfo.blur. For the 520x170 bitmap of w 400, h 100, the back panel spans (33,11) to
        // (442,133) and the front one (78,37) to (487,159).
        if (type == 7) {
            Bitmap result = Bitmap.createBitmap((int) (w * 0.3f) + w, (int) (h * 0.7f) + h,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            path.reset();
            paint.setAntiAlias(true);
            GradientDrawable gradient = buildBackground(canvas, layer);
            // a slightly darker copy sits behind the main panel
            int baseColor = Color.parseColor(layer.shadowInfo.getStartColor());
            // Each RGB channel drops by 15 and stops at 0, and Color.rgb makes the result opaque,
            // so a start colour of rgb(10, 100, 200) becomes rgb(0, 85, 185) and any alpha in the
            // string is dropped.
            int darker = Color.rgb(Math.max(0, Color.red(baseColor) - 15),
                    Math.max(0, Color.green(baseColor) - 15),
                    Math.max(0, Color.blue(baseColor) - 15));
            gradient.setColors(new int[] { darker, darker });
            int backLeft = (int) (canvas.getWidth() * 0.065f);
            int backTop = (int) (canvas.getHeight() * 0.065f);
            int frontLeft = (int) (canvas.getWidth() * 0.15f);
            int frontTop = (int) (canvas.getHeight() * 0.22f);
            gradient.setBounds(backLeft, backTop, canvas.getWidth() - frontLeft,
                    canvas.getHeight() - frontTop);
            gradient.draw(canvas);
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            int frontBottom = canvas.getHeight() - backTop;
            int frontRight = canvas.getWidth() - backLeft;
            gradient.setBounds(frontLeft, frontTop, frontRight, frontBottom);
            gradient.draw(canvas);
            int stroke = (int) (Math.min(w, h) * layer.styleInfo.blur);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            float cornerX = canvas.getWidth() * 0.55f;
            path.moveTo(cornerX, stroke);
            path.lineTo(canvas.getWidth() - stroke, stroke);
            path.lineTo(canvas.getWidth() - stroke, canvas.getHeight() * 0.33f);
            path.moveTo(cornerX, canvas.getHeight() - stroke);
            path.lineTo(stroke, canvas.getHeight() - stroke);
            path.lineTo(stroke, canvas.getHeight() * 0.67f);
            canvas.drawPath(path, paint);
            if (targetCanvas != null && text != null) {
                // Text centres in the front panel: (409 - 400) / 2 + 78 = 82 and (122 -
                // textHeight) / 2 + 37.
                drawBitmapAt(targetCanvas, result, (int) ((frontRight - frontLeft - w) * 0.5f + frontLeft),
                        (int) ((frontBottom - frontTop - text.getHeight()) * 0.5f + frontTop));
            }
            return result;
        }
        // Type 61 draws a bar at the top of each text line on a bitmap 3% taller than h, every bar
        // as tall as the first line divided by the spacing multiplier; it needs the layout and
        // falls back to renderPlain without one.
        if (type == 61) {
            if (text == null)
                return renderPlain(w, h, targetCanvas, null, layer);
            Bitmap result = Bitmap.createBitmap(w, (int) (h * 0.03f) + h,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            canvas.save();
            float offsetY = (canvas.getHeight() - text.getHeight()) * 0.5f;
            canvas.translate(0, offsetY);
            if (layer.shadowInfo != null) {
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setAlpha(layer.alpha);
                paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
                int lineCount = text.getLineCount();
                int barHeight = 0;
                for (int i = 0; i < lineCount; i++) {
                    Rect bounds = new Rect();
                    text.getLineBounds(i, bounds);
                    // bar height comes from the first line without its extra spacing
                    if (i == 0) {
                        // For example, a first-line bottom of 60 with multiplier 1.2 gives bars 50
                        // pixels tall after truncation, each starting at its own line's top.
                        barHeight = (int) (bounds.bottom / text.getSpacingMultiplier());
                    }
                    bounds.bottom = bounds.top + barHeight;
                    canvas.drawRect(bounds, paint);
                }
            }
            canvas.restore();
            if (targetCanvas != null) {
                // offsetY is passed as a float, the same translation used while drawing the bars.
                drawBitmapAt(targetCanvas, result, (int) ((canvas.getWidth() - w) * 0.5f), offsetY);
            }
            return result;
        }
        // Type 3 fills a rectangle inset horizontally by inset with the shadow gradient and
        // strokes a style-gradient rectangle that is wider but shorter, inset vertically by chX,
        // so the two cross near the corners. For w 400, h 100: inset 13, pad 50, chX 26, bitmap
        // 450x176, fill x 13 to 437, stroke width 1 and outline (1,26) to (449,150).
        if (type == 3) {
            float min = Math.min(w, h);
            int inset = (int) (min * 0.13f);
            int pad = (int) (min * 0.5f);
            int chX = inset * 2;
            Bitmap result = Bitmap.createBitmap(w + pad, h + pad + chX,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            paint.reset();
            paint.setAntiAlias(true);
            int width = canvas.getWidth() - inset;
            GradientDrawable gradient = new GradientDrawable();
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setAlpha(layer.alpha);
            gradient.setBounds(inset, 0, width, canvas.getHeight());
            gradient.setColors(new int[] {
                    Color.parseColor(layer.shadowInfo.getStartColor()),
                    Color.parseColor(layer.shadowInfo.getEndColor()) });
            gradient.draw(canvas);
            int sx = (int) (min * 0.017f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(sx);
            paint.setAlpha(layer.alpha);
            paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(),
                    canvas.getHeight(), layer.styleInfo.color));
            int height = canvas.getHeight() - chX;
            canvas.drawRect(new Rect(sx, chX, canvas.getWidth() - sx, height),
                    paint);
            if (targetCanvas != null && text != null) {
                // updateX = 13 + (424 - 400) / 2 = 25 and updateY = 26 + (124 - textHeight) / 2.
                int updateX = (int) (inset + (width - inset - w) * 0.5f);
                int updateY = (int) (chX + (height - chX - text.getHeight()) * 0.5f);
                drawBitmapAt(targetCanvas, result, updateX, updateY);
            }
            return result;
        }
        if (type == 4) {
            return renderDoubleFrame(w, h, targetCanvas, text, layer);
        }
        if (type == 9) {
            return renderFrameRect(w, h, targetCanvas, text, layer);
        }
        if (type == 8) {
            return renderInsetFrame(w, h, targetCanvas, text, layer);
        }
        if (type == 2) {
            return renderLeafShape(layer, w, h, targetCanvas);
        }
        if (type == 10) {
            return renderSplitGradient(w, h, targetCanvas, text, layer);
        }
        // The curve routines and the other calls below that pass only the layer and a size leave
        // targetCanvas untouched, so for those types the caller receives only the bitmap.
        if (type == 13) {
            return renderCurveLeft(layer, w, h);
        }
        if (type == 14) {
            return renderCurveWave(layer, w, h);
        }
        if (type == 20) {
            return renderRoundedBadge(w, h, targetCanvas, text, layer);
        }
        // Type 27 is the fill-and-border background with a margin of offset on every side, offset
        // being the shorter side times styleInfo.blur; it draws nothing when styleInfo is null,
        // and the border uses only the style start colour. For w 400, h 100 and blur 0.1 the
        // bitmap is 420x120 and text starts at (10, (120 - textHeight) / 2).
        if (type == 27) {
            float min = Math.min(w, h);
            int offset = layer.styleInfo != null ? (int) (min * layer.styleInfo.blur)
                    : 0;
            Bitmap result = Bitmap.createBitmap(w + offset * 2, h + offset * 2,
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            GradientDrawable gradient = buildBackground(canvas, layer);
            gradient.setAlpha(layer.alpha);
            if (layer.shadowInfo != null) {
                gradient.setColors(new int[] {
                        Color.parseColor(layer.shadowInfo.getStartColor()),
                        Color.parseColor(layer.shadowInfo.getEndColor()) });
            }
            if (layer.styleInfo != null) {
                gradient.setStroke(offset, Color.parseColor(layer.styleInfo.color.getStartColor()));
                gradient.draw(canvas);
            }
            if (targetCanvas != null && text != null) {
                int updateY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
                int updateX = (int) ((canvas.getWidth() - w) * 0.5f);
                drawBitmapAt(targetCanvas, result, updateX, updateY);
            }
            return result;
        }
        if (type == 11) {
            return renderDashedBorder(w, h, targetCanvas, text, layer);
        }
        if (type == 57) {
            return renderNotchedTrapezoid(w, h, targetCanvas, text, layer);
        }
        if (type == 48) {
            return renderSlantedTrapezoid(w, h, targetCanvas, text, layer);
        }
        if (type == 49) {
            return renderSlantedTrapezoidAlt(w, h, targetCanvas, text, layer);
        }
        if (type == 58) {
            return renderArrowShape(layer, (int) (0.3f * w + w), (int) (0.1f * h + h));
        }
        if (type == 23) {
            return renderInsetRoundRect(layer, w, h);
        }
        if (type == 24) {
            return renderRoundedRect(layer, w, h);
        }
        if (type == 15) {
            return renderOutlinedPanel(w, h, targetCanvas, text, layer);
        }
        if (type == 12) {
            return renderDashedOutline(w, h, targetCanvas, text, layer);
        }
        if (type == 59) {
            // The roof shape gets a height of at least 40% of w, so a 400x100 area is drawn as 400
            // by 160.
            return renderRoofShape(w, (int) Math.max(w * 0.4f, h), targetCanvas, text, layer);
        }
        if (type == 53) {
            return renderCircleCutouts(w, h, targetCanvas, text, layer);
        }
        if (type == 44) {
            return renderBubbleFrame(w, h, targetCanvas, text, layer);
        }
        if (type == 25) {
            return renderFramedTagTop(w, h, targetCanvas, text, layer);
        }
        if (type == 26) {
            return renderFramedTagPlain(w, h, targetCanvas, text, layer);
        }
        if (type == 28) {
            // Width grows by 15% of the shorter side first: a 400x100 area is passed as 415 by
            // 100.
            return renderStackedBars(layer, (int) (Math.min(w, h) * 0.15f + w), h);
        }
        if (type == 29) {
            return renderBottomStrip(layer, (int) (Math.min(w, h) * 0.15f + w), h);
        }
        if (type == 30) {
            return renderBottomStripStroke(layer, w, h);
        }
        if (type == 31) {
            return renderBottomBand(layer, w, h);
        }
        if (type == 32) {
            return renderTopBand(layer, w, h);
        }
        if (type == 33) {
            return renderLayeredBadge(layer, (int) (Math.min(w, h) * 0.2f + w), h);
        }
        if (type == 34) {
            return renderLayeredBadgeShine(layer, (int) (Math.min(w, h) * 0.2f + w), h);
        }
        if (type == 35) {
            return renderLayeredBadgeAlt(layer, (int) (Math.min(w, h) * 0.2f + w), h);
        }
        if (type == 36) {
            return renderSkewedPanels(layer, w, h);
        }
        if (type == 37) {
            return renderSkewedPanelsInverse(layer, w, h);
        }
        if (type == 38) {
            return renderDashedFrame(layer, w, h);
        }
        if (type == 39) {
            return renderSlantedFrame(w, h, targetCanvas, text, layer);
        }
        if (type == 40) {
            return renderSlantedFrameAlt(w, h, targetCanvas, text, layer);
        }
        if (type == 41) {
            return renderStrokedFrame(w, h, targetCanvas, text, layer);
        }
        if (type == 18) {
            return renderSpikes(w, h, targetCanvas, text, layer);
        }
        if (type == 19) {
            return renderSpikesTwo(w, h, targetCanvas, text, layer);
        }
        if (type == 17) {
            return renderPlainRect(w, h, targetCanvas, text, layer);
        }
        if (type == 42) {
            return renderWaveBands(layer, w, h);
        }
        if (type == 43) {
            // The card height gains 10% of the shorter side, 110 for a 400x100 area, before
            // renderShadowedCard adds its own margin.
            return renderShadowedCard(layer, w, (int) (h + Math.min(w, h) * 0.10f));
        }
        if (type == 54) {
            return renderBlobs(layer, w, h);
        }
        if (type == 55) {
            return renderOvals(layer, w, h);
        }
        if (type == 45) {
            float min = Math.min(w, h) * 0.2f;
            // Both dimensions grow by 20% of the shorter side; 400x100 becomes 420x120.
            return renderWavyEdge(layer, (int) (w + min),
                    (int) (h + min));
        }
        if (type == 46) {
            return renderDotRow(layer, w, (int) (Math.min(w, h) * 0.2f + h));
        }
        if (type == 47) {
            int actualWidth = (int) (Math.min(w, h) * 0.3f + w);
            // Height grows by 20% of the smaller of the widened width and h, so 400x100 becomes
            // 430 by 120.
            int actualHeight = (int) (Math.min(actualWidth, h) * 0.2f + h);
            return renderScallopEdge(layer, actualWidth, actualHeight);
        }
        if (type == 56) {
            return renderTiltedRect(layer, w, h);
        }

        // Types 22 and 21 draw the same as the fallback below.
        if (type == 22) {
            return renderPlain(w, h, targetCanvas, text, layer);
        }
        if (type == 21) {
            return renderPlain(w, h, targetCanvas, text, layer);
        }
        return renderPlain(w, h, targetCanvas, text, layer);
    }

    /**
     * Draws two overlapping rectangles offset diagonally by inset: the shadow gradient toward the
     * top-right at full alpha, then the style gradient toward the bottom-left at half alpha over
     * it, so the overlap mixes both. For w 400, h 100: inset 13, bitmap 450x150, first (13,0) to
     * (450,137), second (0,13) to (437,150). Half alpha uses integer division, 255 becoming 127.
     */
    public final Bitmap renderSplitGradient(int w, int h, Canvas targetCanvas,
                                                   StaticLayout text, LayerModel layer) {
        int inset = (int) (Math.min(w, h) * 0.13f);
        int pad = (int) (Math.min(w, h) * 0.5f);
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        int bottom = canvas.getHeight() - inset;

        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setAlpha(layer.alpha);
        gradient.setBounds(inset, 0, canvas.getWidth(), bottom);
        gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        gradient.draw(canvas);

        int right = canvas.getWidth() - inset;
        gradient.setAlpha(layer.alpha / 2);
        gradient.setBounds(0, inset, right, canvas.getHeight());
        gradient.setColors(new int[] { Color.parseColor(layer.styleInfo.color.getStartColor()), Color.parseColor(layer.styleInfo.color.getEndColor()) });
        gradient.draw(canvas);

        // Text is centred in the overlap, 13 to 437 by 13 to 137, using text.getWidth rather than
        // w.
        if (targetCanvas != null && text != null) {
            int centerY = (int) (inset + (bottom - inset - text.getHeight()) * 0.5f);
            int centerX = (int) (inset + (right - inset - text.getWidth()) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills a lens between two cubic curves from (0, 40% of the height) to (width, 40%): the first
     * bulges up with controls at the top corners, the second down with controls at the bottom
     * corners. Filling closes each open contour with a straight line back to its start, so each
     * curve adds the area between it and the 40% line. For w 400, h 100 the bitmap is 430x160 and
     * both curves meet at y 64.
     */
    public final Bitmap renderCurveLeft(LayerModel layer, int w, int h) {
        int offset = (int) (Math.min(w, h) * 0.3f);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        PointF end = new PointF(0, height * 0.4f);
        PointF curve1 = new PointF(0, 0);
        PointF topRight = new PointF(width, 0);
        PointF rightMid = new PointF(width, end.y);

        path.moveTo(end.x, end.y);
        path.cubicTo(curve1.x, curve1.y, topRight.x, topRight.y, rightMid.x, rightMid.y);
        // The two control points are moved in place; the endpoints end and rightMid stay fixed for
        // the second curve.
        curve1.y = height;
        topRight.y = height;
        path.moveTo(end.x, end.y);
        path.cubicTo(curve1.x, curve1.y, topRight.x, topRight.y, rightMid.x, rightMid.y);
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * The first contour runs from (0, 40%) along a curve bowing toward 30% to (width, 40%), then
     * straight to (0, 60%); the second bows from (0, 60%) toward the bottom corners to (width,
     * 60%). Filling closes each contour back to its start. For w 400, h 100 the bitmap is 430x160,
     * putting those heights at 64, 48 and 96.
     */
    public final Bitmap renderCurveWave(LayerModel layer, int w, int h) {
        int offset = (int) (Math.min(w, h) * 0.3f);
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        PointF start = new PointF(0, height * 0.4f);
        PointF curve1 = new PointF(0, height * 0.3f);
        PointF topRight = new PointF(width, height * 0.3f);
        PointF rightMid = new PointF(width, start.y);
        PointF leftMid = new PointF(0, height * 0.6f);
        PointF rightLow = new PointF(width, height * 0.6f);

        path.moveTo(start.x, start.y);
        path.cubicTo(curve1.x, curve1.y, topRight.x, topRight.y, rightMid.x, rightMid.y);
        path.lineTo(leftMid.x, leftMid.y);
        curve1.y = height;
        topRight.y = height;
        path.moveTo(leftMid.x, leftMid.y);
        path.cubicTo(curve1.x, curve1.y, topRight.x, topRight.y, rightLow.x, rightLow.y);
        path.moveTo(rightLow.x, rightLow.y);
        path.lineTo(rightMid.x, rightMid.y);
        canvas.drawPath(path, paint);
        return result;
    }

    /**
     * Fills an oval with the shadow gradient across the whole bitmap, which adds 30% of the longer
     * side to both dimensions, so a 400x100 area gives a 520x220 oval. Text is centred using
     * text.getWidth: updateX = (520 - textWidth) / 2. The paint is not used.
     */
    public final Bitmap renderCircle(int w, int h, Canvas targetCanvas,
                                            StaticLayout text, LayerModel layer) {
        int pad = (int) (Math.max(w, h) * 0.3f);
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.OVAL);
        gradient.setAlpha(layer.alpha);
        gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        gradient.draw(canvas);

        if (targetCanvas != null && text != null) {
            int centerY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int centerX = (int) ((canvas.getWidth() - text.getWidth()) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }
    /**
     * Stacks five circles on a square bitmap of side max(w, h) plus offset: a style ring, a shadow
     * disc of radius 40% of the side, a slightly off-centre style disc, a white disc at 30% nudged
     * up and right, and a centred shadow disc of the same 30%, leaving a thin white crescent. For
     * w 400, h 100 and blur 0.05: offset 20, side 420, radii 189, 168, 142.8, 126 and 126. offset
     * reads styleInfo, so it must be set.
     */
    public final Bitmap renderBlobs(LayerModel layer, int w, int h) {
        int offset = (int) (w * layer.styleInfo.blur);
        int size = Math.max(w, h) + offset;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        int bw = result.getWidth();
        int bh = result.getHeight();
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        if (layer.styleInfo != null) {
            float blur = layer.styleInfo.blur;
            paint.setShader(GradientFactory.createColorGradient(bw, bh, layer.styleInfo.color));
            canvas.drawCircle(bw * 0.5f, bh * 0.5f, size * 0.4f + (int) (bw * blur), paint);
            paint.setShader(GradientFactory.createColorGradient(bw, bh, layer.shadowInfo));
            canvas.drawCircle(bw * 0.5f, bh * 0.5f, size * 0.4f, paint);
            paint.setShader(GradientFactory.createColorGradient(bw, bh, layer.styleInfo.color));
            canvas.drawCircle(bw * 0.52f, bh * 0.51f, size * 0.34f, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(bw * 0.51f, bh * 0.49f, size * 0.3f, paint);
            paint.setShader(GradientFactory.createColorGradient(bw, bh, layer.shadowInfo));
            canvas.drawCircle(bw * 0.5f, bh * 0.5f, size * 0.3f, paint);
        }
        return result;
    }

    /**
     * Draws three ovals that overhang both sides by 30% of w and share a bottom below the bitmap:
     * the style gradient reaching highest, then white, then the shadow gradient, so each shows as
     * a band above the next. right holds 10% of h and is the shadow oval's top; for w 400, h 100
     * and blur 0.1 the tops are 0, 5 and 10, the shared bottom 110 and the sides -120 and 520.
     */
    public final Bitmap renderOvals(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        float top = h * 0.05f;
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        float left = w * 0.3f;
        float right = h * 0.1f;
        paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
        float blur = layer.styleInfo.blur * h;
        canvas.drawOval(new RectF(-left, right - blur, w + left, h + right), paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        canvas.drawOval(new RectF(-left, right - top, w + left, h + right), paint);
        paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
        canvas.drawOval(new RectF(-left, right, w + left, h + right), paint);
        return result;
    }

    /**
     * Draws the fill-and-border drawable on a w by h bitmap with bounds stretched 40% beyond the
     * left, right and bottom edges, so only part of the shape lands inside; the shape kind comes
     * from ShapeType.getGradientShape for the layer type. The corner radius follows
     * buildBackground's choice of spec but scales the canvas width. For w 400, h 100 the bounds
     * are (-160, 0) to (560, 140).
     */
    public final Bitmap renderTiltedRect(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);

        GradientDrawable gradient = new GradientDrawable();
        if (layer.shadowInfo != null) {
            gradient.setCornerRadius((int) (canvas.getWidth() * layer.shadowInfo.centerOffset));
        } else if (layer.styleInfo != null && layer.styleInfo.color.centerOffset != 0) {
            gradient.setCornerRadius((int) (canvas.getWidth() * layer.styleInfo.color.centerOffset));
        }
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(ShapeType.getGradientShape(layer.type));

        int padX = (int) (canvas.getWidth() * 0.4f);
        int padY = (int) (canvas.getHeight() * 0.4f);
        gradient.setBounds(-padX, 0, canvas.getWidth() + padX, canvas.getHeight() + padY);

        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        }
        if (layer.styleInfo != null) {
            gradient.setStroke((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.blur), Color.parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);
        return result;
    }

    /**
     * Draws the fill-and-border background and then erases two discs of radius 20% of h, one
     * centred on the top edge at 30% of w and one at y = h and 80% of w. offset, the shorter side
     * times styleInfo.blur or zero, is both the border width and the extra bitmap size; for w 400,
     * h 100 and blur 0.05 the bitmap is 405x105, the discs have radius 20 and the lower one is
     * centred 5 rows above the bitmap's bottom.
     */
    public final Bitmap renderCircleCutouts(int w, int h, Canvas targetCanvas,
                                                   StaticLayout text, LayerModel layer) {
        int offset = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        Bitmap result = Bitmap.createBitmap(w + offset, h + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);

        GradientDrawable gradient = buildBackground(canvas, layer);
        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        }

        paint.setAlpha(layer.alpha);
        int circleR = (int) (h * 0.2f);
        if (layer.styleInfo != null) {
            gradient.setStroke(offset, Color.parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(w * 0.3f, 0, circleR, paint);
        canvas.drawCircle(w * 0.8f, h, circleR, paint);
        if (targetCanvas != null && text != null) {
            // updateX = (405 - 5 - 400) / 2 = 0 and updateY = (105 - 5 - textHeight) / 2.
            int centerY = (int) ((canvas.getHeight() - offset - text.getHeight()) * 0.5f);
            int centerX = (int) ((canvas.getWidth() - offset - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Draws a rounded panel with a downward-pointing tail near 75% of the width, first in the
     * style gradient at full size, then in the shadow gradient shrunk by blur, leaving a
     * style-coloured rim. The panel takes the bitmap height minus pad and the tail fills the pad
     * below it. shadowInfo and styleInfo are read without checks, so both are required.
     */
    public final Bitmap renderRoofShape(int w, int h, Canvas targetCanvas,
                                               StaticLayout text, LayerModel layer) {
        int pad = (int) (Math.min(w, h) * 0.25f);
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setFilterBitmap(true);
        paint.setAlpha(layer.alpha);
        paint.setAntiAlias(true);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int r = (int) (Math.min(width, height) * layer.shadowInfo.centerOffset);
        // clampH is where the panel ends and the tail begins: for w 400 and the height 160 that
        // renderStyle passes, pad is 40, the bitmap 440x200 and clampH 160.
        float clampH = height - pad;
        float blur = 0;

        if (layer.styleInfo.color != null) {
            // blur becomes a pixel count, width times styleInfo.blur, 8.8 for a 440-wide bitmap
            // and blur 0.02; the tail's base sits blur above clampH, so it overlaps the panel.
            blur = width * layer.styleInfo.blur;
            paint.setShader(GradientFactory.createColorGradient(width, height, layer.styleInfo.color));
            float pw = blur;
            float ph = clampH - pw;
            path.moveTo(width * 0.7f, ph);
            path.lineTo(width * 0.75f, height);
            path.lineTo(width * 0.82f, ph);
            path.lineTo(width * 0.7f, ph);
            path.close();
            canvas.drawPath(path, paint);
            canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight() - pad), r, r, paint);
        }

        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(width, height, layer.shadowInfo));
            path.reset();
            path.moveTo(width * 0.7f + blur * 0.3f, clampH - blur * 1.3f);
            path.lineTo(width * 0.75f, height - blur);
            path.lineTo(width * 0.82f - blur, clampH - blur);
            float lastV = width * 0.7f + blur * 0.3f;
            path.lineTo(lastV, clampH - blur * 1.3f);
            path.close();
            canvas.drawPath(path, paint);
            canvas.drawRoundRect(new RectF(blur * 0.5f, blur * 0.7f, canvas.getWidth() - blur,
                            canvas.getHeight() - blur - pad),
                    r, r, paint);
        }

        if (targetCanvas != null && text != null) {
            // Text centres in the panel above the tail and right of blur: updateY = (200 - 40 -
            // 8.8 - textHeight) / 2 and updateX = 8.8 + (440 - 8.8 - textWidth) / 2.
            int centerY = (int) ((canvas.getHeight() - pad - blur - text.getHeight()) * 0.5f);
            int centerX = (int) (blur + (canvas.getWidth() - blur - text.getWidth()) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills a shadow-gradient rectangle flush with the left edge and inset by half the margin
     * elsewhere, then strokes a style-gradient rectangle shifted right of it by half the margin,
     * so the two are offset like stacked cards. extra is twice the border plus 13% of w: for w
     * 400, h 100 and blur 0.05 it is 62, the bitmap 462x162, the fill (0,31) to (431,131) and the
     * outline (31,5) to (457,157).
     */
    public final Bitmap renderFrameRect(int w, int h, Canvas targetCanvas,
                                               StaticLayout text, LayerModel layer) {
        int offset = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        int extra = offset * 2 + (int) (w * 0.13f);
        Bitmap result = Bitmap.createBitmap(w + extra, h + extra, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);

        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setAlpha(layer.alpha);
        int half = extra / 2;
        gradient.setBounds(0, half, canvas.getWidth() - half, canvas.getHeight() - half);
        gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        gradient.draw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(offset);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), layer.styleInfo.color));
        int bottom = canvas.getHeight() - offset;
        int right = canvas.getWidth() - offset;
        canvas.drawRect(new Rect(half, offset, right, bottom), paint);

        // updateY = 5 + (152 - textHeight) / 2 and updateX = 31 + (400 - textWidth) / 2, centring
        // text.getWidth in the bitmap minus half a margin on each side.
        if (targetCanvas != null && text != null) {
            int centerY = (int) (offset + (bottom - offset - text.getHeight()) * 0.5f);
            int centerX = (int) (half + (canvas.getWidth() - half * 2 - text.getWidth()) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Starts from renderBackground on a bitmap widened by 35% of the shorter side, then erases a
     * triangle at the bottom-left and one at the top-right, each padX = 8% of the width across,
     * leaving a parallelogram. For w 400, h 100 the width is 435, padX 34.8 and topX 400.2; text
     * lands at x (400.2 - 34.8 - 400) / 2 + 34.8 = 17 and y (100 - textHeight) / 2.
     */
    public final Bitmap renderNotchedTrapezoid(int w, int h, Canvas targetCanvas,
                                                      StaticLayout text, LayerModel layer) {
        Bitmap result = renderBackground(layer, (int) (w + Math.min(w, h) * 0.35f), h);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float padX = width * 0.08f;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAlpha(layer.alpha);

        path.moveTo(0, 0);
        path.lineTo(0, height);
        path.lineTo(padX, height);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
        float topX = width - padX;
        path.reset();
        path.moveTo(topX, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(topX, 0);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null && text != null) {
            int centerY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int centerX = (int) ((topX - padX - w) * 0.5f + padX);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills a full-width band, inset top and bottom by pad2, with the shadow gradient, then
     * strokes two L-shaped brackets in the style gradient: at the left from mid-height up and then
     * right along the top, and its mirror at the right from mid-height down and then left along
     * the bottom. blur defaults to 0.015 without styleInfo. For w 400, h 100: bitmap 560x135, pad2
     * 6, xOff 56, half and rem 67.5, strokeW 5.6.
     */
    public final Bitmap renderSpikes(int w, int h, Canvas targetCanvas,
                                            StaticLayout text, LayerModel layer) {
        float blur = 0.015f;
        int pad = (int) (w * 0.4f);
        int vPad = (int) (h * 0.35f);
        if (layer.styleInfo != null) {
            blur = layer.styleInfo.blur;
        }
        float pad2 = blur * w;
        Bitmap result = Bitmap.createBitmap(w + pad, h + vPad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        float xOff = (result.getWidth() - w) * 0.35f;
        float half = result.getHeight() * 0.5f;
        float rem = result.getHeight() - half;
        float strokeW = result.getWidth() * 0.01f;
        paint.setAlpha(layer.alpha);
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRect(new RectF(0, pad2, canvas.getWidth(), canvas.getHeight() - pad2), paint);
        }
        paint.setStrokeWidth(strokeW);
        // CornerPathEffect with radius 1 rounds each bracket's corner by one pixel.
        paint.setPathEffect(new CornerPathEffect(1));
        paint.setStyle(Paint.Style.STROKE);
        if (layer.styleInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            path.moveTo(xOff, half);
            path.lineTo(xOff, strokeW);
            path.lineTo(xOff + rem, strokeW);
            path.moveTo(result.getWidth() - xOff, half);
            path.lineTo(result.getWidth() - xOff, result.getHeight() - strokeW);
            path.lineTo(result.getWidth() - xOff - rem, result.getHeight() - strokeW);
            canvas.drawPath(path, paint);
        }
        if (targetCanvas != null && text != null) {
            // With text height 100: centerY = (135 - 6 - 100) / 2 + 6 = 20 and centerX = (560 -
            // 112 - 400 - 6) / 2 + 56 = 77.
            int centerY = (int) ((canvas.getHeight() - pad2 - text.getHeight()) * 0.5f + pad2);
            int centerX = (int) ((canvas.getWidth() - xOff * 2 - w - pad2) * 0.5f + xOff);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Same band as renderSpikes but only the horizontal bracket strokes, rem long, along the top
     * at the left and the bottom at the right, with plain centring of the w-wide text box: (560 -
     * 400) / 2 = 80 for w 400.
     */
    public final Bitmap renderSpikesTwo(int w, int h, Canvas targetCanvas,
                                               StaticLayout text, LayerModel layer) {
        float blur = 0.015f;
        int pad = (int) (w * 0.4f);
        int vPad = (int) (h * 0.35f);
        if (layer.styleInfo != null) {
            blur = layer.styleInfo.blur;
        }
        float pad2 = blur * w;
        Bitmap result = Bitmap.createBitmap(w + pad, h + vPad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        float xOff = (result.getWidth() - w) * 0.35f;
        float half = result.getHeight() * 0.5f;
        float rem = result.getHeight() - half;
        float strokeW = result.getWidth() * 0.01f;
        paint.setAlpha(layer.alpha);
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRect(new RectF(0, pad2, canvas.getWidth(), canvas.getHeight() - pad2), paint);
        }
        paint.setStrokeWidth(strokeW);
        paint.setPathEffect(new CornerPathEffect(1));
        paint.setStyle(Paint.Style.STROKE);
        if (layer.styleInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            path.moveTo(xOff, strokeW);
            path.lineTo(xOff + rem, strokeW);
            path.moveTo(result.getWidth() - xOff, result.getHeight() - strokeW);
            path.lineTo(result.getWidth() - xOff - rem, result.getHeight() - strokeW);
            canvas.drawPath(path, paint);
        }
        if (targetCanvas != null && text != null) {
            int centerY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int centerX = (int) ((canvas.getWidth() - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills a bitmap 30% wider than w and exactly h tall with the shadow gradient; without
     * shadowInfo the new bitmap stays transparent. Text is centred horizontally, 60 pixels in for
     * w 400.
     */
    public final Bitmap renderPlainRect(int w, int h, Canvas targetCanvas,
                                               StaticLayout text, LayerModel layer) {
        int pad = (int) (w * 0.3f);
        Bitmap result = Bitmap.createBitmap(w + pad, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setAlpha(layer.alpha);
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
        if (targetCanvas != null && text != null) {
            int centerY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int centerX = (int) ((canvas.getWidth() - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills a w by h rectangle centred in the bitmap with the shadow gradient and strokes a
     * style-gradient frame inset by offset around the whole bitmap, which adds 20% of w, 75% of h
     * and offset on each axis. blur defaults to 0.015; for w 400, h 100 that gives offset 6, a
     * 486x181 bitmap and a fill from (43, 40.5) to (443, 140.5).
     */
    public final Bitmap renderRoundedBadge(int w, int h, Canvas targetCanvas,
                                                  StaticLayout text, LayerModel layer) {
        int pad = (int) (w * 0.2f);
        int vPad = (int) (h * 0.75f);
        float blur = 0.015f;
        if (layer.styleInfo != null) {
            blur = layer.styleInfo.blur;
        }
        int offset = Math.round(blur * w);
        Bitmap result = Bitmap.createBitmap(w + pad + offset, h + vPad + offset, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        float centerX = result.getWidth() * 0.5f - (w * 0.5f);
        float centerY = result.getHeight() * 0.5f - (h * 0.5f);
        paint.setAlpha(layer.alpha);
        float rightX = canvas.getWidth() - centerX;
        float bottomY = canvas.getHeight() - centerY;
        if (layer.shadowInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.shadowInfo));
            canvas.drawRect(new RectF(centerX, centerY, rightX, bottomY), paint);
        }
        paint.setStrokeWidth(offset);
        paint.setStyle(Paint.Style.STROKE);
        if (layer.styleInfo != null) {
            paint.setShader(GradientFactory.createColorGradient(w, h, layer.styleInfo.color));
            canvas.drawRect(new RectF(offset, offset, canvas.getWidth() - offset, canvas.getHeight() - offset), paint);
        }
        if (targetCanvas != null && text != null) {
            // Text is centred in the filled rectangle: x 43 and y 40.5 + (100 - textHeight) / 2,
            // truncated.
            int drawCenterY = (int) (centerY + (bottomY - centerY - text.getHeight()) * 0.5f);
            int drawCenterX = (int) (centerX + (rightX - centerX - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, drawCenterX, drawCenterY);
        }
        return result;
    }

    /**
     * Draws the standard fill-and-border drawable over a bitmap 8% of the shorter side wider than
     * w; renderStyle ends here when no other type matches. For w 400, h 100 the bitmap is 408x100,
     * the border 100 times styleInfo.blur wide, and text sits 4 pixels in and (100 - textHeight) /
     * 2 down.
     */
    public final Bitmap renderPlain(int w, int h, Canvas targetCanvas,
                                           StaticLayout text, LayerModel layer) {
        int pad = (int) (Math.min(w, h) * 0.08f);

        Bitmap result = Bitmap.createBitmap(w + pad, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        GradientDrawable gradient = buildBackground(canvas, layer);
        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        }
        if (layer.styleInfo != null) {
            gradient.setStroke((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.blur),
                    Color.parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);
        if (targetCanvas != null && text != null) {
            int centerY = (int) ((canvas.getHeight() - text.getHeight()) * 0.5f);
            int centerX = (int) ((canvas.getWidth() - w) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Same drawing as renderPlain on a bitmap of exactly w by h with no text placement; the
     * trapezoid routines call it and then erase parts of the result, relying on canvas being left
     * bound to the returned bitmap.
     */
    public final Bitmap renderBackground(LayerModel layer, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        GradientDrawable gradient = buildBackground(canvas, layer);
        if (layer.shadowInfo != null) {
            gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        }
        if (layer.styleInfo != null) {
            gradient.setStroke((int) (Math.min(canvas.getWidth(), canvas.getHeight()) * layer.styleInfo.blur),
                    Color.parseColor(layer.styleInfo.color.getStartColor()));
        }
        gradient.setAlpha(layer.alpha);
        gradient.draw(canvas);
        return result;
    }

    /**
     * Strokes two nested rectangles, an outer one in the shadow gradient with width outer =
     * shorter side times styleInfo.blur, and an inner 1%-wide one in the style gradient set in by
     * three outer widths plus the inner width. For w 400, h 100 and blur 0.05: outer 5, inner 1,
     * bitmap 442x142, outer rectangle (5,5) to (437,137), inner (16,16) to (426,126).
     */
    public final Bitmap renderDoubleFrame(int w, int h, Canvas targetCanvas,
                                                 StaticLayout text, LayerModel layer) {
        int outer = (int) (Math.min(w, h) * layer.styleInfo.blur);
        int inner = (int) (Math.min(w, h) * 0.01f);
        int pad = outer * 2 + (int) (w * 0.08f);
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outer);
        paint.setAlpha(layer.alpha);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), layer.shadowInfo));
        canvas.drawRect(new Rect(outer, outer, canvas.getWidth() - outer, canvas.getHeight() - outer), paint);
        paint.setStrokeWidth(inner);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), layer.styleInfo.color));
        int xOff2 = outer * 3 + inner;
        int right = canvas.getWidth() - xOff2;
        int bottom = canvas.getHeight() - xOff2;
        canvas.drawRect(new Rect(xOff2, xOff2, right, bottom), paint);
        if (targetCanvas != null && text != null) {
            // updateY = (110 - textHeight) / 2 + 16 and updateX = (410 - 400) / 2 + 16 = 21.
            int centerY = (int) ((bottom - xOff2 - text.getHeight()) * 0.5f + xOff2);
            int centerX = (int) ((right - xOff2 - w) * 0.5f + xOff2);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills two rounded-corner quadrilaterals, a shadow-gradient one covering most of the bitmap
     * and a differently tilted style-gradient one over it, so the shadow colour shows along parts
     * of the edges. It takes no text layout and positions the target canvas using h in place of a
     * text height. For w 400, h 100 and blur 0.05: blur 10, pad 98, bitmap 498x198, and the
     * offsets come to (14, 56).
     */
    public final Bitmap renderLeafShape(LayerModel layer, int w, int h, Canvas targetCanvas) {
        int blur = (int) (Math.min(w, h) * layer.styleInfo.blur) * 2;
        int pad = (int) (w * 0.22f) + blur;
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        path.reset();
        paint.setAntiAlias(true);
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        paint.setShader(GradientFactory.createColorGradient(
                canvas.getWidth(), canvas.getHeight(), layer.shadowInfo));
        // CornerPathEffect rounds each corner of both paths with a radius of 4% of the shorter
        // side, 4 pixels for 400x100.
        paint.setPathEffect(new CornerPathEffect(Math.min(w, h) * 0.04f));
        float left = width * 0.01f;
        float top = height * 0.15f;
        path.moveTo(0, top);
        path.lineTo(width, 0);
        path.lineTo(width * 0.97f, height);
        path.lineTo(width * 0.03f, height);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(GradientFactory.createColorGradient(
                canvas.getWidth(), canvas.getHeight(), layer.styleInfo.color));
        path.reset();
        float right = width * 0.85f;
        float bottom = height * 0.93f;
        path.moveTo(left, height * 0.05f);
        path.lineTo(width, top);
        path.lineTo(right, bottom);
        path.lineTo(width * 0.05f, height);
        path.close();
        canvas.drawPath(path, paint);
        if (targetCanvas != null) {
            int centerX = (int) ((right - left - w) * 0.5f + left);
            int centerY = (int) ((bottom - top - h) * 0.5f + top);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Fills the whole bitmap with the shadow gradient through buildBackground, then strokes a
     * style-gradient rectangle that surrounds the central w by h area at a distance of offset. pad
     * is 18% of w plus two offsets: for w 400, h 100 and blur 0.05 the bitmap is 482x182 and the
     * rectangle runs (36,36) to (446,146).
     */
    public final Bitmap renderInsetFrame(int w, int h, Canvas targetCanvas,
                                                StaticLayout text, LayerModel layer) {
        int offset = layer.styleInfo != null ? (int) (Math.min(w, h) * layer.styleInfo.blur) : 0;
        int pad = (int) (w * 0.18f) + offset * 2;
        Bitmap result = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        paint.reset();
        paint.setAntiAlias(true);
        GradientDrawable gradient = buildBackground(canvas, layer);
        gradient.setAlpha(layer.alpha);
        gradient.setColors(new int[] { Color.parseColor(layer.shadowInfo.getStartColor()), Color.parseColor(layer.shadowInfo.getEndColor()) });
        gradient.draw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(offset);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), layer.styleInfo.color));
        float x = (canvas.getWidth() - w) * 0.5f - offset;
        float y = (canvas.getHeight() - h) * 0.5f - offset;
        canvas.drawRect(new RectF(x, y, canvas.getWidth() - x, canvas.getHeight() - y), paint);
        if (targetCanvas != null && text != null) {
            // updateX = 36 + (410 - 400) / 2 = 41 and updateY = 36 + (110 - textHeight) / 2.
            int centerX = (int) (x + (canvas.getWidth() - x - x - w) * 0.5f);
            int centerY = (int) (y + (canvas.getHeight() - y - y - text.getHeight()) * 0.5f);
            drawBitmapAt(targetCanvas, result, centerX, centerY);
        }
        return result;
    }

    /**
     * Builds, without drawing or setting alpha, a linear two-colour rectangle from color; the
     * parameters come in the order right, bottom, top, left, not the order setBounds takes them.
     */
    public static GradientDrawable buildGradientRect(GradientSpec color, int right, int bottom,
                                                      int top, int left) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColors(new int[] { Color.parseColor(color.getStartColor()), Color.parseColor(color.getEndColor()) });
        gradient.setBounds(left, top, right, bottom);
        return gradient;
    }

    /**
     * Builds, without drawing, a rectangle filled solidly with color's start colour, both stops
     * being the same, and stroked in its end colour with a width of 5% of bottom, so bottom 200
     * gives a 10-pixel stroke. The left bound is fixed at 0.
     */
    public static GradientDrawable buildStrokedGradient(GradientSpec color, int right, int bottom, int top) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColors(new int[] { Color.parseColor(color.getStartColor()), Color.parseColor(color.getStartColor()) });
        gradient.setStroke((int) (bottom * 0.05f), Color.parseColor(color.getEndColor()));
        gradient.setBounds(0, top, right, bottom);
        return gradient;
    }

    /** Points the target canvas at the bitmap and moves its origin to (x, y). */
    public static void drawBitmapAt(Canvas targetCanvas, Bitmap bitmap, float x, float y) {
        // A null target is ignored. Callers pass offsets computed so that text drawn at the
        // target's origin after this call sits centred in the drawn shape.
        if (targetCanvas != null) {
            targetCanvas.setBitmap(bitmap);
            targetCanvas.translate(x, y);
        }
    }
}
