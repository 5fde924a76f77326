/*
 * Renders a text label, an icon and a background shape into one bitmap, which the layer then draws
 * through its transform matrix. Two constructors render at once, and the one taking a bitmap uses
 * that bitmap as it is. clearBitmap renders again after the layer changes. renderBitmap styles
 * textPaint from the ShapeLayer's text style, builds one of three tiling backgrounds with the
 * icon, and draws an optional outline and the text at layoutOffset. It can then add a tinted
 * offset copy, store the result, and reset srcPoints to its bounds, which getWidth and getHeight
 * read. The paints, the path and layoutOffset are fields reused from one render to the next.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import app.fonts.FontProvider;

import app.model.effect.ElementModel;
import app.model.effect.GradientSpec;

import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;
import app.colorpick.TypefaceStyleSpan;

import app.drawing.FontSpec;

import app.drawing.ShapeLayer;

import app.fonts.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer whose whole appearance is cached in bitmap; each constructor multiplies the ratio fields
 * below by the inherited density to get strokeWidth, baseSize and extraWidth.
 */
public final class TextSticker extends Layer {
    /**
     * textSizeRatio and strokeRatio are read only in the constructors; spacingRatio is also read
     * by renderBitmap when placing text for tilings 1 and 2.
     */
    public float textSizeRatio = 0.3f;
    public float strokeRatio = 0.1f;
    public float spacingRatio = 0.8f;

    /**
     * Origin of the text layout inside the bitmap; renderBitmap writes it through the alias
     * iconPosition and then translates the canvas by it.
     */
    public Point layoutOffset = new Point();

    public TextPaint strokePaint;
    public TextPaint textPaint;
    public Path shapePath;
    public Paint shapePaint;

    /**
     * Example: with density 400, strokeWidth is 40, baseSize 120 and extraWidth 96. baseSize is
     * the bitmap height for tilings 1 and 2, and strokeWidth is the side of the square icon.
     */
    public int baseSize;
    public int extraWidth;
    public int strokeWidth;
    public Drawable icon;
    public final FontProvider fontResolver;
    public List<ElementModel> spans = new ArrayList<>();

    /**
     * Current rendered image; renderBitmap replaces it, while clearBitmap and release recycle it.
     */
    public Bitmap bitmap;

    /**
     * Recycles the bitmap and drops textPaint, shapePath and shapePaint; renderBitmap dereferences
     * all three, so it must not run after this.
     */
    @Override
    public final void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        textPaint = null;
        shapePath = null;
        shapePaint = null;
        if (spans != null) spans.clear();
    }

    /**
     * Draws the cached bitmap through the inherited matrix; nothing is drawn while bitmap is null,
     * as after release.
     */
    @Override
    public final void draw(Canvas canvas, Paint drawingPaint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, drawingPaint);
        }
    }

    /**
     * This constructor takes a bitmap that was rendered earlier and does not render again. The
     * corner srcPoints are set to that bitmap's size, so bitmap must not be null.
     */
    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontProvider fontResolver, Bitmap bitmap, Drawable drawable) {
        super(shapeLayer, width, height);

        this.fontResolver = fontResolver;

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePath = new Path();

        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        this.bitmap = bitmap;

        // The sizes are derived here as in the other constructors, so a later clearBitmap renders
        // at the same scale.
        strokeWidth = (int) (strokeRatio * density);
        baseSize = (int) (density * textSizeRatio);
        extraWidth = (int) (baseSize * spacingRatio);

        icon = drawable;

        // srcPoints come from the given bitmap with scale 1, so getWidth and getHeight report its
        // size without any render.
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        scale = 1.0f;

        srcPoints[0] = 0f;
        srcPoints[1] = 0f;
        srcPoints[2] = bitmapWidth;
        srcPoints[3] = 0f;
        srcPoints[4] = bitmapWidth;
        srcPoints[5] = bitmapHeight;
        srcPoints[6] = 0f;
        srcPoints[7] = bitmapHeight;
        srcPoints[8] = 0f;
        srcPoints[8] = 0f;
        dirty = true;
    }

    /**
     * Renders at once with the default empty span list; every paint and the path must exist before
     * renderBitmap, which dereferences them.
     */
    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontProvider fontResolver, Drawable drawable) {
        super(shapeLayer, width, height);

        this.fontResolver = fontResolver;

        icon = drawable;
        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePath = new Path();

        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = (int) (strokeRatio * density);
        baseSize = (int) (textSizeRatio * density);
        extraWidth = (int) (baseSize * spacingRatio);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        renderBitmap();
        dirty = true;
    }

    /**
     * Returns the label's size without drawing. The width is the measured longest line plus half
     * the font spacing, rounded, and the height comes from a StaticLayout wrapped at that width.
     * Example: a 150 px line with 40 px spacing gives width 170. It changes textPaint's colour,
     * shader and size, which renderBitmap sets again before use.
     */
    public final Point measureLayout(ShapeLayer shapeLayer) {
        Typeface typeface;

        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();

        strokePaint.setColor(Color.BLACK);
        strokePaint.setShader(null);
        strokePaint.clearShadowLayer();

        // Any failure in the font lookup falls back to the default bold typeface, so the label
        // still renders.
        try {
            typeface = fontResolver.getTypefaceByName(shapeLayer.textStyle.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(shapeLayer.textStyle.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(shapeLayer.textStyle.bold);
        textPaint.setUnderlineText(shapeLayer.textStyle.underline);

        float longestLineWidth = textPaint.measureText(longestLine(shapeLayer.label));
        int imageWidth = Math.round(longestLineWidth + textPaint.getFontSpacing() / 2);

        StaticLayout layout = StaticLayout.Builder.obtain(shapeLayer.label, 0, shapeLayer.label.length(), textPaint, imageWidth).setAlignment(shapeLayer.textStyle.getAlignment()).setLineSpacing(0, 1).setIncludePad(true).build();
        return new Point(layout.getWidth(), layout.getHeight());
    }

    /**
     * Recycles the current bitmap and renders a new one from the layer's current state; call it
     * after changing the ShapeLayer or the spans.
     */
    public final void clearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        renderBitmap();
    }

    /**
     * Rebuilds bitmap in a fixed order: style and lay out the label, draw the tiling's background
     * and icon, draw the outline and text, optionally compose the offset copy, then store the
     * result. prepare runs first, and getLayer must return a ShapeLayer.
     */
    public final void renderBitmap() {
        StaticLayout layout;

        prepare();
        ShapeLayer item = (ShapeLayer) getLayer();
        // textPaint keeps its colour, shader and shadow from the previous render, including the
        // gradient set in the fontSpec branch, so they are reset before styling.
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();

        Typeface typeface;
        // Same typeface fallback as in measureLayout.
        try {
            typeface = fontResolver.getTypefaceByName(item.textStyle.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(item.textStyle.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setStrikeThruText(item.textStyle.allCaps);
        textPaint.setFakeBoldText(item.textStyle.bold);
        textPaint.setUnderlineText(item.textStyle.underline);


        int imageWidth;
        // The same width rule as measureLayout: the line with the most characters, measured in
        // pixels, plus half the font spacing.
        float fWidth = textPaint.measureText(longestLine(item.label));
        imageWidth = Math.round(fWidth + (textPaint.getFontSpacing() / 2));

        if (item.textStyle.color != null) {
            GradientSpec gradient = item.textStyle.color;
            // When the gradient fields are equal, a plain colour is used with no shader. The
            // shader built otherwise spans the text width and one line height.
            if (StudioUtils.hasEqualFields(gradient)) {
                textPaint.setColor(Color.parseColor(gradient.getStartColor()));
            } else {
                textPaint.setColor(Color.parseColor(gradient.getStartColor()));
                textPaint.setShader(GradientFactory.createColorGradient(imageWidth, Math.round(textPaint.getFontSpacing()), item.textStyle.color));
            }
        }

        // Italic is drawn as a skew of -0.2 on the x axis rather than through an italic typeface.
        if (item.textStyle.italic) {
            textPaint.setTextSkewX(-0.2f);
        } else {
            textPaint.setTextSkewX(0f);
        }

        SpannableString spannableString = new SpannableString(item.label);
        for (ElementModel span : spans) {
            if (span.startTime != -3)
                spannableString.setSpan(new ForegroundColorSpan(span.startTime), span.width, span.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (span.text != null)
                spannableString.setSpan(new TypefaceStyleSpan(fontResolver.getTypefaceByName(span.text)), span.width, span.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (span.scale != -1)
                spannableString.setSpan(new RelativeSizeSpan(span.scale), span.width, span.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(item.label, 0, item.label.length(), textPaint, imageWidth);
        layout = builder.setAlignment(item.textStyle.getAlignment()).setLineSpacing(0, 1).setIncludePad(true).build();

        // iconPosition is the same Point object as layoutOffset, so the position each tiling
        // computes below is the text origin used by the translate later.
        Point iconPosition = layoutOffset;
        int height = layout.getHeight();
        int width = imageWidth;

        // Only tiling values 0, 1 and 2 create newBitmap; for any other value it is still null
        // when the Canvas below is built.
        Bitmap newBitmap = null;
        Canvas canvas;

        // The shared path and paint are cleared so shapes from an earlier render do not carry
        // over.
        shapePaint.clearShadowLayer();
        shapePath.reset();

        // Tiling 0 is s = 0.7 * baseSize high and text width + s + 0.6 * extraWidth wide. Example:
        // width 170, baseSize 120 and extraWidth 96 give s 84 and a 311 x 84 bitmap.
        if (item.tiling == 0) {
            int s = (int) (baseSize * .7f);
            newBitmap = Bitmap.createBitmap(width + s + (int) (extraWidth * .6f), s, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(newBitmap);

            int p = (int) (strokeWidth * .1f);
            int r = (int) (canvas.getWidth() * item.cornerRatio);

            GradientDrawable drawable;

            // A full rounded rectangle in gradientEnd goes first. The gradientMiddle shape drawn
            // over it has square left corners and rounded right ones, with r set to cornerRatio of
            // the bitmap width.
            drawable = FontUtils.getRenderer().buildGradientRect(item.gradientEnd, canvas.getWidth(), canvas.getHeight(), 0, 0);
            drawable.setCornerRadius(r);
            drawable.draw(canvas);

            drawable = FontUtils.getRenderer().buildGradientRect(item.gradientMiddle, canvas.getWidth() - p, canvas.getHeight() - p, p, s);
            drawable.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
            drawable.draw(canvas);

            // r is reused as the icon offset that centres a strokeWidth square in the s-high cell;
            // s 84 with strokeWidth 40 gives bounds 22 to 62.
            r = (int) (s * .5f - strokeWidth * .5f);
            androidx.core.graphics.drawable.DrawableCompat.setTint(icon, Color.parseColor(item.gradientStart.getStartColor()));
            icon.setBounds(r, r, r + strokeWidth, r + strokeWidth);
            icon.draw(canvas);

            // x centres the text on (W + s) / 2, the middle of the span right of the icon cell. y
            // centres the layout on the bitmap height, which does not follow the text, so taller
            // text gets a negative y. Example: W 311, s 84 and width 170 give x 112.
            iconPosition.x = (int) (((newBitmap.getWidth() + s) * .5f) - (width * .5f));
            iconPosition.y = (int) ((newBitmap.getHeight() * .5f) - (height * .5f));
        }

        // Tiling 1 is baseSize high and text width + baseSize + extraWidth wide, with a stroked
        // rounded gradientEnd rectangle and a slanted divider line.
        if (item.tiling == 1) {
            newBitmap = Bitmap.createBitmap(width + baseSize + extraWidth, baseSize, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(newBitmap);

            int p = (int) (strokeWidth * .3f);
            int r = (int) (canvas.getWidth() * item.cornerRatio);

            GradientDrawable mDrawable;

            mDrawable = FontUtils.getRenderer().buildStrokedGradient(item.gradientEnd, canvas.getWidth(), canvas.getHeight() - p, p);
            mDrawable.setCornerRadius(r);
            mDrawable.draw(canvas);

            // Centres the icon in the baseSize square at the left; baseSize 120 with strokeWidth
            // 40 gives r 40.
            r = (int) (baseSize * .5f - strokeWidth * .5f);

            androidx.core.graphics.drawable.DrawableCompat.setTint(icon, Color.parseColor(item.gradientStart.getStartColor()));
            icon.setBounds(r, r, r + strokeWidth, r + strokeWidth);
            icon.draw(canvas);

            shapePaint.setStrokeWidth(strokeWidth * .1f);
            shapePaint.setColor(Color.parseColor(item.gradientEnd.getEndColor()));
            // The divider runs from 0.7 * baseSize at the bottom to 1.2 * baseSize at the top, 84
            // to 144 for baseSize 120, in gradientEnd's end colour.
            canvas.drawLine(baseSize * .7f, newBitmap.getHeight(), baseSize + 0.2f * baseSize, 0f, shapePaint);

            // Centres the text between x = spacingRatio * baseSize and the right edge, and on the
            // baseSize height.
            iconPosition.x = (int) (((newBitmap.getWidth() + baseSize * spacingRatio) * .5f) - (width * .5f));
            iconPosition.y = (int) (baseSize * .5f - (height * .5f));
        }

        // Tiling 2 outlines a parallelogram slanted by skew, a tenth of the bitmap width, then
        // fills an icon cell and a text cell inside it.
        if (item.tiling == 2) {
            newBitmap = Bitmap.createBitmap(width + baseSize + extraWidth, baseSize, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(newBitmap);

            int p = (int) (strokeWidth * 0.1f);
            // p is a tenth of strokeWidth and the cells are inset by 3p; strokeWidth 40 gives p 4
            // and inset 12.
            int inset = p * 3;
            float skew = canvas.getWidth() * 0.1f;

            shapePaint.setStrokeWidth(p);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setShader(GradientFactory.createColorGradient(
                    newBitmap.getWidth(), newBitmap.getHeight(),
                    item.gradientEnd));
            shapePath.moveTo(0, newBitmap.getHeight());
            shapePath.lineTo(skew, 0);
            shapePath.lineTo(canvas.getWidth(), 0);
            shapePath.lineTo(canvas.getWidth() - skew, canvas.getHeight());
            shapePath.lineTo(0, newBitmap.getHeight());
            shapePath.close();

            canvas.drawPath(shapePath, shapePaint);

            // Switching to FILL keeps the gradientEnd shader, so the icon cell is filled with the
            // outline's gradient.
            shapePaint.setStyle(Paint.Style.FILL);

            // Icon cell, filled with the outline gradient
            shapePath.reset();
            shapePath.moveTo(inset * 0.5f + skew, newBitmap.getHeight() - inset);
            shapePath.lineTo(inset * 0.5f + skew, inset);
            shapePath.lineTo(baseSize + skew, inset);
            shapePath.lineTo(baseSize, canvas.getHeight() - inset);
            shapePath.lineTo(inset, newBitmap.getHeight() - inset);
            shapePath.close();

            canvas.drawPath(shapePath, shapePaint);

            // The text cell runs from baseSize + inset to the slanted right side and takes the
            // gradientMiddle shader.
            shapePaint.setShader(GradientFactory.createColorGradient(newBitmap.getWidth(), newBitmap.getHeight(), item.gradientMiddle));

            shapePath.reset();
            shapePath.moveTo(baseSize + inset, newBitmap.getHeight() - inset);
            shapePath.lineTo(newBitmap.getWidth() - skew - 0.5f * inset, newBitmap.getHeight() - inset);
            shapePath.lineTo(newBitmap.getWidth() - skew - 0.5f * inset, inset);
            shapePath.lineTo(baseSize + skew + inset, inset);
            shapePath.lineTo(baseSize + inset, newBitmap.getHeight() - inset);
            shapePath.close();

            canvas.drawPath(shapePath, shapePaint);

            // The icon's x centres it on (inset + baseSize + skew) / 2 within the slanted icon
            // cell, and its y centres it on the bitmap height.
            int r = (int) ((inset + baseSize + skew) * .5f - strokeWidth * .5f);
            int b = (int) (newBitmap.getHeight() * .5f - strokeWidth * .5f);
            androidx.core.graphics.drawable.DrawableCompat.setTint(icon, Color.parseColor(item.gradientStart.getStartColor()));
            icon.setBounds(r, b, r + strokeWidth, b + strokeWidth);
            icon.draw(canvas);

            // Centres the text on the midpoint of baseSize + spacingRatio and the bitmap width.
            iconPosition.x = (int) (((baseSize + spacingRatio + newBitmap.getWidth()) * .5f) - (width * .5f));
            iconPosition.y = (int) (newBitmap.getHeight() * .5f - (height * .5f));
        }

        // A second canvas on the same bitmap is translated to the text origin so that the outline
        // and fill layouts both land there; restore undoes the translate.
        Canvas mC = new Canvas(newBitmap);
        mC.save();
        mC.translate(layoutOffset.x, layoutOffset.y);

        // The outline is a second layout of the label drawn with FILL_AND_STROKE before the fill,
        // so the fill covers its inner part. It is drawn only when stroke.blur is positive and
        // preview is false. Its size, typeface, bold, underline and skew are copied from textPaint
        // so the glyphs line up.
        if (item.textStyle.stroke != null) {
            if (item.textStyle.stroke.blur > 0 && !preview) {
                strokePaint.setTextSize(textPaint.getTextSize());
                strokePaint.setTypeface(typeface);
                strokePaint.setFakeBoldText(item.textStyle.bold);
                strokePaint.setUnderlineText(item.textStyle.underline);
                strokePaint.setTextSkewX(textPaint.getTextSkewX());
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setStrokeWidth(item.textStyle.stroke.blur * density);

                if (item.textStyle.stroke.color != null) {
                    strokePaint.setColor(Color.parseColor(item.textStyle.stroke.color.getStartColor()));
                    // The outline gradient spans a square whose side is the layout height.
                    strokePaint.setShader(GradientFactory.createColorGradient(layout.getHeight(), layout.getHeight(), item.textStyle.stroke.color));
                } else {
                    strokePaint.setShader(null);
                    strokePaint.clearShadowLayer();
                    strokePaint.setColor(Color.BLACK);
                }

                StaticLayout.Builder strokeLayoutBuilder = StaticLayout.Builder.obtain(item.label, 0, item.label.length(), strokePaint, imageWidth);
                StaticLayout strokeLayout = strokeLayoutBuilder.setAlignment(item.textStyle.getAlignment()).setLineSpacing(0, 1).setIncludePad(true).build();
                strokeLayout.draw(mC);
            }
        }

        // The text fill is drawn last, over the background, icon and outline.
        layout.draw(mC);
        mC.restore();

        FontSpec fontSpec = item.fontSpec;

        // The offset copy is skipped in preview.
        if (fontSpec != null && !preview) {
            // Tinted, offset copy of the rendered image drawn behind the original
            GradientSpec useGradient = fontSpec.font;

            // The offsets are fractions of the image size and may be negative. Example: height 80
            // with maxSize -0.25 gives -20, height2 120 and top 20, so the copy is drawn at y 0,
            // above the original.
            int nOffsetX = (int) (fontSpec.stepSize * newBitmap.getWidth());
            int nOffsetY = (int) (fontSpec.maxSize * newBitmap.getHeight());

            // The canvas grows by twice the absolute offset on each axis so the shifted copy fits
            // whatever the sign of the offset. Example: a 200x80 image with stepSize 0.1 gives an
            // offset of 20 and a 240 wide canvas.
            int width2 = newBitmap.getWidth() + 2 * Math.abs(nOffsetX);
            int height2 = newBitmap.getHeight() + 2 * Math.abs(nOffsetY);

            // Half the extra space goes on each side, so the original sits centred and the copy
            // lands offset from it. With 40 extra pixels the original starts at x 20.
            int canvas2Left = (width2 - newBitmap.getWidth()) / 2;
            int canvas2Top = (height2 - newBitmap.getHeight()) / 2;

            Bitmap newbie;

            // A mutable copy of the whole image, background included, becomes the source of the
            // tinted copy.
            Bitmap shadowBitmap = newBitmap.copy(newBitmap.getConfig(), true);
            canvas = new Canvas(shadowBitmap);

            textPaint.clearShadowLayer();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setMaskFilter(null);
            // SRC_IN keeps each pixel's alpha and replaces its colour with the gradient, turning
            // the copy into a one-gradient silhouette.
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            textPaint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), useGradient));

            Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(bounds, textPaint);

            // The transfer mode is cleared so that later draws with textPaint composite normally.
            textPaint.setXfermode(null);

            textPaint.setShader(GradientFactory.createColorGradient(newBitmap.getWidth(), newBitmap.getHeight(), useGradient));
            // The tinted copy is drawn with alpha fontSpec.limit, then the original is drawn over
            // it at full opacity with no paint.
            textPaint.setAlpha(fontSpec.limit);

            newbie = Bitmap.createBitmap(width2, height2, newBitmap.getConfig());
            canvas = new Canvas(newbie);

            textPaint.setMaskFilter(null);
            canvas.drawBitmap(shadowBitmap, canvas2Left + nOffsetX, canvas2Top + nOffsetY, textPaint);
            canvas.drawBitmap(newBitmap, canvas2Left, canvas2Top, null);

            textPaint.setMaskFilter(null);
            // Alpha is set back to 255 because textPaint is reused by the next render.
            textPaint.setAlpha(255);

            try {
                // Both source images are recycled; only newbie is kept as the result.
                if (!newBitmap.isRecycled())
                    newBitmap.recycle();
                if (!shadowBitmap.isRecycled())
                    shadowBitmap.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This reads the size after newBitmap has been recycled. The srcPoints written here are
            // overwritten again once the new bitmap is stored below.
            float lastWidth = (float) newBitmap.getWidth();
            float lastHeight = (float) newBitmap.getHeight();

            srcPoints[0] = (float) canvas2Left;
            srcPoints[1] = (float) canvas2Top;
            srcPoints[2] = lastWidth + canvas2Left;
            srcPoints[3] = (float) canvas2Top;
            srcPoints[4] = lastWidth + canvas2Left;
            srcPoints[5] = lastHeight + canvas2Top;
            srcPoints[6] = (float) canvas2Left;
            srcPoints[7] = lastHeight + canvas2Top;
            srcPoints[8] = (float) canvas2Left;
            srcPoints[9] = (float) canvas2Top;
            newBitmap = newbie;

        } else {
            float lastWidth = (float) newBitmap.getWidth();
            float lastHeight = (float) newBitmap.getHeight();


            srcPoints[0] = 0f;
            srcPoints[1] = 0f;
            srcPoints[2] = lastWidth;
            srcPoints[3] = 0f;
            srcPoints[4] = lastWidth;
            srcPoints[5] = lastHeight;
            srcPoints[6] = 0f;
            srcPoints[7] = lastHeight;
            srcPoints[8] = 0f;
            srcPoints[9] = 0f;
        }

        // The old bitmap is recycled unless it is the same object, so each render leaves one live
        // bitmap in this sticker.
        if (bitmap != null) {
            if (bitmap != newBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        bitmap = newBitmap;

        // The inherited width and height take the final bitmap's size, including any fontSpec
        // margins.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        scale = 1.0f;

        // The corner srcPoints always follow the final bitmap, so any value set in the two branches
        // above is replaced. Each corner is an x, y pair in clockwise order from the top left, and
        // srcPoints 8 and 9 repeat the start.
        srcPoints[0] = 0f;
        srcPoints[1] = 0f;
        srcPoints[2] = width;
        srcPoints[3] = 0f;
        srcPoints[4] = width;
        srcPoints[5] = height;
        srcPoints[6] = 0f;
        srcPoints[7] = height;
        srcPoints[8] = 0f;
        srcPoints[9] = 0f;
    }

    public TextSticker(ShapeLayer shapeLayer, int width, int height, FontProvider fontResolver, ArrayList<ElementModel> spanModels, Drawable drawable) {
        super(shapeLayer, width, height);

        this.fontResolver = fontResolver;
        this.icon = drawable;

        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = (int) (strokeRatio * density);
        baseSize = (int) (textSizeRatio * density);

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        extraWidth = (int) (baseSize * spacingRatio);
        shapePath = new Path();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        spans = spanModels;

        renderBitmap();
        dirty = true;
    }

    /**
     * Returns the line with the most characters, and on ties the earlier one; "ab\ncde\nfg" gives
     * "cde". An empty string gives "", but a string made only of newlines splits into no elements,
     * and lines[0] then throws.
     */
    public final String longestLine(String string) {
        String[] lines = string.split("\n");
        int longestIndex = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[longestIndex].length() < lines[i].length()) {
                longestIndex = i;
            }
        }
        return lines[longestIndex];
    }

    /**
     * Text origin y from the last render.
     */
    public final int getLayoutOffsetY() {
        return layoutOffset.y;
    }

    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Same object as getBitmap; there is no separate working copy.
     */
    @Override
    public final Bitmap getWorkBitmap() {
        return bitmap;
    }

    /**
     * Bottom right y minus top right y, which equals the bitmap height once renderBitmap has set
     * srcPoints; 0 when srcPoints is null.
     */
    @Override
    public final int getHeight() {
        if (srcPoints != null)
            return (int) (srcPoints[5] - srcPoints[3]);
        return 0;
    }

    @Override
    public final app.drawing.Layer getLayer() {
        return (ShapeLayer) layer;
    }

    @Override
    public final int getWidth() {
        // This subtracts srcPoints[1], which is the top left y, from the top right x. It equals the
        // width only while both top corners sit at the origin row.
        if (srcPoints != null)
            return (int) (srcPoints[2] - srcPoints[1]);
        return 0;
    }

    @Override
    public final int getZOrder() {
        return zOrder;
    }

    /**
     * Same object as getLayer, typed as ShapeLayer.
     */
    public final ShapeLayer getItem() {
        return (ShapeLayer) layer;
    }

}
