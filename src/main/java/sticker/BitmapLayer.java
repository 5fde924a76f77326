/*
 * Keeps a source bitmap and builds a decorated rendered bitmap from it, then draws that result
 * onto a shared canvas through the inherited matrix. rebuildBitmap runs its stages in a fixed
 * order: a tinted overlay, an edge gradient, oval dots, then a plain, framed or outlined
 * composite, then an offset tinted copy. Each stage reads sourceBitmap and writes renderedBitmap,
 * and sourceBitmap is pointed at intermediate results until the end, when the original is put
 * back. Border and outline widths scale from baseSize, the shorter side of the source. The
 * rendered outline is recorded in srcPoints, and draw uses renderedBitmap plus the alpha mask in
 * shadowBitmap.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.colorpick.BitmapUtils;
import app.colorpick.GradientFactory;
import app.drawing.FontSpec;
import app.model.effect.GradientLayer;
import app.model.effect.GradientSpec;
import app.model.effect.InsetBox;
import app.model.effect.IntRect;
import app.model.effect.NormalizedRect;
import app.model.effect.ShadowModel;
import app.model.effect.TextStyleModel;
import app.model.effect.Transform;

public final class BitmapLayer extends Layer {

    /**
     * Carried over by copy. This class never reads it.
     */
    public Uri cacheUri = null;
    /**
     * Input image for every rebuild. During rebuildBitmap it may point at an intermediate bitmap,
     * and it is restored before the method returns normally.
     */
    public Bitmap sourceBitmap;
    /**
     * ALPHA_8 mask taken from the rendered bitmap. draw paints it with a shadow layer so the layer
     * casts a shadow shaped like its visible pixels.
     */
    public Bitmap shadowBitmap;
    /**
     * Output of rebuildBitmap that draw paints and that getWidth and getHeight report. Null only
     * between release and the next rebuild.
     */
    public Bitmap renderedBitmap;
    /**
     * Frame settings. Its opacity times baseSize gives the border width in pixels, and colorIndex
     * picks the frame shape in drawBorder and computeOffset.
     */
    public GradientLayer border;
    /**
     * Outline settings. When its blur is above zero, rebuildBitmap enlarges the canvas and stamps
     * a tinted ring of width blur times baseSize around the content. This is separate from the
     * glow driven by layer.getShadow().
     */
    public ShadowModel shadow;
    /**
     * Shorter side of the source at the time it was set. For example, a 300x500 source gives 300,
     * so a border opacity of 0.05 means a 15 px frame.
     */
    public int baseSize;
    /**
     * Anti-aliased, dithered paint shared by the border, gradient-fill and font stages. Each stage
     * resets the shader, mask filter or xfermode it depends on.
     */
    public final Paint paint;
    public Uri contentUri;
    public int variant;

    /**
     * Its opacityOverride, when set, becomes the multiply color of a LightingColorFilter in draw.
     */
    public TextStyleModel colorAdjustment = new TextStyleModel();

    /**
     * copy copies this list element by element and keeps null as null.
     */
    public List<Transform> layerEffects = new ArrayList<>();
    public List<IntRect> layerTransforms = new ArrayList<>();

    /**
     * Paint for the oval dots. It is created lazily and set back to null whenever a rebuild finds
     * no effects.
     */
    public Paint dotPaint;
    public float angle;

    /**
     * True for the constructors that take a variant, false for the ones that take a URI or no
     * identifier.
     */
    public boolean usesBitmapSource;

    /**
     * Width before layer scaling. getOffsetX uses it to keep scaled content centred.
     */
    public float contentWidth;
    public float contentHeight;

    /**
     * Builds a layer tied to a content URI with an outline and a frame. baseSize must be set
     * before rebuildBitmap because the border and outline widths scale from it. bitmap must be
     * non-null.
     */
    public BitmapLayer(final app.drawing.Layer parentLayer, final Bitmap bitmap, final int parentWidth, final int parentHeight, final Uri contentUri, final ShadowModel shadow, final GradientLayer border) {
        super(parentLayer, parentWidth, parentHeight);
        this.border = border;
        this.contentUri = contentUri;
        this.shadow = shadow;
        this.usesBitmapSource = false;
        this.sourceBitmap = bitmap;
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.scale = 1.0F;
        this.baseSize = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmap();
        this.setBounds(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
        this.contentHeight = this.renderedBitmap.getHeight();
        this.contentWidth = this.renderedBitmap.getWidth();
        this.refreshSize();
    }

    /**
     * Minimal form with no border or shadow, so its rebuild skips the frame and outline stages.
     * copy relies on it. Unlike the other constructors, it does not call refreshSize.
     */
    public BitmapLayer(final Bitmap bitmap, final app.drawing.Layer parentLayer, final int parentWidth, final int parentHeight) {
        super(parentLayer, parentWidth, parentHeight);
        this.usesBitmapSource = false;
        this.sourceBitmap = bitmap;
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.scale = 1.0F;
        this.baseSize = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmap();
        this.setBounds(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
        this.contentHeight = this.renderedBitmap.getHeight();
        this.contentWidth = this.renderedBitmap.getWidth();
    }

    /**
     * Same as the URI constructor, except that the layer is identified by an integer variant and
     * usesBitmapSource is true.
     */
    public BitmapLayer(final app.drawing.Layer parentLayer, final Bitmap bitmap, final int parentWidth, final int parentHeight, final int variant, final ShadowModel shadow, final GradientLayer border) {
        super(parentLayer, parentWidth, parentHeight);
        this.border = border;
        this.variant = variant;
        this.shadow = shadow;
        this.usesBitmapSource = true;
        this.sourceBitmap = bitmap;
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.scale = 1.0F;
        this.baseSize = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmap();
        this.setBounds(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
        this.contentHeight = this.renderedBitmap.getHeight();
        this.contentWidth = this.renderedBitmap.getWidth();
        this.refreshSize();
    }

    /**
     * Variant form without border or shadow, so rebuildBitmap runs only the stages that the
     * inherited layer settings enable.
     */
    public BitmapLayer(final app.drawing.Layer parentLayer, final Bitmap bitmap, final int parentWidth, final int parentHeight, final int variant) {
        super(parentLayer, parentWidth, parentHeight);
        this.variant = variant;
        this.usesBitmapSource = true;
        this.sourceBitmap = bitmap;
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.scale = 1.0F;
        this.baseSize = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmap();
        this.setBounds(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
        this.contentHeight = this.renderedBitmap.getHeight();
        this.contentWidth = this.renderedBitmap.getWidth();
        this.refreshSize();
    }

    @Override
    public final void release() {
        if (((this.renderedBitmap != null) && !this.renderedBitmap.isRecycled())) {
            this.renderedBitmap.recycle();
        }

        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }

        if (this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
            this.shadowBitmap.recycle();
            this.shadowBitmap = null;
        }

        this.sourceBitmap = null;
        this.renderedBitmap = null;
    }

    @Override
    public final float getOffsetX() {
        // Canvas-relative translation plus half the width lost to scaling. For example,
        // canvasWidth 1000, translationX 0.1, contentWidth 200 and scaleX 0.5 give 100 + (200 −
        // 100) × 0.5 = 150.
        float offset = this.canvasWidth * this.layer.translationX;
        return offset + (this.contentWidth - (this.layer.scaleX * this.contentWidth)) * 0.5F;
    }

    @Override
    public final float getOffsetY() {
        // Same as getOffsetX on the vertical axis: translationY × canvasHeight plus half of the
        // height removed by scaleY.
        float offset = this.canvasHeight * this.layer.translationY;
        return offset + (this.contentHeight - (this.layer.scaleY * this.contentHeight)) * 0.5F;
    }

    @Override
    public final Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    @Override
    public final Bitmap getWorkBitmap() {
        return this.renderedBitmap;
    }

    /**
     * Builds an independent duplicate that owns mutable copies of the source and rendered bitmaps,
     * along with its own effect lists, color adjustment, border, shadow and shadow mask.
     */
    public final BitmapLayer copy() {
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // The minimal constructor runs a rebuild without border or shadow. Its rendered result is
        // replaced further down.
        BitmapLayer layer = new BitmapLayer(bitmap, this.layer.copy(), this.canvasWidth, this.canvasHeight);
        layer.usesBitmapSource = this.usesBitmapSource;
        layer.variant = this.variant;
        layer.contentUri = this.contentUri;
        layer.cacheUri = this.cacheUri;
        List<Transform> effects;
        if (layerEffects != null) {
            effects = new ArrayList<>();

            for (Transform effect : layerEffects) {
                effects.add(new Transform(effect.type, effect.x, effect.y, effect.scaleX, effect.scaleY, effect.rotation));
            }
        } else {
            effects = null;
        }
        layer.layerEffects = effects;

        layer.colorAdjustment = colorAdjustment.copy();

        List<IntRect> transforms;
        if (layerTransforms != null) {
            transforms = new ArrayList<>();

            for (IntRect t : layerTransforms) {
                transforms.add(new IntRect(t.left, t.top, t.right, t.bottom));
            }
        } else {
            transforms = null;
        }
        layer.layerTransforms = transforms;

        // The frame is rebuilt field by field so that the copy's gradient can change without
        // touching this layer's.
        layer.border = border != null ?
                new GradientLayer(border.opacity,
                        border.gradient != null ? border.gradient.copy() : null,
                        border.colorIndex) : null;

        layer.shadow = shadow != null ? shadow.copy() : null;

        // Taking a copy of this layer's rendered output, instead of rebuilding, gives the copy
        // exactly the same pixels as the original, even though its border and shadow were assigned
        // after its constructor ran.
        layer.renderedBitmap = this.renderedBitmap.copy(renderedBitmap.getConfig(), true);
        layer.setBounds(layer.renderedBitmap.getWidth(), layer.renderedBitmap.getHeight());
        layer.contentWidth = this.contentWidth;
        layer.contentHeight = this.contentHeight;

        // The shadow mask is copied only when both a mask exists and this layer's inherited shadow
        // is set, because draw paints the mask only under that shadow.
        if ((shadowBitmap != null) && this.layer.shadow != null) {
            layer.setShadowMask(shadowBitmap.copy(Bitmap.Config.ALPHA_8, true));
        }
        layer.angle = this.angle;
        return layer;
    }

    /**
     * Paints the frame described by border.colorIndex across the whole canvas at the layer's
     * alpha, before the content is drawn over it. Each branch below needs border.gradient to be
     * non-null.
     */
    public final void drawBorder(final Canvas canvas, final int borderWidth) {
        this.paint.setAlpha(this.layer.alpha);
        // Indices 1 and 8 draw an outline stroke. Index 8 uses 30 % of the border width, so a 20
        // px border strokes at 6 px.
        if ((this.border.colorIndex == 1) || (this.border.colorIndex == 8)) {
            this.paint.setStyle(Paint.Style.STROKE);
            if (this.border.colorIndex == 8) {
                this.paint.setStrokeWidth((float) borderWidth * 0.3F);
            } else {
                this.paint.setStrokeWidth((float) borderWidth);
            }
            // When the start and end colors match, a solid color is parsed and any earlier shader
            // and shadow are cleared. Otherwise the color is set to black and the gradient is
            // handed to copyGradient together with the canvas width.
            if (border.gradient.getStartColor().equals(border.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.border.gradient.getStartColor()));
            } else {
                this.paint.setColor(Color.BLACK);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.border.gradient, this.paint);
            }
            if (this.border.colorIndex == 8) {
                // For index 8 the rectangle starts 2 × borderWidth from the left and is inset by
                // the stroke width on the other sides.
                RectF rect = new RectF(2 * borderWidth, this.paint.getStrokeWidth(),
                        canvas.getWidth() - this.paint.getStrokeWidth(),
                        canvas.getHeight() - this.paint.getStrokeWidth());
                canvas.drawRect(rect, this.paint);
            } else {
                Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(rect, this.paint);
            }
        }

        // Indices 2, 4, 5 and 6 fill the entire canvas with the border color or gradient, forming
        // a solid backing behind the content.
        if ((this.border.colorIndex == 2) || (this.border.colorIndex == 6) || (this.border.colorIndex == 4) || (this.border.colorIndex == 5)) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth((float) borderWidth);
            if (border.gradient.getStartColor().equals(border.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.border.gradient.getStartColor()));
            } else {
                this.paint.setColor(Color.BLACK);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.border.gradient, this.paint);
            }
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(rect, this.paint);
        }

        // Index 3 draws two overlapping rectangles offset diagonally by 2 × borderWidth. The first
        // is stroked from the origin and the second is filled toward the far corner. For example,
        // on a 360x260 canvas with a 20 px border these are 0,0–320,220 and 40,40–360,260.
        if ((this.border.colorIndex == 3)) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) borderWidth);
            if (border.gradient.getStartColor().equals(border.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.border.gradient.getStartColor()));
            } else {
                this.paint.setColor(Color.BLACK);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.border.gradient, this.paint);
            }
            Rect outline = new Rect(0, 0, canvas.getWidth() - 2 * borderWidth, canvas.getHeight() -
                    2 * borderWidth);
            canvas.drawRect(outline, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            Rect filled = new Rect(2 * borderWidth, 2 * borderWidth, canvas.getWidth(),
                    canvas.getHeight());
            canvas.drawRect(filled, this.paint);
        }

        // Index 7 draws four thin lines, each at 25 % of the border width and each borderWidth in
        // from an edge, like a frame drawn inside the enlarged canvas. The paint style is left as
        // earlier calls set it.
        if ((this.border.colorIndex == 7)) {
            this.paint.setStrokeWidth((float) borderWidth * 0.25F);
            if (border.gradient.getStartColor().equals(border.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.border.gradient.getStartColor()));
            } else {
                this.paint.setColor(Color.BLACK);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.border.gradient, this.paint);
            }
            canvas.drawLine(borderWidth, 0.0F, borderWidth, canvas.getHeight(), this.paint);
            canvas.drawLine(canvas.getWidth() - borderWidth, 0.0F,
                    canvas.getWidth() - borderWidth, canvas.getHeight(), this.paint);
            canvas.drawLine(0.0F, borderWidth, canvas.getWidth(), (float) borderWidth, this.paint);
            canvas.drawLine(0.0F, canvas.getHeight() - borderWidth,
                    canvas.getWidth(), canvas.getHeight() - borderWidth, this.paint);
        }

        // Indices 4, 5 and 6 also pass through this block after the one above, painting the same
        // full-canvas fill again.
        if ((this.border.colorIndex == 6) || (this.border.colorIndex == 4) || (this.border.colorIndex == 5)) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth((float) borderWidth);
            if (border.gradient.getStartColor().equals(border.gradient.getEndColor())) {
                this.paint.setShader(null);
                this.paint.clearShadowLayer();
                this.paint.setColor(Color.parseColor(this.border.gradient.getStartColor()));
            } else {
                this.paint.setColor(Color.BLACK);
                android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), this.border.gradient, this.paint);
            }
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(rect, this.paint);
        }

    }

    /**
     * Returns where the content's top-left corner lands inside the framed canvas. Index 6 centres
     * horizontally and sits borderWidth / 2 from the top. Indices 4 and 8 sit at the left edge,
     * and index 5 sits at the right edge. Every index other than 6 is centred vertically.
     */
    public final Point computeOffset(final Bitmap target, final Bitmap content, final int borderWidth) {
        int left, top;
        if (border.colorIndex == 6) {
            left = Math.round((target.getWidth() - content.getWidth()) * 0.5F);
            top = (int) (borderWidth * 0.5F);
        } else {
            if ((border.colorIndex != 4) && (this.border.colorIndex != 8)) {
                if (this.border.colorIndex == 5) {
                    // Right alignment. For example, a 340 px target and a 300 px content give left
                    // = 40.
                    left = target.getWidth() - content.getWidth();
                } else {
                    left = Math.round((target.getWidth() - content.getWidth()) * 0.5F);
                }
            } else {
                left = 0;
            }

            top = Math.round((target.getHeight() - content.getHeight()) * 0.5F);
        }

        return new Point(left, top);
    }

    public final GradientLayer getBorder() {
        return this.border;
    }

    public final ShadowModel getShadow() {
        return this.shadow;
    }

    /**
     * Replaces the source and rebuilds everything from it. A null bitmap is ignored. The new
     * bitmap must not be the current source, because release recycles that before the assignment.
     */
    public final void setBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.release();
        this.sourceBitmap = bitmap;
        this.baseSize = Math.min(bitmap.getWidth(), this.sourceBitmap.getHeight());
        this.rebuildBitmap();
        this.contentWidth = this.renderedBitmap.getWidth();
        this.contentHeight = this.renderedBitmap.getHeight();
        this.setBounds(this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
    }

    /**
     * Regenerates renderedBitmap from sourceBitmap using the border, shadow and font settings of
     * this class and the inherited layer. Out-of-memory errors and other exceptions are swallowed,
     * so a failed stage leaves whatever was assigned so far.
     */
    public final void rebuildBitmap() {
        try {
            this.paint.setAlpha(255);
            FontSpec fontSpec = this.layer.getFontSpec();
            boolean hasFontSpec = fontSpec != null;

            GradientLayer currentBorder = this.border;
            // A frame is drawn only when its opacity, which is used as the border width fraction,
            // is positive.
            boolean hasBorder = currentBorder != null && currentBorder.getOpacity() > 0.0F;

            ShadowModel currentShadow = this.shadow;
            // This outline flag, hasBorder and hasFontSpec together choose between the plain
            // branch and the composite branch below.
            boolean hasShadow = currentShadow != null && currentShadow.getBlur() > 0.0F;

            // The old output is recycled first, so it is never reused as an input.
            if (this.renderedBitmap != null && !this.renderedBitmap.isRecycled()) {
                this.renderedBitmap.recycle();
                this.renderedBitmap = null;
            }

            // Intermediate results replace the source below; the original is restored at the end.
            Bitmap originalSource = this.sourceBitmap;

            // Overlay stage. A copy of the source is filled with a color or gradient, and the
            // source is drawn back on top at the alpha given by getRadius(). A zero value skips
            // the stage.
            if ((this.layer.getBorder() != null) && (this.layer.getBorder().getRadius() != 0)) {
                this.resetRendered();
                Canvas overlayCanvas = new Canvas(this.renderedBitmap);
                Paint overlayPaint = new Paint(1);
                overlayPaint.setAlpha(255);
                // SRC_IN keeps the copy's alpha, so a solid fill colors only the pixels the source
                // already covers. GradientDrawable draws with its own paint, so this mode affects
                // only the solid-color branch.
                overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                GradientSpec gradient = this.layer.getBorder().getFill();
                if (gradient != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    int count = ((ArrayList) gradient.getColors()).size();
                    int[] colors = new int[count];

                    for (int index = 0; index < count; index++) {
                        colors[index] = Color.parseColor((String) ((ArrayList) gradient.getColors()).get(index));
                    }

                    drawable.setColors(colors);
                    drawable.setGradientType(gradient.getShape());
                    if (gradient.getShape() == 1) {
                        // A radial gradient, shape 1, gets a radius that is a fraction of the
                        // shorter canvas side. For example, a 400x300 canvas with centerOffset 0.5
                        // gives 150.
                        float radius = (float) Math.min(overlayCanvas.getHeight(), overlayCanvas.getWidth()) * gradient
                                .getCenterOffset();
                        drawable.setGradientRadius(radius);
                    }

                    drawable.setOrientation(gradient.getOrientation());
                    drawable.setBounds(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight());
                    drawable.draw(overlayCanvas);
                } else {
                    overlayPaint.setColor(this.layer.getBorder().getColor());
                    Rect rect = new Rect(0, 0, this.renderedBitmap.getWidth(), this.renderedBitmap
                            .getHeight());
                    overlayCanvas.drawRect(rect, overlayPaint);
                }

                overlayPaint.setXfermode(null);
                overlayPaint.setAlpha(this.layer.getBorder().getRadius());
                overlayCanvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, overlayPaint);
                // Later stages read the overlaid result as their source.
                this.sourceBitmap = this.renderedBitmap;
            }

            // Edge-gradient stage. It fills a band that fades from transparent at the edge line to
            // the shader's color. getValue() is the band's height fraction. For example, 0.3 on a
            // 200 px bitmap puts the edge at y = 60.
            if ((this.layer.getShader() != null)) {
                if ((this.renderedBitmap == null)) {
                    this.resetRendered();
                }

                Canvas fillCanvas = new Canvas(this.renderedBitmap);
                Paint fillPaint = new Paint(1);
                fillPaint.setAlpha(255);
                fillPaint.setColor(this.layer.getShader().getDuration());
                RectF fillRect;
                int[] colors;

                // Frame index 0 fades toward the top and fills from 0 to the edge. Any other index
                // fades toward the bottom and fills from the edge to the bottom.
                if ((this.layer.getShader().getFrameIndex() == 0)) {
                    colors = new int[]{0, this.layer.getShader().getDuration()};
                    float edge = this.layer.getShader().getValue() * fillCanvas.getHeight();
                    float centerX = fillCanvas.getWidth() / 2.0F;
                    fillPaint.setShader(new LinearGradient(centerX, edge, centerX, 0.0F, colors, null,
                            Shader.TileMode.CLAMP));
                    fillRect = new RectF(0.0F, 0.0F, (float) this.renderedBitmap.getWidth(), edge);
                } else {
                    colors = new int[]{0, this.layer.getShader().getDuration()};
                    float edge = this.layer.getShader().getValue() * fillCanvas.getHeight();
                    float centerX = fillCanvas.getWidth() / 2.0F;
                    fillPaint.setShader(new LinearGradient(centerX, edge, centerX, this.renderedBitmap.getHeight(),
                            colors, null, Shader.TileMode.CLAMP));
                    fillRect = new RectF(0.0F, edge, (float) this.renderedBitmap.getWidth(),
                            (float) this.renderedBitmap.getHeight());
                }

                fillCanvas.drawRect(fillRect, fillPaint);
                this.sourceBitmap = this.renderedBitmap;
            }

            // Dot stage. Each effect rectangle holds fractions of the source size, so a left of
            // 0.25 on a 400 px source starts its oval at x = 100. The dots are drawn into a fresh
            // copy of the current source, and sourceBitmap itself is not updated.
            if ((this.layer.getEffects() != null) && this.layer.getEffects().size() > 0) {
                if (this.dotPaint == null) {
                    this.initDotPaint();
                }

                this.resetRendered();
                Canvas dotCanvas = new Canvas(this.renderedBitmap);

                for (NormalizedRect dot : this.layer.getEffects()) {
                    this.dotPaint.setColor(dot.getLayer());
                    RectF oval = new RectF(dot.getLeft() * (float) this.sourceBitmap.getWidth(),
                            dot.getTop() * (float) this.sourceBitmap.getHeight(),
                            dot.getRight() * (float) this.sourceBitmap.getWidth(),
                            dot.getBottom() * (float) this.sourceBitmap.getHeight());
                    dotCanvas.drawOval(oval, this.dotPaint);
                }
            } else {
                this.dotPaint = null;
            }

            // Plain branch, taken when there is no outline, no font copy and no frame. The content
            // is optionally blurred by a radius equal to the layer's blur fraction times the
            // shorter side, and optionally given a glow.
            if (!hasShadow && !hasFontSpec && !hasBorder) {
                if (this.layer.getShadow() != null && this.layer.getShadow().getBlur() > 0.0F) {
                    Paint glowPaint = new Paint(1);
                    if (this.layer.getBlur() > 0.0F) {
                        int minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                        this.renderedBitmap = BitmapUtils.blur(this.sourceBitmap,
                                (int) (this.layer.getBlur() * minSide));
                    } else if (this.renderedBitmap == null) {
                        this.resetRendered();
                    }

                    // Glow: the content is first drawn with its colors multiplied by the glow
                    // color, then drawn again with an INNER blur. The blur radius is the width
                    // times shadow blur, so 400 px at 0.05 gives 20 px.
                    Bitmap glowBitmap = Bitmap.createBitmap(this.renderedBitmap.getWidth(),
                            this.renderedBitmap.getHeight(), this.renderedBitmap.getConfig());
                    Canvas glowCanvas = new Canvas(glowBitmap);
                    int glowColor = Color.parseColor(this.layer.getShadow().getColor().getStartColor());
                    glowPaint.setColorFilter(new LightingColorFilter(glowColor, 1));
                    glowCanvas.drawBitmap(this.renderedBitmap, 0.0F, 0.0F, glowPaint);
                    glowPaint.setColor(glowColor);
                    glowPaint.setMaskFilter(new BlurMaskFilter((float) this.renderedBitmap.getWidth()
                            * this.layer.getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                    glowPaint.setColorFilter(null);
                    glowCanvas.drawBitmap(this.renderedBitmap, 0.0F, 0.0F, glowPaint);
                    this.renderedBitmap = glowBitmap;
                } else {
                    if (this.layer.getBlur() > 0.0F) {
                        int minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                        this.renderedBitmap = BitmapUtils.blur(this.sourceBitmap,
                                (int) (this.layer.getBlur() * minSide));
                    } else if (this.renderedBitmap == null) {
                        this.resetRendered();
                    }
                }

                this.setBounds((float) this.renderedBitmap.getWidth(), (float) this.renderedBitmap.getHeight());
            } else {
                if (!hasShadow) {
                    if (hasBorder) {
                        this.paint.setMaskFilter(null);
                        this.paint.setShader(null);
                        this.paint.clearShadowLayer();
                        // Border width in pixels, opacity × baseSize. For example, 0.05 × 400 =
                        // 20.
                        int borderWidth = (int) (this.border.getOpacity() * this.baseSize);
                        int extraHeight;
                        int extraWidth;
                        int padding;
                        // Indices 1 and 3 pad by twice the width. Every other index adds
                        // shape-specific extra space instead: 6 adds height, 7 adds 3.5× width and
                        // 5× height, 4 and 5 add width only, and 8 adds both.
                        if ((this.border.getColorIndex() != 1) && (this.border.getColorIndex() != 3)) {
                            if (this.border.getColorIndex() == 6) {
                                extraHeight = borderWidth * 2;
                            } else {
                                extraHeight = 0;
                            }

                            if (this.border.getColorIndex() == 7) {
                                float width = borderWidth;
                                extraWidth = (int) (3.5F * width);
                                extraHeight = (int) (width * 5.0F + extraHeight);
                            } else {
                                extraWidth = 0;
                            }

                            if ((this.border.getColorIndex() == 4) || (this.border.getColorIndex() == 5)) {
                                extraWidth += borderWidth * 2;
                                // For indices 4 and 5 the border width is zeroed after it has been
                                // turned into extra width. The canvas therefore grows only
                                // sideways, and drawBorder and computeOffset receive 0.
                                borderWidth = 0;
                            }

                            if (this.border.getColorIndex() == 8) {
                                int doubled = borderWidth * 2;
                                extraWidth += doubled;
                                extraHeight += doubled;
                            }
                            padding = 0;
                        } else {
                            padding = borderWidth * 2;
                            extraHeight = 0;
                            extraWidth = 0;
                        }

                        // Canvas size. For index 1 with a 300x200 source and a 20 px border, this
                        // is 300 + 20 + 40 by 200 + 20 + 40, which is 360x260.
                        int totalWidth = this.sourceBitmap.getWidth() + borderWidth + padding + extraWidth;
                        int totalHeight = this.sourceBitmap.getHeight() + borderWidth + padding + extraHeight;
                        this.setBounds((float) totalWidth, (float) totalHeight);
                        this.renderedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, this.sourceBitmap.getConfig());
                        Bitmap content;
                        if (this.layer.getBlur() > 0.0F) {
                            int minSide = Math.min(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
                            content = BitmapUtils.blur(this.sourceBitmap, (int) (this.layer.getBlur() * minSide));
                        } else {
                            content = this.sourceBitmap;
                        }

                        Point point = this.computeOffset(this.renderedBitmap, content, borderWidth);
                        int offsetX = point.x;
                        int offsetY = point.y;
                        Canvas borderCanvas = new Canvas(this.renderedBitmap);
                        // The frame is painted first so that the content drawn afterwards sits on
                        // top of it.
                        this.drawBorder(borderCanvas, borderWidth);
                        if (this.layer.getShadow() != null && this.layer.getShadow().getBlur() > 0.0F) {
                            int glowColor = Color.parseColor(this.layer.getShadow().getColor().getStartColor());
                            LightingColorFilter filter = new LightingColorFilter(glowColor, 1);
                            Paint glowPaint = new Paint(1);
                            glowPaint.setColorFilter(filter);
                            borderCanvas.drawBitmap(content, (float) offsetX, (float) offsetY, glowPaint);
                            glowPaint.setColor(glowColor);
                            glowPaint.setMaskFilter(new BlurMaskFilter((float) content.getWidth()
                                    * this.layer.getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                            glowPaint.setColorFilter(null);
                            borderCanvas.drawBitmap(content, (float) offsetX, (float) offsetY, glowPaint);
                        } else {
                            borderCanvas.drawBitmap(content, offsetX, offsetY, null);
                        }
                    }
                } else {
                    // Outline branch. It sizes the canvas for the optional frame plus an outline
                    // ring on every side, draws the frame, stamps the ring, then draws the content
                    // over it.
                    int borderWidth;
                    int extraHeight;
                    int extraWidth;
                    int padding;
                    if (hasBorder) {
                        borderWidth = (int) (this.border.getOpacity() * this.baseSize);
                        if ((this.border.getColorIndex() != 1) && (this.border.getColorIndex() != 3)) {
                            if (this.border.getColorIndex() == 6) {
                                extraHeight = borderWidth * 2;
                            } else {
                                extraHeight = 0;
                            }

                            if (this.border.getColorIndex() == 7) {
                                float width = borderWidth;
                                extraWidth = (int) (3.5F * width);
                                extraHeight = (int) (width * 5.0F + extraHeight);
                            } else {
                                extraWidth = 0;
                            }

                            if ((this.border.getColorIndex() == 4) || (this.border.getColorIndex() == 5)) {
                                extraWidth += borderWidth * 2;
                                borderWidth = 0;
                            }

                            if (this.border.getColorIndex() == 8) {
                                int doubled = borderWidth * 2;
                                extraWidth += doubled;
                                extraHeight += doubled;
                            }
                            padding = 0;
                        } else {
                            padding = borderWidth * 2;
                            extraWidth = 0;
                            extraHeight = 0;
                        }
                    } else {
                        padding = 0;
                        borderWidth = 0;
                        extraWidth = 0;
                        extraHeight = 0;
                    }

                    // The ring width is the outline blur times baseSize, and the canvas grows by
                    // twice that. For example, 0.02 × 400 gives 8 px, so the canvas grows by 16
                    // px.
                    int outlineWidth = (int) (this.shadow.getBlur() * this.baseSize);
                    int outlineSize = outlineWidth * 2;
                    InsetBox clip = this.layer.getClip();
                    int totalWidth;
                    int height;
                    // With a clip, the canvas is sized from the clipped fraction of the source.
                    // For example, left 0.1 and right 0.9 on a 500 px source give 400 px plus the
                    // extras. The content itself is still drawn at full size.
                    if (clip == null) {
                        totalWidth = this.sourceBitmap.getWidth() + extraWidth + outlineSize + borderWidth + padding;
                        height = this.sourceBitmap.getHeight();
                    } else {
                        float sourceWidth = this.sourceBitmap.getWidth();
                        totalWidth = Math.round(clip.right * sourceWidth - clip.left * sourceWidth)
                                + extraWidth + outlineSize + borderWidth + padding;
                        float sourceHeight = this.sourceBitmap.getHeight();
                        height = Math.round(clip.bottom * sourceHeight - clip.top * sourceHeight);
                    }

                    int totalHeight = height + extraHeight + outlineSize + borderWidth + padding;
                    this.setBounds((float) totalWidth, (float) totalHeight);
                    this.renderedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, this.sourceBitmap.getConfig());
                    Bitmap content;
                    if (this.layer.getBlur() > 0.0F) {
                        content = BitmapUtils.blur(this.sourceBitmap, (int) (this.layer.getBlur() * this.baseSize));
                    } else {
                        content = this.sourceBitmap;
                    }

                    int offsetX;
                    int offsetY;
                    if (hasBorder) {
                        Point point = this.computeOffset(this.renderedBitmap, content, borderWidth);
                        offsetX = point.x;
                        offsetY = point.y;
                    } else {
                        // Without a frame, the content is centred in the enlarged canvas, leaving
                        // outlineWidth of room on each side.
                        offsetX = Math.round((this.renderedBitmap.getWidth() - content.getWidth()) * 0.5F);
                        offsetY = Math.round((this.renderedBitmap.getHeight() - content.getHeight()) * 0.5F);
                    }

                    Canvas outlineCanvas = new Canvas(this.renderedBitmap);
                    if (hasBorder) {
                        this.drawBorder(outlineCanvas, borderWidth);
                    }

                    // A copy is tinted with the outline gradient through SRC_IN, so it keeps the
                    // content's shape but takes the outline color.
                    Bitmap tinted = content.copy(content.getConfig(), true);
                    this.fillWithGradient(new Canvas(tinted), this.shadow.getColor());
                    // Stamps the tinted copy around the content to form the outline.
                    for (int step = 0; step < 360; step++) {
                        double stepAngle = step;
                        outlineCanvas.drawBitmap(tinted, (float) (Math.sin(stepAngle) * outlineWidth + offsetX),
                                (float) (Math.cos(stepAngle) * outlineWidth + offsetY), null);
                    }

                    if (this.layer.getShadow() != null && this.layer.getShadow().getBlur() > 0.0F) {
                        int glowColor = Color.parseColor(this.layer.getShadow().getColor().getStartColor());
                        LightingColorFilter filter = new LightingColorFilter(glowColor, 1);
                        Paint glowPaint = new Paint(1);
                        glowPaint.setColorFilter(filter);
                        outlineCanvas.drawBitmap(content, (float) offsetX, (float) offsetY, glowPaint);
                        glowPaint.setColor(glowColor);
                        glowPaint.setMaskFilter(new BlurMaskFilter((float) content.getWidth()
                                * this.layer.getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                        glowPaint.setColorFilter(null);
                        outlineCanvas.drawBitmap(content, (float) offsetX, (float) offsetY, glowPaint);
                    } else {
                        outlineCanvas.drawBitmap(content, offsetX, offsetY, null);
                    }
                }

                // Font stage. It adds a tinted copy shifted by fractions of the content size
                // behind the content. It uses the plain source, blurred if set, when no earlier
                // composite was built, and the composite otherwise.
                if (hasFontSpec) {
                    Bitmap content;
                    if (!hasShadow && !hasBorder) {
                        if (this.layer.getBlur() > 0.0F) {
                            Bitmap source = this.sourceBitmap;
                            int minSide = Math.min(source.getWidth(), source.getHeight());
                            content = BitmapUtils.blur(source, (int) (this.layer.getBlur() * minSide));
                        } else {
                            content = this.sourceBitmap;
                        }
                    } else {
                        content = this.renderedBitmap;
                    }

                    GradientSpec font = fontSpec.getFont();
                    // Shifts may be negative, so their absolute values enlarge the canvas. For
                    // example, stepSize 0.1 on 300 px content gives a 30 px shift and a 330 px
                    // wide bitmap.
                    int shiftX = (int) (fontSpec.getStepSize() * content.getWidth());
                    int shiftY = (int) (fontSpec.getMaxSize() * content.getHeight());
                    this.renderedBitmap = Bitmap.createBitmap(content.getWidth() + Math.abs(shiftX),
                            content.getHeight() + Math.abs(shiftY), Bitmap.Config.ARGB_8888);
                    Bitmap shadowCopy = content.copy(content.getConfig(), true);
                    this.fillWithGradient(new Canvas(shadowCopy), font);
                    this.paint.setShader(GradientFactory.createColorGradient(content.getWidth(), content.getHeight(), font));
                    // getLimit() sets the alpha of the shifted copy only. The paint's shader and
                    // alpha stay set on the shared paint after this stage.
                    this.paint.setAlpha(fontSpec.getLimit());
                    Canvas fontCanvas = new Canvas(this.renderedBitmap);
                    this.paint.setMaskFilter(null);
                    fontCanvas.drawBitmap(shadowCopy, (float) shiftX, (float) shiftY, this.paint);
                    if (this.layer.getShadow() != null && this.layer.getShadow().getBlur() > 0.0F) {
                        Paint glowPaint = new Paint(1);
                        int glowColor = Color.parseColor(this.layer.getShadow().getColor().getStartColor());
                        glowPaint.setColorFilter(new LightingColorFilter(glowColor, 1));
                        fontCanvas.drawBitmap(content, 0.0F, 0.0F, glowPaint);
                        glowPaint.setColor(glowColor);
                        glowPaint.setMaskFilter(new BlurMaskFilter((float) shadowCopy.getWidth()
                                * this.layer.getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
                        glowPaint.setColorFilter(null);
                        fontCanvas.drawBitmap(content, 0.0F, 0.0F, glowPaint);
                    } else {
                        fontCanvas.drawBitmap(content, 0.0F, 0.0F, null);
                    }

                    try {
                        if (!shadowCopy.isRecycled()) {
                            shadowCopy.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (this.renderedBitmap != null) {
                        // Bounds cover only the unshifted content at the origin, so the shifted
                        // copy lies outside the outline recorded in srcPoints.
                        this.setBoundsRect(content.getWidth(), content.getHeight(), 0.0F, 0.0F);
                    }
                }
            }

            // When an outline is set, an alpha mask of the final output is stored for draw's
            // shadow.
            if (this.layer.getOutline() != null) {
                this.setShadowMask(this.renderedBitmap);
            }
            // Restoring the source here means the next rebuild starts again from the unmodified
            // input instead of from a stage's output.
            this.sourceBitmap = originalSource;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * srcPoints holds the bounds as a closed outline: four corners clockwise from the top left, and
     * then the first corner again.
     */
    public final void setBounds(final float width, final float height) {
        srcPoints[0] = 0.0F;
        srcPoints[1] = 0.0F;
        srcPoints[2] = width;
        srcPoints[3] = 0.0F;
        srcPoints[4] = width;
        srcPoints[5] = height;
        srcPoints[6] = 0.0F;
        srcPoints[7] = height;
        srcPoints[8] = 0.0F;
        srcPoints[9] = 0.0F;
    }

    /**
     * Same closed outline as setBounds, moved to start at left, top. For example, 100x50 at 10,20
     * spans 10,20 to 110,70.
     */
    public final void setBoundsRect(final float width, final float height, final float left, final float top) {
        srcPoints[0] = left;
        srcPoints[1] = top;
        srcPoints[2] = width + left;
        srcPoints[3] = top;
        srcPoints[4] = width + left;
        srcPoints[5] = height + top;
        srcPoints[6] = left;
        srcPoints[7] = height + top;
        srcPoints[8] = left;
        srcPoints[9] = top;
    }

    @Override
    public final void draw(final Canvas canvas, final Paint layerPaint) {
        if ((this.renderedBitmap != null)) {
            if (!this.renderedBitmap.isRecycled()) {
                if (layerPaint != null && this.colorAdjustment.opacityOverride != null) {
                    layerPaint.setColorFilter(new LightingColorFilter(this.colorAdjustment.opacityOverride, 1));
                }

                ShadowModel layerShadow = this.layer.shadow;
                // The shadow is cast from the alpha mask rather than from the bitmap, and it is
                // cleared right after so it does not apply to the main draw. Its radius is blur
                // times the current width.
                if ((layerShadow != null) && layerPaint != null && !shadowHidden) {
                    layerPaint.setShadowLayer(layerShadow.blur * this.getWidth(), 0.0F, 0.0F, Color
                            .parseColor(this.layer.shadow.color.getStartColor()));
                    if (this.shadowBitmap != null && !this
                            .shadowBitmap.isRecycled()) {
                        canvas.drawBitmap(this.shadowBitmap, matrix, layerPaint);
                    }

                    layerPaint.clearShadowLayer();
                }

                // the opacity panel's alpha, for this draw only: the paint is shared with the other layers
                final int paintAlpha = layerPaint != null ? layerPaint.getAlpha() : 255;
                // Multiplying before dividing keeps integer precision. For example, a paint alpha
                // of 200 and a layer alpha of 128 give 200 × 128 / 255 = 100.
                if (layerPaint != null) layerPaint.setAlpha(paintAlpha * this.layer.alpha / 255);
                canvas.drawBitmap(this.renderedBitmap, matrix, layerPaint);
                if (layerPaint != null) layerPaint.setAlpha(paintAlpha);
            }

            // This reset runs even when the bitmap was recycled and nothing was drawn.
            if (layerPaint != null) {
                layerPaint.setMaskFilter(null);
                layerPaint.setColorFilter(null);
            }

        }
    }

    /**
     * SRC_IN makes the ovals color only pixels that are already opaque, so the dots never spill
     * past the image's shape.
     */
    public final void initDotPaint() {
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Requires a non-null source. The copy is mutable so later stages can draw onto it.
     */
    public final void resetRendered() {
        this.renderedBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
    }

    /**
     * Replaces the canvas's colors with the gradient while keeping its alpha, through SRC_IN over
     * the full rectangle. The xfermode is reset afterwards, but the shader stays set on the shared
     * paint.
     */
    public final void fillWithGradient(final Canvas canvas, final GradientSpec gradient) {
        this.paint.clearShadowLayer();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setMaskFilter(null);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), gradient));
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), this.paint);
        this.paint.setXfermode(null);
    }

    /**
     * Stores an alpha-only copy of the bitmap as the shadow mask. Null and recycled inputs are
     * ignored, and a failed extraction leaves the previous mask in place.
     */
    public final void setShadowMask(final Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                return;
            }

            try {
                this.shadowBitmap = bitmap.extractAlpha();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public final int getWidth() {
        // Falls back to the source size, then to 1, so callers such as draw's shadow radius never
        // get zero even after release.
        if ((this.renderedBitmap != null)) {
            return this.renderedBitmap.getWidth();
        } else {
            return this.sourceBitmap != null ? this.sourceBitmap.getWidth() : 1;
        }
    }

    @Override
    public final int getHeight() {
        if ((this.renderedBitmap != null)) {
            return this.renderedBitmap
                    .getHeight();
        } else {
            return this.sourceBitmap != null ? this.sourceBitmap.getHeight() : 1;
        }
    }

    public final TextStyleModel getColorAdjustment() {
        return this.colorAdjustment;
    }

    public final void refreshSize() {
        // Only reads the rendered size; no state is changed here.
        this.renderedBitmap.getHeight();
        this.renderedBitmap.getWidth();
    }

}
