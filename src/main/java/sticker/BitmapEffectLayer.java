/*
 * Builds a processed sticker image from a source bitmap by applying the wrapped drawing layer's
 * settings in a fixed order: border tint, linear gradient band, dots, then either blur and inner
 * shadow or a stepped font-style copy, and finally an alpha mask when an outline is set.
 * applyEffects runs these stages; each stage reads sourceBitmap and writes workBitmap, then points
 * sourceBitmap at that result for the next stage. At the end it restores sourceBitmap to the image
 * it started with. The constructor runs the stages once, while setBitmap swaps in a new image
 * without running them. bitmapWidth and bitmapHeight feed the offset getters, and srcPoints holds
 * the outline of the drawn image.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import app.colorpick.BitmapUtils;
import app.colorpick.GradientFactory;
import app.drawing.FontSpec;

import app.model.effect.GradientSpec;
import app.model.effect.NormalizedRect;

import java.util.ArrayList;

/**
 * Layer backed by a bitmap; workBitmap holds the processed result and sourceBitmap the unprocessed
 * input, except while applyEffects is running.
 */
public final class BitmapEffectLayer extends Layer {

    /**
     * Reused by the font stage, whose alpha is set from the font spec's limit; applyEffects resets
     * it to 255 at the start of each run.
     */
    public final Paint shadowPaint;
    public float bitmapHeight;
    public float bitmapWidth;
    /**
     * Alpha-only copy of the processed image, built only when the layer has an outline.
     */
    public Bitmap alphaMask;
    public Bitmap sourceBitmap;
    public Bitmap workBitmap;

    /**
     * Created lazily for the dots stage and set back to null when the layer has no dots, so a
     * later run recreates it.
     */
    public Paint dotPaint;


    /**
     * Runs applyEffects right away and sizes the outline from its result, so the constructor needs
     * applyEffects to leave workBitmap non-null.
     */
    public BitmapEffectLayer(app.drawing.Layer layer, Bitmap drawableBitmap, int canvasHeight, int canvasWidth) {
        super(layer, canvasHeight, canvasWidth);
        new ArrayList<>();
        new ArrayList<>();
        this.sourceBitmap = drawableBitmap;
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setDither(true);
        scale = 1.f;

        float max = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        applyEffects();
        setRectVertices(workBitmap.getWidth(), workBitmap.getHeight());
        bitmapHeight = workBitmap.getHeight();
        bitmapWidth = workBitmap.getWidth();
    }


    /**
     * Replaces the image without applying effects: after release recycles the current bitmaps, the
     * new bitmap becomes both source and result, and the outline covers its full size. A null
     * argument leaves everything unchanged.
     */
    public final void setBitmap(Bitmap mysterybox) {
        if (mysterybox == null)
            return;

        release();

        this.sourceBitmap = mysterybox;
        this.workBitmap = sourceBitmap;

        float max = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        bitmapWidth = workBitmap.getWidth();
        bitmapHeight = workBitmap.getHeight();

        setRectVertices(workBitmap.getWidth(), workBitmap.getHeight());
    }


    /**
     * Each stage checks its own setting, so an empty layer yields a plain copy of the source, or a
     * scaled version when blur is set. Any exception ends the run silently, and an out-of-memory
     * error is printed; either way, the stages already done stay in workBitmap.
     */
    public final void applyEffects() {
        try {
            // Keeps the original input so that it can be restored at the end, because the stages
            // below replace sourceBitmap with their own output.
            Bitmap backupBitmap = sourceBitmap;
            shadowPaint.setAlpha(255);
            boolean emptyfont = layer.fontSpec == null;
            boolean processedFont = !emptyfont;
            // The previous result is recycled before anything is drawn, unless it is the source
            // itself (as setBitmap leaves it), which the stages below still read.
            if (workBitmap != null && !workBitmap.isRecycled()) {
                if (workBitmap != sourceBitmap) workBitmap.recycle();
                workBitmap = null;
            }

            // Border stage: a radius of 0 skips it, since the image would be drawn over the tint
            // at zero alpha.
            if (layer.border != null && layer.border.radius != 0) {
                copyToWorkBitmap();
                Canvas ctx = new Canvas(workBitmap);

                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setAlpha(255);

                {
                    // SRC_IN keeps the solid fill only where the copy already has alpha, which
                    // tints the silhouette. GradientDrawable draws with its own paint, so this
                    // mode applies only to the rectangle in the else branch.
                    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    GradientSpec borderFill = getLayer().getBorder().getFill();

                    if (borderFill != null) {
                        GradientDrawable drawable = new GradientDrawable();
                        int[] colors = new int[borderFill.getColors().size()];

                        for (int i = 0; i < colors.length; i++) {
                            colors[i] = Color.parseColor(borderFill.getColors().get(i));
                        }

                        drawable.setColors(colors);
                        drawable.setGradientType(borderFill.getShape());
                        if (borderFill.getShape() == GradientDrawable.RADIAL_GRADIENT)
                            drawable.setGradientRadius(borderFill.getCenterOffset() * Math.min(ctx.getHeight(), ctx.getWidth()));
                        drawable.setOrientation(borderFill.getOrientation());
                        drawable.setBounds(0, 0, ctx.getWidth(), ctx.getHeight());
                        drawable.draw(ctx);
                    } else {
                        fillPaint.setColor(getLayer().getBorder().getColor());
                        Rect rect = new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
                        ctx.drawRect(rect, fillPaint);
                    }
                }

                fillPaint.setXfermode(null);
                // The radius value is used as paint alpha (0–255), so 128 lays the original at
                // about half opacity over the tint.
                fillPaint.setAlpha(getLayer().getBorder().getRadius());
                ctx.drawBitmap(sourceBitmap, 0, 0, fillPaint);
                sourceBitmap = workBitmap;
            }

            if (layer.shader != null) {
                // Draws on top of the border result when that stage ran; otherwise it starts from
                // a copy of the source.
                if (workBitmap == null) {
                    copyToWorkBitmap();
                }

                Canvas ctx = new Canvas(workBitmap);

                Paint shader = new Paint(Paint.ANTI_ALIAS_FLAG);
                shader.setAlpha(255);
                shader.setColor(getLayer().getShader().getDuration());
                Shader paintShader;
                RectF clipRect;
                // type 0: the gradient covers the area above the position
                if (getLayer().getShader().getFrameIndex() == 0) {
                    int[] shaderColors = {(android.graphics.Color.TRANSPARENT), getLayer().getShader().getDuration()};
                    // The value is a fraction of the height, e.g. 0.3 on a 500 px bitmap puts the
                    // gradient edge at y = 150.
                    float shaderHeight = getLayer().getShader().getValue() * ctx.getHeight();
                    paintShader = new LinearGradient(ctx.getWidth() / 2f, shaderHeight, ctx.getWidth() / 2f, 0, shaderColors, null, Shader.TileMode.CLAMP);
                    clipRect = new RectF(0, 0, workBitmap.getWidth(), shaderHeight);
                } else {
                    int[] shaderColors = {(android.graphics.Color.TRANSPARENT), getLayer().getShader().getDuration()};
                    float shaderHeight = getLayer().getShader().getValue() * ctx.getHeight();
                    paintShader = new LinearGradient(ctx.getWidth() / 2f, shaderHeight, ctx.getWidth() / 2f, workBitmap.getHeight(), shaderColors, null, Shader.TileMode.CLAMP);
                    clipRect = new RectF(0, shaderHeight, workBitmap.getWidth(), workBitmap.getHeight());
                }

                shader.setShader(paintShader);
                // The default blend mode applies, so the band also paints over transparent pixels,
                // not just over the image.
                ctx.drawRect(clipRect, shader);
                sourceBitmap = workBitmap;
            }
            if (layer.effects != null && layer.effects.size() > 0) {
                if (dotPaint == null) {
                    initDotPaint();
                }
                // Always copies, because after the earlier stages sourceBitmap and workBitmap are
                // the same bitmap.
                copyToWorkBitmap();
                Canvas ctx = new Canvas(workBitmap);
                for (NormalizedRect effect : getLayer().getEffects()) {
                    dotPaint.setColor(effect.getLayer());
                    // Bounds are fractions of the source size, e.g. left 0.1 and right 0.3 on a
                    // 200 px wide image span x = 20 to 60. SRC_IN on dotPaint keeps dots only over
                    // opaque pixels.
                    ctx.drawOval(new RectF(sourceBitmap.getWidth() * effect.getLeft(), sourceBitmap.getHeight() * effect.getTop(), effect.getRight() * sourceBitmap.getWidth(), effect.getBottom() * sourceBitmap.getHeight()), dotPaint);
                }
                // Later stages read sourceBitmap, so they now start from the dotted result.
                sourceBitmap = workBitmap;
            } else {
                dotPaint = null;
            }

            if (emptyfont) {
                // Without a font, the blur setting chooses between a scaled image and a plain
                // copy, and a shadow with positive blur adds a tinted pass.
                if (layer.getShadow() != null && getLayer().getShadow().getBlur() > 0) {
                    Paint stainOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    if (getLayer().getBlur() > 0) {
                        float max = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        // The size passed is the blur fraction times the shorter side, truncated,
                        // e.g. 0.25 × 400 gives 100.
                        workBitmap = BitmapUtils.scaleBitmap(sourceBitmap, (int) (getLayer().getBlur() * max));
                    } else if (workBitmap == null) {
                        copyToWorkBitmap();
                    }

                    // The shadow result goes into a new blank bitmap of the same size and config,
                    // which then replaces workBitmap.
                    Bitmap sourceClone = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), workBitmap.getConfig());
                    Canvas canvas = new Canvas(sourceClone);
                    int shadowColor = Color.parseColor(getLayer().getShadow().getColor().getStartColor());
                    // The lighting filter multiplies each channel by the shadow color, which tints
                    // the whole image toward it.
                    stainOverlayPaint.setColorFilter(new LightingColorFilter(shadowColor, 1));
                    canvas.drawBitmap(workBitmap, 0, 0, stainOverlayPaint);
                    stainOverlayPaint.setColor(shadowColor);
                    // The blur radius scales with width, e.g. a shadow blur of 0.05 on 300 px
                    // gives 15 px, blurred inward from the edges.
                    stainOverlayPaint.setMaskFilter(new BlurMaskFilter(workBitmap.getWidth() * getLayer().getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                    stainOverlayPaint.setColorFilter(null);
                    canvas.drawBitmap(workBitmap, 0, 0, stainOverlayPaint);
                    workBitmap = sourceClone;
                    setRectVertices(sourceClone.getWidth(), sourceClone.getHeight());

                } else {
                    if (getLayer().getBlur() > 0) {
                        float max = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        workBitmap = BitmapUtils.scaleBitmap(sourceBitmap, (int) (getLayer().getBlur() * max));
                    } else if (workBitmap == null) {
                        copyToWorkBitmap();
                    }
                    setRectVertices(workBitmap.getWidth(), workBitmap.getHeight());
                }
            } else if (processedFont) {
                Bitmap backupClone;

                if (getLayer().getBlur() > 0) {
                    float max = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    // The font stage works on the scaled image when blur is set; otherwise it uses
                    // the source itself, which it only reads.
                    backupClone = BitmapUtils.scaleBitmap(sourceBitmap, (int) (getLayer().getBlur() * max));
                } else {
                    backupClone = sourceBitmap;
                }

                FontSpec textSpec = layer.fontSpec;
                GradientSpec gradientSpec = textSpec.getFont();
                int w = backupClone.getWidth();
                int h = backupClone.getHeight();
                // The step offsets are fractions of the image size, e.g. a step size of 0.1 on a
                // 200 px wide image gives 20 px. The canvas grows by the absolute offsets, to 220
                // px, so the shifted copy fits whichever way it moves.
                int stepWidth = (int) (textSpec.getStepSize() * w);
                int stepHeight = (int) (textSpec.getMaxSize() * h);
                workBitmap = Bitmap.createBitmap(w + Math.abs(stepWidth), h + Math.abs(stepHeight), Bitmap.Config.ARGB_8888);

                // A mutable copy is needed because it is drawn into, and the source or scaled
                // image must stay untouched for the front layer.
                final Bitmap backupClone1 = backupClone.copy(backupClone.getConfig(), true);
                Canvas backupCanvas = new Canvas(backupClone1);
                {
                    {
                        shadowPaint.clearShadowLayer();
                        shadowPaint.setStyle(Paint.Style.FILL);
                        shadowPaint.setMaskFilter(null);
                        // SRC_IN with the gradient shader repaints only the opaque pixels of the
                        // copy, turning it into a gradient-filled silhouette.
                        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        Shader paintShader = GradientFactory.createColorGradient(backupCanvas.getWidth(), backupCanvas.getHeight(), gradientSpec);
                        shadowPaint.setShader(paintShader);
                        Rect rect = new Rect(0, 0, backupCanvas.getWidth(), backupCanvas.getHeight());
                        backupCanvas.drawRect(rect, shadowPaint);
                    }

                    {
                        shadowPaint.setXfermode(null);
                        Shader paintShader = GradientFactory.createColorGradient(backupClone.getWidth(), backupClone.getHeight(), gradientSpec);
                        shadowPaint.setShader(paintShader);
                        // The step copy is drawn with the spec's limit as alpha, so it can show
                        // through faintly behind the image.
                        shadowPaint.setAlpha(textSpec.getLimit());
                    }
                }

                Canvas canvas = new Canvas(workBitmap);
                {
                    shadowPaint.setMaskFilter(null);
                    // The tinted copy is drawn at the step offset, behind the image that is drawn
                    // next at 0,0; a negative step moves the image right or down instead.
                    canvas.translate(Math.max(-stepWidth, 0), Math.max(-stepHeight, 0));
                    // For example, a step of -20 translates by 20, so the copy lands at x = 0 and
                    // the image at x = 20. A step of +20 leaves the translation at 0 and puts the
                    // copy at x = 20.
                    canvas.drawBitmap(backupClone1, 0 + stepWidth, 0 + stepHeight, shadowPaint);

                    if (getLayer().getShadow() != null && getLayer().getShadow().getBlur() > 0) {
                        Paint stainOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        int shadowColor = Color.parseColor(getLayer().getShadow().getColor().getStartColor());
                        stainOverlayPaint.setColorFilter(new LightingColorFilter(shadowColor, 1));
                        // The same tint and inner-blur passes as the no-font branch, drawn
                        // straight onto the enlarged canvas over the step copy.
                        canvas.drawBitmap(backupClone, 0, 0, stainOverlayPaint);
                        stainOverlayPaint.setColor(shadowColor);
                        stainOverlayPaint.setMaskFilter(new BlurMaskFilter(backupClone1.getWidth() * getLayer().getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                        stainOverlayPaint.setColorFilter(null);
                        canvas.drawBitmap(backupClone, 0, 0, stainOverlayPaint);
                    } else {
                        canvas.drawBitmap(backupClone, 0, 0, null);
                    }
                }

                try {
                    // The tinted copy is no longer needed once drawn; a failure while recycling it
                    // is only printed.
                    if (!backupClone1.isRecycled())
                        backupClone1.recycle();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (workBitmap != null) {
                    // The srcPoints cover only the original image where it was drawn, not the
                    // enlarged canvas.
                    setOffsetRectVertices(backupClone.getWidth(), backupClone.getHeight(), Math.max(-stepWidth, 0), Math.max(-stepHeight, 0));
                }
            }

            if (layer.getOutline() != null) {
                // Built from the final result, so the mask includes borders, dots, shadow and the
                // step copy.
                buildAlphaMask(workBitmap);
            }
            sourceBitmap = backupBitmap;
        } catch (Exception ignored) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public final float getOffsetX() {
        // The translation is a fraction of the canvas width, plus half the width lost to scaling
        // so that scaling stays centred. For example, 0.1 × 1000 + (200 − 0.5 × 200) / 2 = 150.
        return layer.translationX * canvasWidth + ((bitmapWidth - (layer.scaleX * bitmapWidth)) * 0.5F);

    }

    @Override
    public final float getOffsetY() {
        // Same rule as getOffsetX on the vertical axis, using translationY, canvasHeight and
        // scaleY.
        return layer.translationY * canvasHeight + ((bitmapHeight - (layer.scaleY * bitmapHeight)) * 0.5F);

    }

    @Override
    public final void release() {
        // The isRecycled checks also cover the case where workBitmap and sourceBitmap are the same
        // object, as setBitmap leaves them, so it is recycled only once.
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap.recycle();
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        if (alphaMask != null && !alphaMask.isRecycled()) {
            alphaMask.recycle();
            alphaMask = null;
        }

        sourceBitmap = null;
        workBitmap = null;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Draws sourceBitmap, which applyEffects restores to the unprocessed input, and places it
        // with the inherited matrix.
        canvas.drawBitmap(
                sourceBitmap,
                matrix,
                paint);
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    // Outline of the bitmap as a closed polygon: four corners plus the start point again
    public final void setRectVertices(float endX, float endY) {
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = endX;
        srcPoints[3] = 0;
        srcPoints[4] = endX;
        srcPoints[5] = endY;
        srcPoints[6] = 0;
        srcPoints[7] = endY;
        srcPoints[8] = 0;
        srcPoints[9] = 0;
    }

    /**
     * Same closed outline as setRectVertices, shifted by the offset. The font stage uses it to
     * cover the image inside its enlarged canvas rather than the whole canvas.
     */
    public final void setOffsetRectVertices(float endX, float endY, float offX, float offY) {
        srcPoints[0] = offX;
        srcPoints[1] = offY;
        srcPoints[2] = endX + offX;
        srcPoints[3] = offY;
        srcPoints[4] = endX + offX;
        srcPoints[5] = endY + offY;
        srcPoints[6] = offX;
        srcPoints[7] = endY + offY;
        srcPoints[8] = offX;
        srcPoints[9] = offY;
    }

    public final void buildAlphaMask(Bitmap bitmap) {
        if (bitmap == null)
            return;
        if (bitmap.isRecycled())
            return;
        try {
            // If extraction fails, the previous mask, if any, stays in place.
            alphaMask = bitmap.extractAlpha();
        } catch (Exception exception) {

        }
    }

    public final void copyToWorkBitmap() {
        // A mutable copy is required because Canvas draws into it, and the source may be immutable
        // or shared.
        workBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
    }

    public final void initDotPaint() {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        // SRC_IN limits dots to pixels that are already opaque, so the image's transparent areas
        // stay clear.
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public final Bitmap getWorkBitmap() {
        return workBitmap;
    }

    @Override
    public final int getHeight() {
        // Prefers the processed size, falls back to the source, and returns 1 when neither bitmap
        // exists, which keeps callers from getting a zero size.
        return workBitmap != null ? workBitmap.getHeight() : sourceBitmap != null ? sourceBitmap.getHeight() : 1;
    }

    @Override
    public final int getWidth() {
        // Same fallback order as getHeight, applied to width.
        return workBitmap != null ? workBitmap.getWidth() : sourceBitmap != null ? sourceBitmap.getWidth() : 1;
    }
}
