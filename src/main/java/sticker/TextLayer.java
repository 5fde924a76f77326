/*
 * Turns a text model (app.drawing.TextLayer) into a drawable layer. It measures and wraps the
 * model's label with a StaticLayout, renders the label and its segment icons into a bitmap, and
 * draws that bitmap through the inherited matrix, with an optional blurred alpha shadow.
 * layoutText and updateWidth pass width results to the model as fractions of canvasWidth, in
 * letterSpacing and offsetX, and updateBitmap reads them back to set up the paint. refresh frees
 * the current bitmap and calls updateBitmap, which configures the shared textPaint, calls
 * createTextBitmap, installs the result and resets scale and srcPoints to its size. textPaint,
 * bitmap and shadowBitmap are shared mutable state: release drops them, layoutText and
 * updateBitmap recreate the paint when needed, and draw skips while there is no bitmap.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import app.fonts.FontProvider;

import app.model.effect.GradientSpec;
import app.model.effect.LabelInfo;
import app.model.effect.LayerModel;
import app.model.effect.RotationState;
import app.model.effect.ShadowModel;

import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;

/**
 * Each cast of the inherited layer field to app.drawing.TextLayer relies on both constructors
 * passing a model of that type to super.
 */
public final class TextLayer extends Layer {

    // --- Fields ---

    public StaticLayout layout;
    /**
     * One paint is shared by layoutText, updateBitmap and createTextBitmap. Typeface, size, color,
     * shader, style and shadow layer carry over from one call to the next, so each path sets what
     * it needs before using it.
     */
    public TextPaint textPaint;

    /**
     * Font for segment icon glyphs, loaded by createTextBitmap on first need and reused by later
     * renders.
     */
    public Typeface iconTypeface = null;
    /**
     * Source of every typeface used here; copy() hands the same loader to the new layer.
     */
    public final FontProvider fontLoader;

    /**
     * Current rendered text. updateBitmap replaces it, and refresh and release recycle it; draw
     * does nothing while it is null.
     */
    public Bitmap bitmap;
    /**
     * Alpha mask made from bitmap by draw on first use. updateBitmap frees it when it installs a
     * new bitmap, so the next draw builds it again from the current bitmap.
     */
    public Bitmap shadowBitmap;
    public Bitmap spareBitmap = null;

    /**
     * Set by rewrapLines and cleared by markClean.
     */
    public boolean textChanged;
    /**
     * updateBitmap sets this from whether the model has a textShadow. It chooses between the
     * blurred shadow pass in draw and the paint shadow layer baked into the text.
     */
    public boolean hasShadow;

    // --- Constructors ---

    public TextLayer(app.drawing.TextLayer textLayer, int viewWidth, int viewHeight,
                     FontProvider fontProvider) {
        // No bitmap exists yet after this constructor, so draw skips the layer until refresh or
        // updateBitmap renders one.
        super(textLayer, viewWidth, viewHeight);

        fontLoader = fontProvider;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        textPaint = new TextPaint(1);
        ((app.drawing.TextLayer) this.layer).text =
                ((app.drawing.TextLayer) this.layer).label;

        // The label has just been copied into text, which measureLineWidth and the line-count
        // checks read later.
        dirty = true;
    }

    /**
     * Takes initialBitmap as the rendered image instead of drawing text; copy() uses this path.
     * initialBitmap must not be null, because its size is read at once.
     */
    public TextLayer(app.drawing.TextLayer textLayer, int viewWidth, int viewHeight,
                     FontProvider fontProvider, Bitmap initialBitmap) {
        super(textLayer, viewWidth, viewHeight);

        fontLoader = fontProvider;
        textPaint = new TextPaint(1);
        bitmap = initialBitmap;

        float w = initialBitmap.getWidth();
        float h = initialBitmap.getHeight();

        // srcPoints holds x,y pairs for the four srcPoints of the bitmap, clockwise from the top left,
        // then the origin again.
        scale = 1.0f;
        // For a 200×80 bitmap the points are (0,0), (200,0), (200,80), (0,80) and back to (0,0).
        srcPoints[0] = 0.0f;
        srcPoints[1] = 0.0f;
        srcPoints[2] = w;
        srcPoints[3] = 0.0f;
        srcPoints[4] = w;
        srcPoints[5] = h;
        srcPoints[6] = 0.0f;
        srcPoints[7] = h;
        srcPoints[8] = 0.0f;
        srcPoints[9] = 0.0f;

        dirty = true;
        ((app.drawing.TextLayer) this.layer).text =
                ((app.drawing.TextLayer) this.layer).label;
    }

    // --- Lifecycle ---

    @Override
    public void release() {
        // A bitmap is recycled and its field nulled only when it is still live, so recycle is
        // never called twice. textPaint is dropped as well; layoutText and updateBitmap build a
        // new one if the layer is used again.
        Bitmap mainBitmap = bitmap;
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        Bitmap shadow = shadowBitmap;
        if (shadow != null && !shadow.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        spareBitmap = null;
        textPaint = null;
    }

    /**
     * Draws the blurred shadow pass only when all four hold: the model has an outline,
     * updateBitmap found a textShadow, a paint was given, and preview is off. In every other case
     * any cached mask is freed.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bitmap == null) {
            return;
        }

        ShadowModel shadow = ((app.drawing.TextLayer) layer).outline;
        Bitmap newShadow;

        if (shadow != null && hasShadow && paint != null && !preview) {
            if (shadowBitmap == null) {
                // extractAlpha keeps only the alpha channel. Drawn with a paint, such a mask takes
                // the paint's color, which is why the outline color is set just before the draw.
                shadowBitmap = bitmap.extractAlpha();
            }

            // The caller's paint is borrowed. Its color is restored and its mask filter cleared
            // afterwards, so the main bitmap below is drawn without the blur.
            int savedColor = paint.getColor();
            paint.setColor(Color.parseColor(
                    ((app.drawing.TextLayer) layer).outline.color.getStartColor()));

            // The blur radius scales with bitmap width: blur 0.05 on a 400 px bitmap gives a 20 px
            // radius.
            paint.setMaskFilter(new BlurMaskFilter(
                    ((app.drawing.TextLayer) layer).outline.blur * bitmap.getWidth(),
                    BlurMaskFilter.Blur.NORMAL));

            canvas.drawBitmap(shadowBitmap, matrix, paint);
            paint.setMaskFilter(null);
            paint.setColor(savedColor);
        } else {
            // No shadow is wanted now, so the cached mask is freed and will be rebuilt from the
            // current bitmap if the shadow returns.
            newShadow = shadowBitmap;
            if (newShadow != null) {
                if (!newShadow.isRecycled()) {
                    shadowBitmap.recycle();
                }
                shadowBitmap = null;
            }
        }

        // The main bitmap is drawn last, so it sits on top of the shadow.
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    // --- Text Metrics ---

    public void layoutText(app.drawing.TextLayer textLayer) {
        // Lays the model out with a StaticLayout and stores the widest line, as a fraction of
        // canvasWidth, in letterSpacing. updateBitmap then uses that value instead of measuring
        // only the first line.
        if (textPaint == null) {
            textPaint = new TextPaint(1);
        }

        // An angle above 0 counts as rotated. Rotated text, like text whose underline flag
        // rewrapLines or updateWidth has set, skips the 90% canvas cap below.
        RotationState rotation = ((app.drawing.TextLayer) layer).textStyle.background;
        boolean isRotated = (rotation != null && rotation.angle > 0.0f);

        // -16777216 is 0xFF000000, opaque black. Clearing the shader and shadow layer keeps
        // leftovers from the last render on this shared paint out of the measurement.
        textPaint.setColor(-16777216);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();

        Typeface typeface;

        // Any failure loading the named font falls back to Typeface.DEFAULT_BOLD, so the layout
        // still gets built.
        try {
            typeface = fontLoader.getTypefaceByName(textLayer.textStyle.fontName);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            e.printStackTrace();
        }

        textPaint.setStyle(Paint.Style.FILL);
        // The model's fontSize is multiplied by the inherited density before it is applied.
        textPaint.setTextSize(textLayer.textStyle.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(textLayer.textStyle.bold);
        textPaint.setStrikeThruText(textLayer.textStyle.allCaps);
        textPaint.setUnderlineText(textLayer.textStyle.underline);

        // Only the first line is measured; getMargin is added on top of it.
        float measuredWidth = measureLineWidth(textLayer.text);
        int naturalWidth = (int) (getMargin() + measuredWidth);

        int desiredWidth;
        if (isRotated || ((app.drawing.TextLayer) layer).underline) {
            desiredWidth = naturalWidth;
        } else {
            // Example: canvasWidth 1000 and a first line of 950 px give a margin of round(21.45) =
            // 21 and a natural width of 971. Unless the text is rotated or rewrapped, that is
            // capped to min(971, 900) = 900.
            float maxWidth = canvasWidth * 0.9f;
            desiredWidth = (int) Math.min(naturalWidth, maxWidth);
        }

        // offsetX is a fraction of the layer width, as updateWidth stores it. For example, 0.1 on
        // a 300 px layer adds 30 px.
        int widthWithOffset = (int) (desiredWidth + textLayer.offsetX * canvasWidth);
        // When the offset pushes the width below 1 px, the width of one "A" is used instead, so
        // the layout always gets a positive width.
        int minWidth = (int) textPaint.measureText("A");
        if (widthWithOffset < 1) {
            widthWithOffset = minWidth;
        }

        int wrapWidth;
        // For text with several explicit lines, the wrap width never drops below desiredWidth, so
        // a negative offset cannot squeeze them. Single-line text follows the offset directly.
        if (textLayer.text.split("\n").length > 1) {
            wrapWidth = (widthWithOffset >= desiredWidth) ? widthWithOffset : desiredWidth;
        } else {
            wrapWidth = widthWithOffset;
        }

        // Italic is imitated with a horizontal skew of -0.2, which leans the glyphs to the right.
        float skewX = textLayer.textStyle.italic ? -0.2f : 0.0f;
        textPaint.setTextSkewX(skewX);

        // Non-centered text with a style shadow model loses 4% of the natural width: 971 gives 38
        // px.
        int leftPadding = 0;
        if (textLayer.textStyle.getAlignment() != Layout.Alignment.ALIGN_CENTER
                && textLayer.textStyle.shadow != null) {
            leftPadding = (int) (naturalWidth * 0.04f);
        }

        int rightPadding = 0;
        LayerModel style = ((app.drawing.TextLayer) layer).textStyle.shadow;
        // A shadow model of type 15 takes another 6% of wrapWidth: 900 gives 54, so layoutWidth is
        // 900 - 38 - 54 = 808.
        if (style != null && style.type == 15) {
            rightPadding = (int) (wrapWidth * 0.06f);
        }

        int layoutWidth = wrapWidth - leftPadding - rightPadding;

        // The layout wraps label, while the widths above were measured from text. The two strings
        // differ after rewrapLines or updateWidth has changed label.
        String text = textLayer.label;
        // A spacing multiplier of 1 with no extra spacing, plus includePad, keeps the font's own
        // top and bottom padding in the layout height.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, layoutWidth)
                .setAlignment(textLayer.textStyle.getAlignment())
                .setLineSpacing(0.0f, 1.0f)
                .setIncludePad(true)
                .build();

        // Example: a widest line of 780 px on a 1000 px canvas stores 0.78. updateBitmap turns
        // this back into round(0.78 × 1000) = 780.
        float maxLineWidth = 0.0f;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxLineWidth = Math.max(layout.getLineWidth(i), maxLineWidth);
        }

        ((app.drawing.TextLayer) layer).letterSpacing = maxLineWidth / canvasWidth;
    }

    public void rewrapLines() {
        // Turns the soft wraps of the current layout into hard newlines in label, so later renders
        // keep the breaks the layout chose. The flags are set before the early returns, so they
        // change even when label does not. The old label is kept in fontName, and updateWidth
        // restores it from there.
        textChanged = true;
        ((app.drawing.TextLayer) layer).underline = true;

        String label = ((app.drawing.TextLayer) layer).label;
        if (label == null) {
            return;
        }

        // split drops trailing empty strings, so "a\n" counts as one line. When the layout's line
        // count matches this number, nothing is rewrapped.
        int originalLineCount = label.split("\n").length;
        StaticLayout currentLayout = layout;
        if (currentLayout == null || currentLayout.getLineCount() == originalLineCount) {
            return;
        }

        // Replacing each newline with one space keeps the length unchanged. The layout's line
        // offsets line up with this string only while its length equals that of the string the
        // layout was built from.
        StringBuilder wrapped = new StringBuilder();
        ((app.drawing.TextLayer) layer).fontName = label;
        ((app.drawing.TextLayer) layer).label =
                ((app.drawing.TextLayer) layer).text.replace("\n", " ");

        // Each line is trimmed, which drops the space where a wrap fell, and the lines are joined
        // with \n without a trailing newline. Layout lines "hello " and "world" become
        // "hello\nworld".
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            wrapped.append(
                    ((app.drawing.TextLayer) layer).label
                            .substring(lineStart, lineEnd)
                            .trim());
            if (i != layout.getLineCount() - 1) {
                wrapped.append("\n");
            }
        }

        ((app.drawing.TextLayer) layer).label = wrapped.toString();
    }

    // Horizontal padding added to the measured text width.
    public float getMargin() {
        // About 2.1% of canvasWidth, rounded: 21 px on a 1000 px canvas.
        return Math.round(0.021446628f * canvasWidth);
    }

    /**
     * Returns the rounded width of the first line only; later lines are ignored. An empty string
     * splits into one empty line, so the result is 0.
     */
    public int measureLineWidth(String text) {
        String[] lines = text.split("\n");
        return Math.round(textPaint.measureText(lines[0]));
    }

    // --- Bitmap Generation ---

    public void refresh() {
        // The old bitmap is freed before rendering, so two bitmaps are not held at once. An
        // OutOfMemoryError is only logged; if it comes before a new bitmap is installed, bitmap
        // stays null and draw skips the layer.
        try {
            Bitmap mainBitmap = bitmap;
            if (mainBitmap != null) {
                if (!mainBitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }

            updateBitmap();
        } catch (OutOfMemoryError e) {
            Log.e("OutOfMemoryError", "updateEntity");
        }
    }

    public void updateBitmap() {
        // Sets up textPaint from the model and hands it to createTextBitmap, then installs the
        // result and resets scale and srcPoints to its size. The settings are color or gradient,
        // font, size, style flags, skew and an optional glow. The widths worked out here size only
        // the gradient and the glow radius; createTextBitmap sizes the bitmap from its own text
        // bounds, using the text size set here.
        app.drawing.TextLayer textLayer = getTextData();

        if (textPaint == null) {
            textPaint = new TextPaint(1);
        }

        textPaint.setColor(-16777216);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();

        // Exactly one outline treatment is used. With a textShadow, draw adds the blurred mask;
        // without one, the outline is baked into the glyphs below as a paint shadow layer, unless
        // preview is on.
        hasShadow = (textLayer.textShadow != null);

        Typeface typeface;
        try {
            typeface = fontLoader.getTypefaceByName(textLayer.textStyle.fontName);
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
            textPaint.setTypeface(typeface);
            e.printStackTrace();
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textLayer.textStyle.fontSize * density);
        textPaint.setFakeBoldText(textLayer.textStyle.bold);
        textPaint.setStrikeThruText(textLayer.textStyle.allCaps);
        textPaint.setUnderlineText(textLayer.textStyle.underline);

        float measuredWidth;
        // A nonzero letterSpacing from layoutText replaces first-line measuring, so multi-line
        // text is sized by its widest line. updateWidth resets it to 0.
        if (textLayer.letterSpacing != 0.0f) {
            measuredWidth = Math.round(textLayer.letterSpacing * canvasWidth);
        } else {
            measuredWidth = measureLineWidth(textLayer.text);
        }

        int naturalWidth = (int) (getMargin() + measuredWidth);
        int desiredWidth;
        // The same 90% cap as in layoutText, but the rotation state is not checked here.
        if (((app.drawing.TextLayer) layer).underline) {
            desiredWidth = naturalWidth;
        } else {
            float maxWidth = canvasWidth * 0.9f;
            desiredWidth = (int) Math.min(naturalWidth, maxWidth);
        }

        int widthWithOffset = (int) (desiredWidth + textLayer.offsetX * canvasWidth);

        ShadowModel outlineShadow = ((app.drawing.TextLayer) layer).outline;
        if (outlineShadow != null && !hasShadow && !preview) {
            // The glow radius is blur times the width: 0.02 on 500 px gives 10 px, centered under
            // the glyphs with no offset. A radius of 0 removes the shadow layer.
            textPaint.setShadowLayer(
                    outlineShadow.blur * widthWithOffset,
                    0.0f,
                    0.0f,
                    Color.parseColor(outlineShadow.color.getStartColor()));
        }

        // When the offset leaves less than 1 px, the width of one "A" is used instead.
        int minWidth = (int) textPaint.measureText("A");
        int drawWidth;
        if (widthWithOffset < 1) {
            drawWidth = minWidth;
        } else {
            drawWidth = widthWithOffset;
        }

        int wrapWidth;
        if (textLayer.text.split("\n").length > 1) {
            wrapWidth = (drawWidth >= desiredWidth) ? drawWidth : desiredWidth;
        } else {
            wrapWidth = drawWidth;
        }

        float skewX = textLayer.textStyle.italic ? -0.2f : 0.0f;
        textPaint.setTextSkewX(skewX);

        GradientSpec gradient = textLayer.textStyle.color;
        if (gradient != null) {
            // A gradient whose fields StudioUtils.hasEqualFields reports as equal is drawn in its
            // flat start color. Otherwise an angled gradient is built across wrapWidth.
            if (StudioUtils.hasEqualFields(gradient)) {
                textPaint.setColor(Color.parseColor(gradient.getStartColor()));
            } else {
                textPaint.setColor(Color.parseColor(gradient.getStartColor()));
                Shader shader = GradientFactory.createAngledGradient(
                        textLayer.textStyle.color, wrapWidth, 10.0f);
                textPaint.setShader(shader);
            }
        }

        // A null result leaves the current bitmap, the shadow and srcPoints as they were.
        Bitmap newBitmap = createTextBitmap(textLayer);
        if (newBitmap == null) {
            return;
        }

        Bitmap mainBitmap = bitmap;
        // The old bitmap is recycled only when it is a different object from the new one, so a
        // reused bitmap is not freed.
        if (mainBitmap != null && mainBitmap != newBitmap) {
            if (!mainBitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        bitmap = newBitmap;
        // The cached mask came from the old bitmap, so it is freed; draw builds it again from the
        // new bitmap.
        Bitmap oldShadow = shadowBitmap;
        if (oldShadow != null) {
            if (!oldShadow.isRecycled()) {
                oldShadow.recycle();
            }
            shadowBitmap = null;
        }
        float w = newBitmap.getWidth();
        float h = bitmap.getHeight();

        // The same reset as in the bitmap constructor: scale 1 and srcPoints matching the new bitmap
        // size.
        scale = 1.0f;
        srcPoints[0] = 0.0f;
        srcPoints[1] = 0.0f;
        srcPoints[2] = w;
        srcPoints[3] = 0.0f;
        srcPoints[4] = w;
        srcPoints[5] = h;
        srcPoints[6] = 0.0f;
        srcPoints[7] = h;
        srcPoints[8] = 0.0f;
        srcPoints[9] = 0.0f;
    }

    // Renders the label with its segment icons; the arrangement depends on the gravity style.
    public Bitmap createTextBitmap(app.drawing.TextLayer textLayer) {
        // Gravities 0 to 4 each have a branch; any other value, or gravity 1 with no segments,
        // returns null. Every branch scales from the paint's current text size, so the size set by
        // updateBitmap controls the whole output.
        Bitmap bitmap;
        Canvas canvas;
        int i;
        float textHeight;
        float iconTextY;
        float iconSize;
        int totalWidth;
        float totalHeight;

        try {
            // Clears any gradient shader left on the shared paint before measuring and drawing.
            textPaint.setShader(null);
            // Gravity 0: text and a row of icons in one strip. Mirrored models draw the text first
            // and the icons after it; others draw the icons first.
            if (textLayer.getGravity() == 0) {
                Typeface iconTypeface;
                // Mirrored models load a different font family from the loader instead of
                // RobotoCondensed.
                if (textLayer.isMirrored()) {
                    iconTypeface = fontLoader.loadTypefaceByType("الماراي", "a");
                } else {
                    iconTypeface = fontLoader.loadTypefaceByType("RobotoCondensed", "e");
                }
                textPaint.setTypeface(iconTypeface);

                Rect textBounds = new Rect();
                // The text bounds are taken in the text font so the icon size below can match the
                // text height.
                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), textBounds);

                if (this.iconTypeface == null) {
                    this.iconTypeface = fontLoader.loadBundledFont("i_social_media", "islamic");
                }
                textPaint.setTypeface(this.iconTypeface);

                Rect iconBounds = null;
                iconSize = 1.0f;
                int singleIconWidth = 0;
                int iconMargin = 0;

                if (textLayer.getSegments().size() > 0) {
                    iconBounds = new Rect();
                    textPaint.getTextBounds(
                            textLayer.getSegments().get(0).getTitle(), 0,
                            textLayer.getSegments().get(0).getTitle().length(),
                            iconBounds);

                    float originalTextSize = textPaint.getTextSize();

                    // The icon size is scaled so the first icon's glyph height matches the text
                    // height: size 40, text height 30 and icon height 50 give 24.
                    iconSize = (originalTextSize * textBounds.height()) / iconBounds.height();

                    textPaint.setTextSize(iconSize);

                    textPaint.getTextBounds(
                            textLayer.getSegments().get(0).getTitle(), 0,
                            textLayer.getSegments().get(0).getTitle().length(),
                            iconBounds);

                    // The text size is restored at once; the icon size is applied again only when
                    // the icons are drawn.
                    textPaint.setTextSize(originalTextSize);

                    singleIconWidth = iconBounds.width();
                    // The gap between the text and the icons is 8% of one icon's width.
                    iconMargin = (int) ((float) singleIconWidth * 0.08f);
                }

                // Every icon is taken to be as wide as the first. Three 30 px icons take 90 px;
                // with 120 px of text and a 2 px gap, totalWidth is 212.
                int totalIconsWidth = singleIconWidth * textLayer.getSegments().size();
                totalWidth = textBounds.width() + totalIconsWidth + iconMargin;

                // Side padding is the larger of 10% of the text width and 15% of one icon: 12
                // beats 4.5, so paddedWidth is 224.
                float textSidePadding = Math.max(textBounds.width() * 0.1f, singleIconWidth * 0.15f);
                int paddedWidth = (int) (totalWidth + textSidePadding);

                // The height is twice the taller of text and icon, and the content is centered
                // vertically on its middle.
                int maxContentHeight = Math.max(textBounds.height(), iconBounds != null ? iconBounds.height() : 0);

                float bottomOffset = 1.0f * maxContentHeight;

                float totalVisualHeightFloat = maxContentHeight + bottomOffset;

                totalHeight = (int) totalVisualHeightFloat;
                // With a textShadow the width grows by hue times itself, and a rounded rect in the
                // shadow's alpha color is painted as background, its corner radius being
                // brightness times the height. Hue 0.2 on 224 adds 44, giving 268.
                if (textLayer.getTextShadow() != null) {
                    paddedWidth += (int) ((float) paddedWidth * textLayer.getTextShadow().hue);

                    Bitmap bitmapWithShadow = Bitmap.createBitmap(paddedWidth, (int) totalHeight, StudioUtils.getBitmapConfigCopy());
                    float cornerRadius = (float) bitmapWithShadow.getHeight() * textLayer.getTextShadow().brightness;
                    Canvas canvas2 = new Canvas(bitmapWithShadow);
                    textPaint.setColor(textLayer.getTextShadow().alpha);
                    canvas2.drawRoundRect(new RectF(0.0f, 0.0f, bitmapWithShadow.getWidth(), bitmapWithShadow.getHeight()), cornerRadius, cornerRadius, textPaint);
                    bitmap = bitmapWithShadow;
                    canvas = canvas2;
                } else {
                    bitmap = Bitmap.createBitmap(paddedWidth, (int) totalHeight, StudioUtils.getBitmapConfigCopy());
                    canvas = new Canvas(bitmap);
                }

                // Centers the totalWidth block in the wider bitmap: (268 - 212) / 2 = 28 px.
                canvas.translate(((float) bitmap.getWidth() - ((float) totalWidth)) * 0.5f, 0.0f);

                float textY = ((float) canvas.getHeight()) / 2.0f;

                if (textLayer.isMirrored()) {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("الماراي", "a"));
                } else {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                }

                // getEndIndex() supplies the text color here; getStartIndex() supplies the icon
                // color below.
                textPaint.setColor(textLayer.getEndIndex());

                // ascent is negative, so this baseline centers the text's ascent-to-descent box on
                // textY.
                float baseline = textY - (textPaint.descent() + textPaint.ascent()) / 2.0f;

                if (textLayer.isMirrored()) {
                    canvas.drawText(textLayer.getText(), 0.0f, baseline, textPaint);
                    canvas.translate((float) (textBounds.width() + iconMargin), 0.0f);
                } else {
                    canvas.drawText(textLayer.getText(), (float) (totalIconsWidth + iconMargin), baseline, textPaint);
                }

                if (textLayer.getSegments().size() > 0 && iconBounds != null) {
                    textPaint.setTypeface(this.iconTypeface);
                    // The icons use the size found above, with their baseline 47% of the icon
                    // bounds height below the middle.
                    float iconBaseline = textY + iconBounds.height() * 0.47f;
                    textPaint.setTextSize(iconSize);
                    textPaint.setColor(textLayer.getStartIndex());
                    textPaint.setShader(null);
                    for (i = 0; i < textLayer.getSegments().size(); i++) {
                        canvas.drawText(
                                textLayer.getSegments().get(i).getTitle(),
                                (float) (i * singleIconWidth),
                                iconBaseline,
                                textPaint);
                    }
                }
            } else {
                bitmap = null;
            }

            // Gravity 1: one row of equal cells, one per segment, each holding an icon followed by
            // its site name. The cell width comes from the longest site name.
            if (textLayer.getGravity() == 1 && textLayer.getSegments().size() > 0) {
                String siteName = textLayer.getSegments().get(0).getSiteName();
                for (i = 1; i < textLayer.getSegments().size(); i++) {
                    // The longest name is chosen by character count, not measured width; on a tie
                    // the earlier name is kept.
                    if (textLayer.getSegments().get(i).getSiteName().length() > siteName.length()) {
                        siteName = textLayer.getSegments().get(i).getSiteName();
                    }
                }
                textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                Rect siteNameBounds = new Rect();
                textPaint.getTextBounds(siteName, 0, siteName.length(), siteNameBounds);

                float layoutWidth = (float) siteNameBounds.width();

                if (iconTypeface == null) {
                    iconTypeface = fontLoader.loadBundledFont("i_social_media", "islamic");
                }

                textPaint.setTypeface(iconTypeface);

                float iconWidth = textPaint.measureText(textLayer.getSegments().get(0).getTitle());
                float rowContentWidth = layoutWidth + iconWidth;

                // The cell width adds 5% to name plus icon width: 200 + 40 = 240 gives 252, and
                // three segments give a 756 px wide bitmap as tall as the name's bounds.
                float rowWidth = (rowContentWidth * 0.05f) + rowContentWidth;
                if (textLayer.getTextShadow() != null) {

                    // With a textShadow, hue times one cell width is added once to the total
                    // width.
                    int shadowOffset = (int) (rowWidth * textLayer.getTextShadow().hue);

                    bitmap = Bitmap.createBitmap((int) (rowWidth * textLayer.getSegments().size() + shadowOffset), siteNameBounds.height(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);

                    float shadowRadius = (float) bitmap.getHeight() * textLayer.getTextShadow().brightness;
                    textPaint.setColor(textLayer.getTextShadow().alpha);

                    canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight()), shadowRadius, shadowRadius, textPaint);
                } else {
                    bitmap = Bitmap.createBitmap((int) (rowWidth * textLayer.getSegments().size()), siteNameBounds.height(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                float textY = ((float) canvas.getHeight()) / 2.0f;
                // The name font and the icon font each get a baseline that centers them on the
                // bitmap's middle.
                float textCenterOffset = (textPaint.descent() + textPaint.ascent()) / 2.0f;
                textHeight = textY - textCenterOffset;
                textPaint.setTypeface(iconTypeface);
                float iconY = ((float) canvas.getHeight()) / 2.0f;
                float iconCenterOffset = (textPaint.descent() + textPaint.ascent()) / 2.0f;
                iconTextY = iconY - iconCenterOffset;
                for (i = 0; i < textLayer.getSegments().size(); i++) {
                    LabelInfo segment = textLayer.getSegments().get(i);
                    // save and restore keep each cell's translate from adding up across the loop.
                    canvas.save();
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                    textPaint.setColor(segment.getEndPos());

                    // Each cell's content is centered using the segment's own name width, not the
                    // longest name.
                    float segmentWidth = textPaint.measureText(segment.getSiteName()) + iconWidth;

                    float cellStart = i * rowWidth;
                    float centerX = android.support.v4.media.ExtractedHelpers.scaledSum(rowWidth, cellStart, cellStart, 0.5f);
                    // itemLeftEdge starts the content half its width to the left of centerX.
                    float itemLeftEdge = centerX - (segmentWidth * 0.5f);

                    canvas.translate(itemLeftEdge, 0.0f);
                    // The name starts one icon width in, and the icon sits at the cell's left
                    // edge; getEndPos() and getStartPos() give their two colors.
                    canvas.drawText(segment.getSiteName(), iconWidth, textHeight, textPaint);
                    textPaint.setTypeface(iconTypeface);
                    textPaint.setColor(segment.getStartPos());
                    canvas.drawText(segment.getTitle(), 0.0f, iconTextY, textPaint);
                    canvas.restore();
                }
            }
            // Gravity 4 draws a badge. A rounded outline is stroked with a width of 3.2% of the
            // bitmap height, a gap is cut into its bottom edge, the text sits in that gap, and the
            // icons are centered inside the frame above.
            if (textLayer.getGravity() == 4) {
                if (textLayer.isMirrored()) {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("الماراي", "a"));
                } else {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                }
                Rect textBounds = new Rect();

                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), textBounds);
                // The bitmap is 1.4 times the text width and 2.9 times its height: 100×20 text
                // gives 140×58.
                float width = ((float) textBounds.width()) + (textBounds.width() * 0.4f);

                int totalWidth2 = (int) width;
                bitmap = Bitmap.createBitmap(totalWidth2, (int) (((float) textBounds.height()) * 2.9f), Bitmap.Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                float centerX = ((float) bitmap.getWidth()) / 2.0f;
                textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));

                textPaint.setStyle(Paint.Style.STROKE);

                // The rect is inset by half the stroke so the whole stroke stays inside the
                // bitmap. Its bottom edge sits half a text height above the bitmap's bottom.
                float strokeWidth = bitmap.getHeight() * 0.032f;
                textPaint.setStrokeWidth(strokeWidth);

                float halfStroke = strokeWidth * 0.5f;

                float top = halfStroke;
                float right = ((float) canvas.getWidth()) - halfStroke;

                float bottom = ((float) bitmap.getHeight()) - (((float) textBounds.height()) / 2.0f);
                if (textLayer.getTextShadow() != null) {
                    textPaint.setColor(textLayer.getTextShadow().alpha);
                } else {
                    textPaint.setColor(textLayer.getEndIndex());
                }
                RectF borderRectTop = new RectF(halfStroke, top, right, bottom);
                // A corner radius as large as the width gives fully rounded ends.
                canvas.drawRoundRect(borderRectTop, (float) totalWidth2, (float) totalWidth2, textPaint);
                textPaint.setStyle(Paint.Style.FILL);
                if (textLayer.getTextShadow() == null) {
                    // CLEAR punches a transparent gap through the stroke where the text goes. With
                    // a textShadow the same rect is instead filled in the shadow color set above.
                    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }

                float left = centerX - (((float) textBounds.width()) * 0.38f);
                float right2 = (centerX + (textBounds.width() * 0.38f)) - 0.0f;
                float top2 = ((float) bitmap.getHeight()) - ((float) textBounds.height());
                RectF erasingRect = new RectF(left, top2, right2, (float) canvas.getHeight());
                canvas.drawRect(erasingRect, textPaint);
                textPaint.setXfermode(null);

                // The text must fit in 90% of the gap: with 100 px text the gap is 76 px, giving
                // 68, so a text size of 40 shrinks to 27.2.
                int maxWidth = (int) (erasingRect.width() * 0.9f);

                if (textBounds.width() > maxWidth) {
                    textPaint.setTextSize((maxWidth * textPaint.getTextSize()) / ((float) textBounds.width()));
                } else {
                    textPaint.setTextSize((canvas.getHeight() * textPaint.getTextSize()) / ((float) textBounds.height()));
                }

                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), textBounds);

                // The text is centered vertically on the outline's bottom edge, inside the gap.
                float textY2 = bottom - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                float textX = centerX - (((float) textBounds.width()) * 0.5f);

                textPaint.setColor(textLayer.getEndIndex());
                canvas.drawText(textLayer.getText(), textX, textY2, textPaint);
                if (textLayer.getSegments().size() > 0) {
                    if (iconTypeface == null) {
                        iconTypeface = fontLoader.loadBundledFont("i_social_media", "islamic");
                    }
                    textPaint.setTypeface(iconTypeface);
                    textPaint.setColor(textLayer.getStartIndex());
                    textPaint.setShader(null);
                    Rect iconBounds = new Rect();

                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    int totalWidth3 = (int) (((float) bitmap.getWidth()) * 0.8f);
                    int totalHeight2 = (int) (textY2 - (((float) textBounds.height()) * 1.3f));

                    textPaint.setTextSize((totalHeight2 * textPaint.getTextSize()) / ((float) iconBounds.height()));
                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    int size = iconBounds.width() * textLayer.getSegments().size();

                    if (size > totalWidth3) {
                        textPaint.setTextSize((maxWidth * textPaint.getTextSize()) / ((float) size));
                        textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                        size = iconBounds.width() * textLayer.getSegments().size();
                    }
                    // Icons are spaced by their width plus 3%.
                    float iconMargin = iconBounds.width() * 0.03f;
                    float stepSize = iconBounds.width() + iconMargin;
                    float iconY = (strokeWidth + bottom) * 0.5f;
                    float iconY2 = iconY - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                    canvas.translate(centerX - (iconMargin * textLayer.getSegments().size() - 1.0f + size) * 0.5f, 0.0f);
                    for (i = 0; i < textLayer.getSegments().size(); i++) {
                        canvas.drawText(textLayer.getSegments().get(i).getTitle(), (float) (i * stepSize), iconY2, textPaint);
                    }
                }
            }
            // Gravity 3 uses the gravity 4 layout without the cut gap, and its frame runs to the
            // bottom edge. With no textShadow the frame is stroked in the text color; with one it
            // is a filled rounded rect in the shadow color.
            if (textLayer.getGravity() == 3) {
                if (textLayer.isMirrored()) {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("الماراي", "a"));
                } else {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                }
                Rect textBounds = new Rect();
                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), textBounds);
                float width2 = ((float) textBounds.width()) + (textBounds.width() * 0.4f);
                textPaint.setColor(textLayer.getEndIndex());

                int totalWidth4 = (int) width2;

                bitmap = Bitmap.createBitmap(totalWidth4, (int) (((float) textBounds.height()) * 2.9f), Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(bitmap);
                float centerX2 = ((float) canvas2.getWidth()) / 2.0f;
                if (textLayer.getTextShadow() == null) {
                    textPaint.setStyle(Paint.Style.STROKE);

                } else {
                    textPaint.setColor(textLayer.getTextShadow().alpha);
                }

                float strokeWidth2 = bitmap.getHeight() * 0.032f;
                textPaint.setStrokeWidth(strokeWidth2);
                float halfStroke2 = strokeWidth2 * 0.5f;
                float top2 = halfStroke2;
                float left2 = halfStroke2;
                float right3 = ((float) canvas2.getWidth()) - halfStroke2;

                float bottom2 = ((float) bitmap.getHeight()) - (((float) textBounds.height()) / 2.0f);

                RectF borderRectBot = new RectF(left2, top2, right3, ((float) canvas2.getHeight()) - halfStroke2);

                canvas2.drawRoundRect(borderRectBot, (float) totalWidth4, (float) totalWidth4, textPaint);
                textPaint.setStyle(Paint.Style.FILL);

                float left3 = centerX2 - (((float) textBounds.width()) * 0.38f);
                float right4 = (centerX2 + (textBounds.width() * 0.38f)) - 0.0f;
                float top3 = ((float) bitmap.getHeight()) - ((float) textBounds.height());

                // The same width limit as gravity 4, 90% of 0.76 times the text width, computed
                // here without drawing a gap.
                int maxWidth2 = (int) (new RectF(left3, top3, right4, (float) canvas2.getHeight()).width() * 0.9f);

                if (((float) textBounds.width()) > maxWidth2) {
                    textPaint.setTextSize((maxWidth2 * textPaint.getTextSize()) / ((float) textBounds.width()));
                } else {
                    textPaint.setTextSize((canvas2.getHeight() * textPaint.getTextSize()) / ((float) textBounds.height()));
                }

                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), textBounds);
                float textY3 = bottom2 - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                float textX2 = centerX2 - (((float) textBounds.width()) * 0.5f);
                textPaint.setColor(textLayer.getEndIndex());

                canvas2.drawText(textLayer.getText(), textX2, textY3, textPaint);

                if (textLayer.getSegments().size() > 0) {
                    if (iconTypeface == null) {
                        iconTypeface = fontLoader.loadBundledFont("i_social_media", "islamic");
                    }
                    textPaint.setTypeface(iconTypeface);
                    textPaint.setColor(textLayer.getStartIndex());
                    textPaint.setShader(null);
                    Rect iconBounds = new Rect();

                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    int totalWidth3 = (int) (((float) bitmap.getWidth()) * 0.8f);
                    int totalHeight2 = (int) (textY3 - (((float) textBounds.height()) * 1.3f));

                    textPaint.setTextSize((totalHeight2 * textPaint.getTextSize()) / ((float) iconBounds.height()));
                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    int size = iconBounds.width() * textLayer.getSegments().size();

                    if (size > totalWidth3) {
                        textPaint.setTextSize((maxWidth2 * textPaint.getTextSize()) / ((float) size));
                        textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                        size = iconBounds.width() * textLayer.getSegments().size();
                    }
                    float iconMargin2 = iconBounds.width() * 0.03f;
                    float gap = iconBounds.width() + iconMargin2;
                    float iconY2 = (strokeWidth2 + bottom2) * 0.5f;
                    float iconY3 = iconY2 - ((textPaint.descent() + textPaint.ascent()) / 2.0f);

                    float totalIconsWidth2 = centerX2 - (iconMargin2 * textLayer.getSegments().size() - 1.0f + size) * 0.5f;

                    canvas2.translate(totalIconsWidth2, 0.0f);
                    for (int i2 = 0; i2 < textLayer.getSegments().size(); i2++) {
                        canvas2.drawText(textLayer.getSegments().get(i2).getTitle(), (float) (i2 * gap), iconY3, textPaint);
                    }
                }
            }
            // Gravity 2 places the text in the lower part of the bitmap and a centered icon row
            // above it, with no frame. A textShadow widens the bitmap by hue and fills a rounded
            // rect background.
            if (textLayer.getGravity() == 2) {
                if (textLayer.isMirrored()) {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("الماراي", "a"));
                } else {
                    textPaint.setTypeface(fontLoader.loadTypefaceByType("RobotoCondensed", "e"));
                }
                Rect bounds = new Rect();
                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), bounds);
                int textWidth4 = bounds.width();
                textPaint.setColor(textLayer.getEndIndex());
                if (textLayer.getTextShadow() != null) {

                    totalWidth = textWidth4 + ((int) (textLayer.getTextShadow().hue * ((float) textWidth4)));
                    totalHeight = (float) ((int) (((float) bounds.height()) * 2.9f));
                    bitmap = Bitmap.createBitmap(totalWidth, (int) totalHeight, Bitmap.Config.ARGB_8888);
                    float cornerRadius2 = totalHeight * textLayer.getTextShadow().brightness;
                    canvas = new Canvas(bitmap);
                    textPaint.setColor(textLayer.getTextShadow().alpha);
                    canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), cornerRadius2, cornerRadius2, textPaint);

                } else {
                    totalWidth = textWidth4;
                    totalHeight = (float) ((int) (((float) bounds.height()) * 2.9f));
                    bitmap = Bitmap.createBitmap(totalWidth, (int) totalHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                float centerX3 = ((float) bitmap.getWidth()) / 2.0f;
                float bottom3 = ((float) bitmap.getHeight()) - (((float) bounds.height()) / 2.0f);
                int maxWidth3 = (int) (((float) textWidth4) * 0.9f);
                // The text is always scaled to 90% of its measured width, so it fits inside a
                // bitmap as wide as the unscaled text: size 40 becomes about 36.
                textPaint.setTextSize((maxWidth3 * textPaint.getTextSize()) / ((float) bounds.width()));
                textPaint.getTextBounds(textLayer.getText(), 0, textLayer.getText().length(), bounds);
                float textY4 = bottom3 - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                float textX3 = centerX3 - (((float) bounds.width()) * 0.5f);
                textPaint.setColor(textLayer.getEndIndex());
                canvas.drawText(textLayer.getText(), textX3, textY4, textPaint);
                if (textLayer.getSegments().size() > 0) {
                    if (iconTypeface == null) {
                        iconTypeface = fontLoader.loadBundledFont("i_social_media", "islamic");
                    }
                    textPaint.setTypeface(iconTypeface);
                    textPaint.setColor(textLayer.getStartIndex());
                    textPaint.setShader(null);
                    Rect iconBounds = new Rect();

                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    // The icon height is the distance from the top down to 1.3 text heights above
                    // the text baseline.
                    int iconHeight = (int) (textY4 - (((float) bounds.height()) * 1.3f));
                    textPaint.setTextSize((iconHeight * textPaint.getTextSize()) / ((float) iconBounds.height()));

                    textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                    int size2 = iconBounds.width() * textLayer.getSegments().size();

                    if (size2 > maxWidth3) {
                        textPaint.setTextSize((maxWidth3 * textPaint.getTextSize()) / ((float) size2));
                        textPaint.getTextBounds(textLayer.getSegments().get(0).getTitle(), 0, textLayer.getSegments().get(0).getTitle().length(), iconBounds);

                        size2 = iconBounds.width() * textLayer.getSegments().size();
                    }
                    float iconMargin3 = iconBounds.width() * 0.03f;
                    float gap2 = iconBounds.width() + iconMargin3;
                    // The row width counts a margin after every icon and is used to center the row
                    // on centerX3.
                    float totalIconsWidth3 = ((float) size2) + (((float) textLayer.getSegments().size()) * iconMargin3);
                    float iconY4 = (bottom3 * 0.5f) - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
                    canvas.translate(centerX3 - (totalIconsWidth3 * 0.5f), 0.0f);
                    for (int i3 = 0; i3 < textLayer.getSegments().size(); i3++) {
                        canvas.drawText(textLayer.getSegments().get(i3).getTitle(), (float) (i3 * gap2), iconY4, textPaint);
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            // Any Exception yields a blank 10×10 bitmap instead of propagating. One such case is
            // createBitmap rejecting a width of 0 for empty text.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    // --- Override Methods ---

    @Override
    public Bitmap getWorkBitmap() {
        return bitmap;
    }

    /**
     * The size getters report 0 while no bitmap exists.
     */
    @Override
    public int getBitmapHeight() {
        Bitmap b = bitmap;
        return (b != null) ? b.getHeight() : 0;
    }

    @Override
    public int getBitmapWidth() {
        Bitmap b = bitmap;
        return (b != null) ? b.getWidth() : 0;
    }

    /**
     * Both canvas size getters return the inherited canvas fields unchanged.
     */
    @Override
    public int getCanvasHeight() {
        return canvasHeight;
    }

    @Override
    public int getCanvasWidth() {
        return canvasWidth;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the model object itself, not a copy.
     */
    @Override
    public app.drawing.Layer getLayer() {
        return (app.drawing.TextLayer) layer;
    }

    // --- Utility Methods ---

    public void updateWidth() {
        // Reverses rewrapLines. It restores the label saved in fontName and flattens it to one
        // line. It then stores in offsetX the gap between the layout width and that line's width,
        // as a fraction of canvasWidth, and zeroes letterSpacing so updateBitmap measures afresh.
        // Does nothing until layoutText has built a layout.
        if (textPaint == null || layout == null) {
            return;
        }

        ((app.drawing.TextLayer) layer).underline = true;

        float totalWidth = layout.getWidth();
        app.drawing.TextLayer textLayer = (app.drawing.TextLayer) layer;

        String fontName = textLayer.fontName;
        if (fontName != null) {
            textLayer.label = fontName;
        }

        // Every newline becomes a space and the ends are trimmed. A null label with no saved
        // fontName throws NullPointerException here.
        textLayer.label = textLayer.label.replace("\n", " ").trim();

        float textWidth = measureLineWidth(((app.drawing.TextLayer) layer).label);

        ((app.drawing.TextLayer) layer).offsetX = (totalWidth - textWidth) / canvasWidth;
        ((app.drawing.TextLayer) layer).letterSpacing = 0.0f;
    }

    /** A layer over a copy of the model that shows a copy of this layer's bitmap. */
    @Override
    public TextLayer copy() {
        // bitmap must exist, because it is copied at once as a mutable bitmap in its own config.
        // hasShadow is carried over; without it the copy would draw no blurred shadow until its
        // own updateBitmap runs.
        TextLayer copy = new TextLayer(getTextData().copy(), canvasWidth, canvasHeight, fontLoader,
                bitmap.copy(bitmap.getConfig(), true));
        copy.hasShadow = hasShadow;
        return copy;
    }

    /**
     * Clears the flag that rewrapLines sets.
     */
    public void markClean() {
        textChanged = false;
    }

    /**
     * Every read of the model goes through this cast of the inherited layer field.
     */
    public app.drawing.TextLayer getTextData() {
        return (app.drawing.TextLayer) layer;
    }

    /** Measures the text box again: its width goes to the model's letterSpacing. */
    public void updateSpacing() {
        layoutText(getTextData());
    }

    /**
     * Returns the same object as getTextData.
     */
    @Override
    public app.drawing.TextLayer getTextState() {
        return getTextData();
    }
}
