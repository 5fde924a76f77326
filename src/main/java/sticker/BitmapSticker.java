/*
 * Renders an image sticker. rebuildBitmaps tints the source in place with the fill gradient, then
 * builds outputBitmap by drawing an optional border from drawBorder, an optional glow made by
 * stamping a tinted copy in a ring, and an optional shifted tinted copy behind the result, driven
 * by layer.fontSpec. setBounds records the output rectangle in srcPoints. draw paints an optional
 * shadow from shadowBitmap, which holds the output's alpha, and then the output, both through the
 * inherited matrix. Both constructors call rebuildBitmaps after setting the configs; the shorter
 * one leaves border and glow null, which skips those stages.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.colorpick.BitmapUtils;
import app.colorpick.GradientFactory;

import app.model.effect.GradientLayer;
import app.model.effect.GradientSpec;
import app.model.effect.OverlayState;
import app.model.effect.ShadowModel;

public final class BitmapSticker extends Layer {
    /**
     * Image the sticker is built from. rebuildBitmaps draws the fill gradient straight onto it, so
     * it must be mutable and it is changed by each rebuild that has a fill gradient.
     */
    public Bitmap sourceBitmap;
    /**
     * Border settings. opacity times minSide gives the border width in pixels, and colorIndex
     * picks the layout. A null config or an opacity of 0 means no border.
     */
    public GradientLayer borderConfig;
    /**
     * Fill settings. The shape gradient tints the source, and drawFill also reads the shape's
     * start colour and type.
     */
    public OverlayState fillConfig;
    /**
     * Glow settings. blur times minSide gives the ring radius, and color is the gradient used to
     * tint the stamped copies. A null config or a blur of 0 means no glow.
     */
    public ShadowModel glowConfig;
    /**
     * Copied into the layer's scale fields at the end of the next draw, then cleared.
     */
    public PointF pendingPosition;
    /**
     * Copied into the layer's translation fields at the end of the next draw, then cleared.
     */
    public PointF pendingScale;
    /**
     * Shared by drawBorder, drawFill and the fontSpec stage, so any state one call leaves carries
     * into the next. rebuildBitmaps resets its alpha to 255 before starting.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Composed result that draw paints and getWidth/getHeight report; it is replaced on each
     * rebuild.
     */
    public Bitmap outputBitmap;
    public Bitmap maskBitmap;
    /**
     * Source size captured at construction. getOffsetX/Y use it rather than the output size, so
     * padding from a border or glow does not move the offset.
     */
    public float sourceWidth;
    public float sourceHeight;
    /**
     * Shorter side of the source, the base that border, glow and blur fractions are multiplied by.
     * For example, a 400x300 source with border opacity 0.05 gives a 15-pixel border.
     */
    public int minSide;
    public int mode;
    /**
     * Alpha-only extract of outputBitmap, made when the layer has an outline and painted by draw
     * with a shadow layer.
     */
    public Bitmap shadowBitmap;

    /**
     * Builds a sticker with fill, glow and border, then composes the output at once.
     */
    public BitmapSticker(final app.drawing.Layer layer, final Bitmap bitmap, final int canvasWidth, final int canvasHeight, final int mode, final OverlayState overlayState, final ShadowModel shadowConfig, final GradientLayer borderConfig) {
        super(layer, canvasWidth, canvasHeight);
        this.glowConfig = shadowConfig;
        this.borderConfig = borderConfig;
        this.fillConfig = overlayState;
        this.mode = mode;
        this.sourceBitmap = bitmap;
        this.sourceHeight = bitmap.getHeight();
        this.sourceWidth = this.sourceBitmap.getWidth();
        this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.scale = 1.0f;
        // Must come last, because rebuildBitmaps reads every field assigned above.
        this.rebuildBitmaps();
    }

    /**
     * Fill-only variant: border and glow stay null until assigned, as copy() does after calling
     * it.
     */
    public BitmapSticker(final app.drawing.Layer layer, final Bitmap sourceBitmap, final int canvasWidth, final int canvasHeight, final int mode, final OverlayState fillConfig) {
        super(layer, canvasWidth, canvasHeight);
        this.fillConfig = fillConfig;
        this.mode = mode;
        this.sourceBitmap = sourceBitmap;
        this.scale = 1.0f;
        this.sourceHeight = sourceBitmap.getHeight();
        this.sourceWidth = this.sourceBitmap.getWidth();
        this.minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmaps();
    }

    /**
     * Paints the frame onto a canvas the size of the output, before the content is drawn over it.
     * The style tests are separate ifs, not else-ifs, so one style can match more than one block.
     * In each block, equal start and end colours give a solid colour; otherwise copyGradient
     * applies the gradient across the canvas width.
     */
    public final void drawBorder(final Canvas canvas, final int borderWidth) {
        this.paint.setAlpha(this.layer.alpha);
        // Styles 1 and 8 stroke an outline. Style 8 uses 30% of the width, so borderWidth 20 gives
        // a 6-pixel stroke, and it also insets its rectangle.
        if (this.borderConfig.colorIndex == 1 || this.borderConfig.colorIndex == 8) {
            this.paint.setStyle(Paint.Style.STROKE);
            final Paint paint = this.paint;
            float strokeWidth = borderWidth;
            if (this.borderConfig.colorIndex == 8) {
                strokeWidth = borderWidth * 0.3f;
            }
            paint.setStrokeWidth(strokeWidth);
            // Equal colour strings mean a single colour. The shader and shadow are cleared because
            // the shared paint may still hold them from an earlier call.
            if (this.borderConfig.gradient.getStartColor().equals(this.borderConfig.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                // setColor also replaces the alpha set at the top of the method with the parsed
                // colour's own alpha.
                this.paint.setColor(Color.parseColor(this.borderConfig.gradient.getStartColor()));
            }
            else {
                this.paint.setColor(-16777216);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.borderConfig.gradient, this.paint);
            }
            if (this.borderConfig.colorIndex == 8) {
                // The rectangle starts twice the border width in from the left and one stroke
                // width in from the other edges. On a 200x100 canvas with borderWidth 20 (stroke
                // 6), it spans 40,6 to 194,94.
                canvas.drawRect(new RectF((float)(borderWidth * 2), this.paint.getStrokeWidth(), (float)(canvas.getWidth() - this.paint.getStrokeWidth()), (float)(canvas.getHeight() - this.paint.getStrokeWidth())), this.paint);
            }
            else {
                // The stroke is centred on the canvas edge, so only the inner half of its width
                // lands on the bitmap.
                canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
            }
        }
        // These styles fill the whole canvas with the border paint; the content is drawn over it
        // later at the offset from computeOffset.
        if (this.borderConfig.colorIndex == 2 || this.borderConfig.colorIndex == 6 || this.borderConfig.colorIndex == 4 || this.borderConfig.colorIndex == 5) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth((float)borderWidth);
            if (this.borderConfig.gradient.getStartColor().equals(this.borderConfig.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.borderConfig.gradient.getStartColor()));
            }
            else {
                this.paint.setColor(-16777216);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.borderConfig.gradient, this.paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
        }
        // Style 3 strokes a rectangle cut short by twice the width at the right and bottom, then
        // fills one shifted right and down by the same amount. On a 200x200 canvas with
        // borderWidth 10, these are 0,0-180,180 and 20,20-200,200.
        if (this.borderConfig.colorIndex == 3) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float)borderWidth);
            if (this.borderConfig.gradient.getStartColor().equals(this.borderConfig.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.borderConfig.gradient.getStartColor()));
            }
            else {
                this.paint.setColor(-16777216);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.borderConfig.gradient, this.paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth() - 2 * borderWidth, canvas.getHeight() - 2 * borderWidth), this.paint);
            // The paint keeps the FILL style after this method returns.
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new Rect(2 * borderWidth, 2 * borderWidth, canvas.getWidth(), canvas.getHeight()), this.paint);
        }
        // Style 7 draws four lines at a quarter of the border width, each borderWidth in from one
        // edge and running the full length of the canvas.
        if (this.borderConfig.colorIndex == 7) {
            this.paint.setStrokeWidth(0.25f * borderWidth);
            if (this.borderConfig.gradient.getStartColor().equals(this.borderConfig.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.borderConfig.gradient.getStartColor()));
            }
            else {
                this.paint.setColor(-16777216);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.borderConfig.gradient, this.paint);
            }
            canvas.drawLine((float)borderWidth, 0.0f, (float)borderWidth, (float)canvas.getHeight(), this.paint);
            canvas.drawLine((float)(canvas.getWidth() - borderWidth), 0.0f, (float)(canvas.getWidth() - borderWidth), (float)canvas.getHeight(), this.paint);
            canvas.drawLine(0.0f, (float)borderWidth, (float)canvas.getWidth(), (float)borderWidth, this.paint);
            canvas.drawLine(0.0f, (float)(canvas.getHeight() - borderWidth), (float)canvas.getWidth(), (float)(canvas.getHeight() - borderWidth), this.paint);
        }
        // Styles 4, 5 and 6 already matched the full-canvas fill above, so this block paints the
        // same fill again.
        if (this.borderConfig.colorIndex == 6 || this.borderConfig.colorIndex == 4 || this.borderConfig.colorIndex == 5) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth((float)borderWidth);
            if (this.borderConfig.gradient.getStartColor().equals(this.borderConfig.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.borderConfig.gradient.getStartColor()));
            }
            else {
                this.paint.setColor(-16777216);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.borderConfig.gradient, this.paint);
            }
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
        }
    }

    /**
     * Recolours the non-transparent pixels of the canvas's bitmap: SRC_IN keeps the existing alpha
     * and replaces the colour with the gradient. The paint is reset first so no earlier shader,
     * shadow or mask carries in, and the xfermode is cleared at the end because the paint is
     * shared. fillConfig.shape must not be null, since its start colour and type are read even
     * though the gradient drawn comes from the argument.
     */
    public final void drawFill(final Canvas canvas, final GradientSpec gradientSpec) {
        this.paint.setShader(null);
        this.paint.clearShadowLayer();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setMaskFilter(null);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.paint.setColor(Color.parseColor(((GradientSpec)this.fillConfig.shape.gradient).getStartColor()));
        this.paint.setShader(GradientFactory.createAngledGradient(gradientSpec, canvas.getWidth(), this.fillConfig.shape.type));
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
        this.paint.setXfermode(null);
    }

    /**
     * Deep-copies the sticker without recomputing its look. The fill-only constructor builds from
     * a copied source, then border and glow are copied in, the output is replaced by a copy of the
     * current output, and bounds are reset from it.
     */
    public final BitmapSticker copy() {
        // A mutable copy is needed because rebuildBitmaps draws onto the source.
        final Bitmap bitmapCopy = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
        final BitmapSticker copy = new BitmapSticker(this.layer.copy(), bitmapCopy, this.canvasWidth, this.canvasHeight, this.mode, this.fillConfig.copy());
        copy.glowConfig = this.glowConfig != null ? this.glowConfig.copy() : null;
        final GradientLayer borderConfig = this.borderConfig;
        copy.borderConfig = borderConfig != null
                ? new GradientLayer(borderConfig.opacity, borderConfig.gradient != null ? borderConfig.gradient.copy() : null, borderConfig.colorIndex)
                : null;
        copy.outputBitmap = this.outputBitmap.copy(this.outputBitmap.getConfig(), true);
        if (this.shadowBitmap != null && this.layer.outline != null) {
            // The shadow is copied as ALPHA_8 and its alpha extracted again. If the copy returns
            // null, the copy keeps any shadow its constructor made.
            final Bitmap alphaCopy = this.shadowBitmap.copy(Bitmap.Config.ALPHA_8, true);
            if (alphaCopy != null) {
                copy.shadowBitmap = alphaCopy.extractAlpha();
            }
        }
        // Needed because outputBitmap was replaced after the constructor set the bounds.
        copy.setBounds(copy.outputBitmap.getWidth(), copy.outputBitmap.getHeight());
        return copy;
    }

    /**
     * Places the content inside the output by border style. Style 6 centres horizontally and sits
     * half the border width from the top; 4 and 8 sit at the left edge and centre vertically; 5
     * sits against the right edge; all others centre both ways. For a 300x200 container and
     * 200x100 content, style 5 gives (100, 50). borderConfig must not be null.
     */
    public final Point computeOffset(final Bitmap container, final Bitmap content, final int borderWidth) {
        int w = 0;
        int top;
        if (this.borderConfig.colorIndex == 6) {
            w = Math.round((container.getWidth() - content.getWidth()) * 0.5f);
            top = (int)(0.5f * borderWidth);
        }
        else if (this.borderConfig.colorIndex == 4 || this.borderConfig.colorIndex == 8) {
            top = Math.round((container.getHeight() - content.getHeight()) * 0.5f);
        }
        else if (this.borderConfig.colorIndex == 5) {
            w = Math.round(container.getWidth() - content.getWidth());
            top = Math.round((container.getHeight() - content.getHeight()) * 0.5f);
        }
        else {
            w = Math.round((container.getWidth() - content.getWidth()) * 0.5f);
            top = Math.round((container.getHeight() - content.getHeight()) * 0.5f);
        }
        return new Point(w, top);
    }

    /**
     * Rebuilds outputBitmap from the current configs. With no border, glow or fontSpec, it copies
     * or blurs the source. Otherwise it builds either a glow output, which may also have a border,
     * or a border-only output, and then, if fontSpec is set, lays a shifted tinted copy behind the
     * result. The shadow alpha is extracted again at the end if the layer has an outline.
     */
    public final void rebuildBitmaps() {
        this.paint.setAlpha(255);
        if (this.sourceBitmap != null) {
            this.sourceBitmap.getWidth();
            this.sourceBitmap.getHeight();
            final Bitmap sourceBitmap = this.sourceBitmap;
            final OverlayState fillConfig = this.fillConfig;
            // Tints the source in place, so the tint stays in sourceBitmap and is drawn again on
            // each later rebuild. Canvas needs a mutable bitmap here.
            if (fillConfig != null && fillConfig.shape != null) {
                final Canvas canvas = new Canvas(sourceBitmap);
                final GradientSpec gradientSpec = (GradientSpec)fillConfig.shape.gradient;
                if (gradientSpec != null) {
                    final Paint paint = new Paint(1);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setColor(Color.parseColor(((GradientSpec)fillConfig.shape.gradient).getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(gradientSpec, canvas.getWidth(), fillConfig.shape.type));
                    canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                }
            }
        }
        final boolean hasFontSpec = this.layer.fontSpec != null;
        final boolean hasBorder = this.borderConfig != null && this.borderConfig.opacity > 0.0f;
        final boolean hasGlow = this.glowConfig != null && this.glowConfig.blur > 0.0f;
        if (!hasFontSpec && !hasGlow && !hasBorder) {
            if (this.layer.blur > 0.0f || this.layer.alpha < 100) {
                // The radius is the shorter side times layer.blur; for example, a 400x300 source
                // with blur 0.02 gives radius 6.
                this.outputBitmap = BitmapUtils.blur(this.sourceBitmap, (int)(Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()) * this.layer.blur));
            }
            else {
                // A separate copy, so recycling outputBitmap later leaves sourceBitmap intact.
                this.outputBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
            }
            this.setBounds(this.outputBitmap.getWidth(), this.outputBitmap.getHeight());
        }
        else {
            // The old output is recycled here because the glow and border paths each allocate a
            // new one.
            if (this.outputBitmap != null && !this.outputBitmap.isRecycled()) {
                this.outputBitmap.recycle();
                this.outputBitmap = null;
            }
            if (hasGlow) {
                int borderWidth;
                int extraWidth;
                int extraHeight;
                int frameSize;
                if (hasBorder) {
                    // For example, opacity 0.05 with minSide 300 gives 15.
                    borderWidth = (int)(this.borderConfig.opacity * this.minSide);
                    final int style = this.borderConfig.colorIndex;
                    // Styles 1 and 3 pad both sides equally; the other styles add extra width or height.
                    if (style != 1 && style != 3) {
                        extraHeight = style == 6 ? borderWidth * 2 : 0;
                        if (style == 7) {
                            // With borderWidth 10, style 7 adds 35 to the width and 50 to the
                            // height, on top of borderWidth itself.
                            extraWidth = (int)(0.0f + borderWidth * 3.5f);
                            extraHeight = (int)(extraHeight + borderWidth * 5.0f);
                        }
                        else {
                            extraWidth = 0;
                        }
                        if (style == 4 || style == 5) {
                            extraWidth += borderWidth * 2;
                            // Styles 4 and 5 put all the padding into the width, twice the border.
                            // borderWidth becomes 0, so the height gets none, and drawBorder and
                            // computeOffset receive 0.
                            borderWidth = 0;
                        }
                        if (style == 8) {
                            extraWidth += borderWidth * 2;
                            extraHeight += borderWidth * 2;
                        }
                        frameSize = 0;
                    }
                    else {
                        frameSize = 2 * borderWidth;
                        extraWidth = 0;
                        extraHeight = 0;
                    }
                }
                else {
                    extraWidth = 0;
                    frameSize = 0;
                    borderWidth = 0;
                    extraHeight = 0;
                }
                // Ring radius; padding of twice the radius leaves room on both sides. For example,
                // blur 0.1 on minSide 300 gives radius 30 and 60 extra pixels each way.
                final int glowSize = (int)(this.glowConfig.blur * this.minSide);
                final int glowPadding = glowSize * 2;
                // For a 400x300 source, glow radius 30 and a style 1 border of 15: frameSize is
                // 30, width is 400+60+15+30 = 505, and height is 300+60+15+30 = 405.
                final int width = this.sourceBitmap.getWidth() + glowPadding + borderWidth + extraWidth + frameSize;
                final int height = this.sourceBitmap.getHeight() + glowPadding + borderWidth + extraHeight + frameSize;
                this.setBounds(width, height);
                this.outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap content;
                if (this.layer.blur > 0.0f) {
                    content = BitmapUtils.blur(this.sourceBitmap, (int)(this.layer.blur * this.minSide));
                }
                else {
                    content = this.sourceBitmap;
                }
                Point point;
                if (hasBorder) {
                    // The position from computeOffset is then moved by the glow radius away from
                    // the edge that the style aligns to, so the ring stays inside the padding.
                    point = this.computeOffset(this.outputBitmap, content, borderWidth);
                    final int style = this.borderConfig.colorIndex;
                    if (style == 4 || style == 8) {
                        point.x += glowSize;
                    }
                    else if (style == 5) {
                        point.x -= glowSize;
                    }
                    else if (style == 6) {
                        point.y += glowSize;
                    }
                }
                else {
                    // Without a border, the content is centred in the padded output.
                    point = new Point(Math.round((this.outputBitmap.getWidth() - content.getWidth()) * 0.5f), Math.round((this.outputBitmap.getHeight() - content.getHeight()) * 0.5f));
                }
                final Canvas canvas = new Canvas(this.outputBitmap);
                if (hasBorder) {
                    // The border goes first so the ring and the content are drawn over it.
                    this.drawBorder(canvas, borderWidth);
                }
                // The ring is stamped from a tinted copy, so the content keeps its own colours.
                final Bitmap tinted = content.copy(content.getConfig(), true);
                this.drawFill(new Canvas(tinted), this.glowConfig.color);
                // Stamp the tinted copy around a circle to build the glow.
                for (int i = 0; i < 360; ++i) {
                    // Each stamp lies glowSize from point, since sin² + cos² = 1; Math.sin and
                    // Math.cos take i as radians.
                    canvas.drawBitmap(tinted, (float)(point.x + Math.sin(i) * glowSize), (float)(point.y + Math.cos(i) * glowSize), (Paint)null);
                }
                // Drawn last, so the untinted content sits on top of the ring.
                canvas.drawBitmap(content, (float)point.x, (float)point.y, (Paint)null);
            }
            else if (hasBorder) {
                // Same border sizing as the glow path, but without glow padding.
                int borderWidth = (int)(this.borderConfig.opacity * this.minSide);
                final int style = this.borderConfig.colorIndex;
                int extraHeight;
                int extraWidth;
                int frameSize;
                if (style != 1 && style != 3) {
                    extraHeight = style == 6 ? borderWidth * 2 : 0;
                    if (style == 7) {
                        extraWidth = (int)(0.0f + borderWidth * 3.5f);
                        extraHeight = (int)(extraHeight + borderWidth * 5.0f);
                    }
                    else {
                        extraWidth = 0;
                    }
                    if (style == 4 || style == 5) {
                        extraWidth += borderWidth * 2;
                        borderWidth = 0;
                    }
                    if (style == 8) {
                        extraWidth += borderWidth * 2;
                        extraHeight += borderWidth * 2;
                    }
                    frameSize = 0;
                }
                else {
                    frameSize = 2 * borderWidth;
                    extraWidth = 0;
                    extraHeight = 0;
                }
                // For a 400x300 source with a style 6 border of 15: extraHeight is 30, width is
                // 400+15 = 415, and height is 300+15+30 = 345.
                final int width = this.sourceBitmap.getWidth() + frameSize + borderWidth + extraWidth;
                final int height = this.sourceBitmap.getHeight() + frameSize + borderWidth + extraHeight;
                this.setBounds(width, height);
                this.outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap content;
                if (this.layer.blur > 0.0f) {
                    content = BitmapUtils.blur(this.sourceBitmap, (int)(Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()) * this.layer.blur));
                }
                else {
                    content = this.sourceBitmap;
                }
                // For styles 4 and 5, borderWidth is 0 by this point.
                final Point computeOffset = this.computeOffset(this.outputBitmap, content, borderWidth);
                final Canvas canvas = new Canvas(this.outputBitmap);
                this.drawBorder(canvas, borderWidth);
                canvas.drawBitmap(content, (float)computeOffset.x, (float)computeOffset.y, (Paint)null);
            }
            // Works on the source, blurred if needed, when no border or glow ran; otherwise it
            // works on the output composed above.
            if (hasFontSpec) {
                Bitmap content;
                if (!hasGlow && !hasBorder) {
                    content = this.sourceBitmap;
                    if (this.layer.blur > 0.0f) {
                        content = BitmapUtils.blur(this.sourceBitmap, (int)(Math.min(content.getWidth(), this.sourceBitmap.getHeight()) * this.layer.blur));
                    }
                }
                else {
                    content = this.outputBitmap;
                }
                final GradientSpec font = this.layer.fontSpec.font;
                // stepSize and maxSize are fractions of the content size that give the copy's
                // offset, and the output grows by their absolute values. Content of 200x100 with
                // stepSize 0.1 and maxSize -0.2 gives offset (20, -20) and a 220x120 output.
                final int offsetX = (int)(this.layer.fontSpec.stepSize * content.getWidth());
                final int offsetY = (int)(this.layer.fontSpec.maxSize * content.getHeight());
                final int width = Math.abs(offsetX) + content.getWidth();
                final int height = Math.abs(offsetY) + content.getHeight();
                this.outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final Bitmap tinted = content.copy(content.getConfig(), true);
                this.drawFill(new Canvas(tinted), font);
                this.paint.setShader(GradientFactory.createColorGradient(content.getWidth(), content.getHeight(), font));
                // The shifted copy is drawn at fontSpec.limit alpha, and this alpha stays on the
                // shared paint until the next rebuild resets it.
                this.paint.setAlpha(this.layer.fontSpec.limit);
                final Canvas canvas = new Canvas(this.outputBitmap);
                this.paint.setMaskFilter(null);
                canvas.drawBitmap(tinted, (float)offsetX, (float)offsetY, this.paint);
                // The content is drawn at the origin, over the shifted copy.
                canvas.drawBitmap(content, 0.0f, 0.0f, (Paint)null);
                try {
                    if (!tinted.isRecycled()) {
                        tinted.recycle();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (this.outputBitmap != null) {
                    // Bounds stay at the content size, not the larger output size.
                    this.setBounds(0.0f + content.getWidth(), 0.0f + content.getHeight());
                }
            }
        }
        // Runs after whichever path produced the output, so the shadow matches the final result.
        if (this.layer.outline != null && this.outputBitmap != null) {
            this.shadowBitmap = this.outputBitmap.extractAlpha();
        }
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    @Override
    public final Bitmap getWorkBitmap() {
        return this.outputBitmap;
    }

    @Override
    public final void release() {
        if (this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
            this.shadowBitmap.recycle();
            this.shadowBitmap = null;
        }
        if (this.outputBitmap != null && !this.outputBitmap.isRecycled()) {
            this.outputBitmap.recycle();
        }
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        this.sourceBitmap = null;
        this.outputBitmap = null;
        this.fillConfig = null;
    }

    /**
     * Like release, but leaves shadowBitmap and fillConfig untouched.
     */
    public final void releaseBitmaps() {
        if (this.outputBitmap != null && !this.outputBitmap.isRecycled()) {
            this.outputBitmap.recycle();
        }
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        this.sourceBitmap = null;
        this.outputBitmap = null;
    }

    /**
     * Stores the output rectangle in srcPoints as a closed outline: the four corners in order from
     * the origin, then the origin again. (200, 100) gives 0,0 200,0 200,100 0,100 0,0.
     */
    public final void setBounds(final float width, final float height) {
        this.srcPoints[0] = 0.0f;
        this.srcPoints[1] = 0.0f;
        this.srcPoints[2] = width;
        this.srcPoints[3] = 0.0f;
        this.srcPoints[4] = width;
        this.srcPoints[5] = height;
        this.srcPoints[6] = 0.0f;
        this.srcPoints[7] = height;
        this.srcPoints[8] = 0.0f;
        this.srcPoints[9] = 0.0f;
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.layer.outline != null && paint != null && !this.shadowHidden) {
            // The shadow radius is outline.blur times the current output width; for example, blur
            // 0.05 on a 400-pixel-wide output gives 20.
            paint.setShadowLayer(this.layer.outline.blur * this.getWidth(), 0.0f, 0.0f, Color.parseColor(this.layer.outline.color.getStartColor()));
            if (this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
                canvas.drawBitmap(this.shadowBitmap, this.matrix, paint);
            }
            paint.clearShadowLayer();
        }
        if (this.outputBitmap != null && !this.outputBitmap.isRecycled()) {
            canvas.drawBitmap(this.outputBitmap, this.matrix, paint);
        }
        if (this.pendingPosition != null) {
            // pendingPosition.x goes to scaleY and pendingPosition.y to scaleX.
            this.layer.scaleY = this.pendingPosition.x;
            this.layer.scaleX = this.pendingPosition.y;
        }
        if (this.pendingScale != null) {
            this.layer.translationX = this.pendingScale.x;
            this.layer.translationY = this.pendingScale.y;
        }
        this.pendingPosition = null;
        this.pendingScale = null;
    }

    public final GradientLayer getBorderConfig() {
        return this.borderConfig;
    }

    public final ShadowModel getGlowConfig() {
        return this.glowConfig;
    }

    public final OverlayState getFillConfig() {
        return this.fillConfig;
    }

    @Override
    public final int getHeight() {
        // Falls back to the source and then to 1, so the value is 1 rather than 0 once both
        // bitmaps are released.
        if (this.outputBitmap != null) {
            return this.outputBitmap.getHeight();
        }
        if (this.sourceBitmap != null) {
            return this.sourceBitmap.getHeight();
        }
        return 1;
    }

    @Override
    public final int getWidth() {
        if (this.outputBitmap != null) {
            return this.outputBitmap.getWidth();
        }
        if (this.sourceBitmap != null) {
            return this.sourceBitmap.getWidth();
        }
        return 1;
    }

    @Override
    public final float getOffsetX() {
        // The position is the translation fraction of the canvas plus half the width lost to
        // scaling, so the sticker stays centred. For example, a source width of 100 at scaleX 0.5
        // adds 25.
        return this.layer.translationX * this.canvasWidth + (this.sourceWidth - this.layer.scaleX * this.sourceWidth) * 0.5f;
    }

    @Override
    public final float getOffsetY() {
        // Same as getOffsetX on the vertical axis. canvasHeight 1000, translationY 0.2,
        // sourceHeight 300 and scaleY 2 give 200 + (300 - 600) * 0.5 = 50.
        return this.layer.translationY * this.canvasHeight + (this.sourceHeight - this.layer.scaleY * this.sourceHeight) * 0.5f;
    }
}
