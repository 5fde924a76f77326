/*
 * Renders one vector sticker shape, chosen by an integer shape code in the style, inside a
 * four-corner quad held in the inherited `points` array as x/y pairs in the order top-left,
 * top-right, bottom-right, bottom-left. `draw` paints onto the caller's canvas and `render` paints
 * into a new padded bitmap, and both go through `drawShape`. For each code, `drawShape` runs up to
 * three passes, in most codes in the order depth copy, outline stroke, gradient fill, and each
 * pass may first draw a blurred shadow. The pixel size is held twice, as `width`/`height` and as
 * the style's `scaleX`/`scaleY` fractions of the canvas width, and the setters, `updateSize`,
 * `prepare` and `restoreExtraState` keep both in step with the right and bottom entries of
 * `srcPoints`. An optional tiled bitmap is blended over the last built contour in overlay mode
 * when the reflection value is non-zero.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;
import app.drawing.FontSpec;
import app.model.effect.BitmapLayer;
import app.model.effect.GradientSpec;
import app.model.effect.OutlineModel;
import app.model.effect.OverlayState;
import app.ui.ProgressLabels;

/**
 * Draws one preset shape into the quad held in `points`, with optional depth, outline, fill and
 * shadow layers. The shape is picked by the integer from `getPosition()` of the style. `strokePaint` and
 * `path` are shared by every layer and every shape type, so each layer must set the paint state it
 * needs.
 */
public final class ShapeLayer extends Layer {

  /**
   * Anti-aliasing smooths the slanted edges, arcs and circles the shape codes draw. Each
   * constructor sets the paint style to FILL_AND_STROKE, but drawShape does not reset the style at
   * its start, so a pass that never calls setStyle paints with whatever style the previous pass or
   * the previous call left on this paint.
   */
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Paints the tiled bitmap over the shape with the OVERLAY blend mode. It only gets a shader when
   * a bitmap is supplied, through the copying constructor or setBitmap, and draw only uses it
   * while `bitmap` is non-null.
   */
  public final Paint overlayPaint;
  /**
   * Contour shared by every pass of drawShape. It is emptied at the start of each drawShape call
   * and filled by the first pass that needs it. It is left in place when drawShape returns, and
   * draw uses that leftover contour to place the bitmap overlay.
   */
  public final Path path;
  /**
   * Holds the shape code, the outline and fill specs whose null checks switch passes on and off,
   * and the size fractions `scaleX` and `scaleY`. Every read in drawShape goes through this field,
   * so replacing it, as restoreExtraState does, changes the next draw.
   */
  public OverlayState style;
  /**
   * Bitmap owned by this layer. The copying constructor stores its own mutable copy, setBitmap
   * adopts the given instance as it is, and release and setBitmap recycle the one currently held.
   */
  public Bitmap bitmap;

  /**
   * Pixel size of the shape without outline padding. Every method here that writes `width` or
   * `height` also writes the matching right-corner x values (`srcPoints[2]` and `[4]`) or
   * bottom-corner y values (`[5]` and `[7]`).
   */
  public int width;
  public int height;

  /**
   * Derives the pixel size from the style's fractions, both multiplied by `bitmapWidth`. For
   * example, scaleX 0.3 and scaleY 0.2 on a 1000-pixel-wide canvas give 300 × 200. No bitmap is
   * attached, so draw leaves the overlay out until setBitmap supplies one.
   */
  public ShapeLayer(final app.drawing.Layer canvas, final int bitmapWidth,
      final int bitmapHeight, OverlayState style) {
    super(canvas, bitmapWidth, bitmapHeight);

    // Starting style for the depth passes; most outline and fill passes switch it to STROKE or
    // FILL themselves before drawing.
    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

    overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    // OVERLAY darkens or lightens the shape pixels under the bitmap instead of covering them, so
    // the shape's own colors show through the texture.
    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

    // The overlay alpha is copied from `rLayer.x` only when the layer has a reflection object;
    // otherwise the paint keeps the default alpha of a new Paint, which is 255.
    final BitmapLayer rLayer = canvas.reflection;
    if (rLayer != null) {
      overlayPaint.setAlpha(rLayer.x);
    }

    // Stored as passed. The caller's OverlayState and this layer share the object, so the size
    // setters below change it for both.
    this.style = style;

    // Casting truncates: scaleX 0.3337 on a 1000-pixel canvas gives 333.7 and so 333. The height
    // is also multiplied by `bitmapWidth`, the same base that setSize and updateSize use.
    this.width = (int) (style.scaleX * bitmapWidth);
    this.height = (int) (style.scaleY * bitmapWidth);

    // At scale 1, the outline widths from strokeWidth, the fixed widths such as 0.02 and 0.006,
    // and the render padding are used as they are. Each of them is multiplied by `scale` at the
    // place it is applied.
    scale = 1f;

    path = new Path();

    // Only the right x values and bottom y values are written here; the left and top entries are
    // left for setLeft and setTop to place.
    srcPoints[2] = srcPoints[4] = width;
    srcPoints[5] = srcPoints[7] = height;
  }

  /**
   * Constructor used by copy. It takes the pixel size as given instead of deriving it from the
   * scales. When `bitmap` is non-null it keeps its own mutable copy, so recycling in this instance
   * leaves the caller's bitmap alone.
   */
  public ShapeLayer(final app.drawing.Layer canvas, final int bitmapWidth, final int bitmapHeight,
      OverlayState style, final int width, final int height, Bitmap bitmap) {
    super(canvas, bitmapWidth, bitmapHeight);

    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

    overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    overlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    // Same alpha rule as the first constructor: taken from `rLayer.x` only when a reflection
    // object exists.
    final BitmapLayer rLayer = canvas.reflection;
    if (rLayer != null) {
      overlayPaint.setAlpha(rLayer.x);
    }

    // Setting the blend mode after the alpha here ends in the same paint state as the first
    // constructor's order.
    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

    if (bitmap != null) {
      // copy(config, true) returns a new mutable bitmap in the same pixel format, independent of
      // the argument.
      this.bitmap = bitmap.copy(bitmap.getConfig(), true);
      // REPEAT on both axes tiles the bitmap across the whole contour, however large the shape is
      // compared with the bitmap.
      overlayPaint.setShader(
          new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    path = new Path();

    this.style = style;

    // Taken as given without consulting the style's scales, so a copy keeps exactly the pixel size
    // of its source.
    this.width = width;
    this.height = height;

    scale = 1f;

    // Keeps the quad's right and bottom edges equal to the explicit size, as the first constructor
    // does for its derived size.
    srcPoints[2] = srcPoints[4] = width;
    srcPoints[5] = srcPoints[7] = height;
  }

  @Override public void draw(final Canvas canvas, final Paint bitmapPaint) {
    // Starting alpha taken from the layer. Passes that call setAlpha or applyAlpha later replace
    // it for their own draws.
    strokePaint.setAlpha(layer.alpha);
    // Leaves `path` holding the contour of the last pass that built or rebuilt it.
    drawShape(canvas);

    // This reads `layer.reflection` without a null check, so a bitmap set without a
    // reflection layer fails here.
    if (bitmap != null && (layer.reflection.x != 0)) {
      // The overlay follows the contour drawShape left behind, so it covers whatever the last pass
      // built. For example, for codes 22 to 26 with an outline, that is the edge lines rather than
      // the quad.
      canvas.drawPath(path, overlayPaint);
    }
    // Drops any shadow still set on the shared paint, so the next draw or render starts without
    // one.
    strokePaint.clearShadowLayer();
  }

  /**
   * Draws the shape alone into a new ARGB_8888 bitmap, with a margin for the outline, and returns
   * that bitmap to the caller.
   */
  @Override public Bitmap render() {

    int delta = 0;

    // Padding is the outline width times `scale`, rounded: a width of 3.6 at scale 1 gives 4. With
    // no outline model, delta stays 0 and the bitmap is exactly width × height.
    final OutlineModel outline = style.style;
    if (outline != null) {
      delta = Math.round(outline.width * scale);
    }
    // Example: width 200, height 100 and delta 4 give a 204 × 104 bitmap. Bitmap.createBitmap
    // throws IllegalArgumentException when either side is 0 or less, for example for a zero-size
    // shape without an outline.
    final Bitmap bmp = Bitmap.createBitmap(width + delta, height + delta, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bmp);

    // Subtracting delta again gives the unpadded height and width, 100 and 200 in the example;
    // these become the far edges of the quad.
    final int h = bmp.getHeight() - delta;
    final int w = bmp.getWidth() - delta;

    // Writes the shared `points` quad with left and top at delta and right and bottom at w and h.
    // In the example the corners are (4,4), (200,4), (200,100) and (4,100), which leaves a 4-pixel
    // margin on all four sides of the 204 × 104 bitmap. These values stay in `points` after render
    // returns.
    points[0] = points[1] = points[3] = points[6] = delta;
    points[2] = points[4] = w;
    points[5] = points[7] = h;

    // drawShape reads all of its geometry from `points`, so it must run after the quad above is
    // written.
    drawShape(canvas);

    return bmp;
  }

  /**
   * The layer and the style are duplicated through their own copy methods. The bitmap passed here
   * is copied again by the constructor, so the two layers can recycle their bitmaps independently.
   */
  public ShapeLayer copy() {
    return new ShapeLayer(layer.copy(), canvasWidth, canvasHeight, style.copy(), width, height, bitmap);
  }

  /**
   * Returns the live style object, not a copy. drawShape reads the shape code and the outline and
   * fill specs through it on every check.
   */
  public OverlayState getStyle() {
    return style;
  }

  /**
   * Unpadded pixel width; the bitmap from render is wider by the outline padding.
   */
  @Override public int getWidth() {
    return width;
  }

  /**
   * Unpadded pixel height; render adds the outline padding on top of it.
   */
  @Override public int getHeight() {
    return height;
  }

  /**
   * Sets the size in pixels and writes the matching scale back into the style. Height and width
   * are both measured against `canvasWidth`; for example, a height of 300 on a
   * `canvasWidth` of 600 gives `scaleY` 0.5.
   */
  public void setSize(final int width, final int height) {
    // Unlike setScaleX and setScaleY, this sets the two sides independently for every shape code,
    // including the codes below 5 that those setters keep square.
    this.height = height;
    OverlayState style = this.style;
    float h = (float) height;
    style.scaleY = h * 1.0F / (float) this.canvasWidth;
    float[] pts = srcPoints;
    // The bottom corners take the new height here, and the right corners take the new width below,
    // so `srcPoints` stays in step with the fields.
    pts[5] = h;
    pts[7] = h;
    this.width = width;
    float w = (float) width;
    style.scaleX = 1.0F * w / (float) this.canvasWidth;
    pts[2] = w;
    pts[4] = w;
  }

  // Builds the path for the current shape type and paints its depth, outline and fill layers.
  public void drawShape(final Canvas canvas) {

    // Every call starts from a zero stroke width, no shader and an empty path. The
    // `path.isEmpty()` checks below depend on this reset: the first pass that runs builds the
    // contour, and later passes reuse it instead of building it again.
    strokePaint.setStrokeWidth(0);
    strokePaint.setShader(null);
    path.reset();
    // Code 5: the quad itself, traced through its corners from top-left to top-right, bottom-right
    // and bottom-left. The codes are tested one after another with separate ifs, each against a
    // different constant, so a code that matches none of them draws nothing.
    if (getStyle().getPosition() == 5) {
      // Sizes taken from the quad edges and truncated to whole pixels: corners at x 0 and 200 and
      // y 0 and 100 give 200 and 100. They size the depth offset and the fill gradient.
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);
      // The depth pass needs an outline or a fill, a FontSpec on the layer, and a non-preview
      // draw. The same three-part test opens every shape branch below.
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        // Depth offsets as fractions of the shape size: a step size of 0.05 and a max size of 0.1
        // on 200 × 100 give 10 and 10 pixels, truncated toward zero. In this branch the two values
        // reach the canvas only through the offsetShadow call.
        int translateX = (int) (painWidth * fontSpec.getStepSize());
        int translateY = (int) (painHeight * fontSpec.getMaxSize());
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The depth copy gets the outline width only when an outline exists, so the outline drawn
        // later lines up with it; otherwise the width stays 0 from the reset.
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        // close() adds the edge from bottom-left back to top-left, so the depth copy is a closed
        // figure.
        path.close();
        // save here and restore after the depth draw bracket any canvas change made for the depth
        // copy, so the outline and fill are drawn on an untouched canvas.
        canvas.save();

        // The shadow is drawn only when offsetShadow returns non-null and this is not a preview.
        // The shader is cleared first, so the shadow uses the paint's plain color after
        // applyShadowColor. The blur radius is shadowRadius times the shape width, for example
        // 0.02 × 200 = 4 pixels. clearShadowLayer right after keeps the depth copy itself
        // unshadowed.
        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        // The depth copy's alpha comes from the FontSpec limit, in place of the layer alpha set in
        // draw.
        strokePaint.setAlpha(fontSpec.getLimit());

        // Prepares the paint from the FontSpec gradient over the full canvas width before the
        // depth draw.
        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        // Clears any shader the depth draw used, so the outline and fill start from a plain paint.
        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        // When depth ran with an outline, it already set this same width, so the width is set here
        // only when depth was skipped.
        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        // Stroke-only at full alpha; applyStroke then works on this paint just before the outline
        // is drawn.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        // Reuses the depth contour when one was built. Otherwise the four corners are traced here
        // and, outside previews, a shadow is drawn first when pathShadow returns non-null.
        if (path.isEmpty()) {
          path.reset();
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        // The outline strokes the same contour whether the depth pass or the block above built it.
        canvas.drawPath(path, strokePaint);

        // Back to zero width, so the fill pass does not inherit the outline width.
        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        // FILL paints the inside of the contour, so the stroke width no longer affects this draw.
        strokePaint.setStyle(Paint.Style.FILL);

        // The fill alpha goes through applyAlpha with this layer, replacing the full alpha the
        // outline used.
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        // Reached only when neither depth nor outline built the path; the fill then builds the
        // quad and draws its own shadow.
        if (path.isEmpty()) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        // Gradient placed from the top-left corner, using the bottom-left y and the quad size: for
        // the 200 × 100 example it receives (0, 0), 100, 200 and 100 plus the fill type. The cast
        // throws ClassCastException if `gradient` is not a GradientSpec.
        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
      }
    }

    // Code 20: a rounded rectangle turned by the layer rotation around the quad centre; corners
    // (0,0) to (200,100) put the centre at (100, 50).
    if (getStyle().getPosition() == 20) {
      float cX = (points[0] + points[4]) * 0.5f;
      float cY = (points[3] + points[7]) * 0.5f;
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);

      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        if (path.isEmpty()) {
          // The corner radius is 15% of the shorter side: min(200, 100) × 0.15 = 15. The rectangle
          // runs between the midpoints of opposite edges, which for an axis-aligned quad are its
          // own edges.
          float r = 0.15f * Math.min(points[4] - points[0], points[7] - points[3]);
          path.addRoundRect(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              r, r, Path.Direction.CCW);
        }
        // This branch shifts the canvas by the depth offset itself and then turns it; restore
        // undoes both before the outline is drawn.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.rotate(getLayer().getRotation(), cX, cY);

        // In this branch the shadow condition reads the layer's shadow directly, not through a
        // ProgressLabels helper.
        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        strokePaint.setAlpha(fontSpec.getLimit());

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      // `hasFill` is true exactly when an outline spec exists, the same test the outline passes of
      // the other codes use.
      boolean hasFill = getStyle().getStyle() != null;
      if (hasFill) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);
        // The outline is turned like the depth copy; its restore removes the rotation before the
        // fill turns the canvas again.
        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (path.isEmpty()) {
          float r = 0.15f * Math.min(points[4] - points[0], points[7] - points[3]);
          path.addRoundRect(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              r, r, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        // In this branch the fill alpha comes straight from the layer, not through applyAlpha.
        strokePaint.setAlpha(getLayer().getAlpha());
        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        // Reached only when neither the depth pass nor the outline pass built the path.
        if (path.isEmpty()) {
          float r = 0.15f * Math.min(points[4] - points[0], points[7] - points[3]);
          path.addRoundRect(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              r, r, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview() && !hasFill) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        // Same offset gradient as code 5, measured on the unrotated quad; the canvas rotation then
        // turns the gradient and the shape together.
        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
        canvas.restore();
      }
    }
    // Code 6: a rounded rectangle whose corner radius depends on which pass builds the contour
    // first, since later passes reuse that contour.
    if (getStyle().getPosition() == 6) {
      float cX = (points[0] + points[4]) * 0.5f;
      float cY = (points[3] + points[7]) * 0.5f;
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);

      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.rotate(getLayer().getRotation(), cX, cY);
        if (path.isEmpty()) {
          // The radius built by the depth pass equals the shorter side: 100 for a 200 × 100 quad.
          float r = 1f * Math.min(points[4] - points[0], points[7] - points[3]);
          path.addRoundRect(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              r, r, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        // In this branch the gradient is prepared before the alpha is set, the reverse of the
        // order in code 5.
        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);

        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);
        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (path.isEmpty()) {
          // The radius built by the outline pass is painHeight: 100 for the example.
          float r = painHeight * 1f;
          path.addRoundRect(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              r, r, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setAlpha(getLayer().getAlpha());
        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (path.isEmpty()) {
          // The radius built by the fill pass is 48% of the shorter side, 48 for the example. The
          // rectangle edges are the min and max of the corner coordinates, so a quad whose corners
          // cross still gives a rectangle of positive size.
          float r = Math.min(Math.abs(points[0] - points[2]), Math.abs(points[1] - points[5])) * 0.48f;
          path.addRoundRect(new RectF(Math.min(points[0], points[2]), Math.min(points[1], points[7]),
              Math.max(points[0], points[4]), Math.max(points[1], points[5])), r, r, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
        canvas.restore();
      }
    }
    // Code 16: a triangle from the middle of the top edge down to the two bottom corners; for
    // (0,0) to (200,100) its vertices are (100, 0), (200, 100) and (0, 100).
    if (getStyle().getPosition() == 16) {
      float left = points[0];
      float right = points[2];
      float cX = (left + right) * 0.5f;
      float top = points[1];
      // cY averages the two top y values, so it is the height of the top edge, not the vertical
      // centre.
      float cY = (points[3] + top) * 0.5f;
      int painWidth = (int) (right - left);
      int painHeight = (int) (points[5] - top);
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      if (hasDepth) {
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        path.moveTo(cX, cY);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        // Closing adds the edge from the bottom-left corner back to the apex for the depth copy.
        path.close();
        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        // Reuses the depth triangle when present; otherwise traces the apex and both bottom
        // corners.
        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        // The same offset gradient as codes 5 and 20, spanning the full quad even though the
        // triangle covers only part of it.
        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
      }
    }
    // Code 3: a circle at the quad centre. Its radius is half the larger of the top-edge width and
    // the horizontal lean of the left edge, so a 200 × 200 quad gives centre (100, 100) and radius
    // 100. The height does not enter the radius; setScaleX and setScaleY keep codes below 5
    // square.
    if (getStyle().getPosition() == 3) {
      float left = points[0];
      float cX = (points[4] + left) * 0.5f;
      float cY = (points[3] + points[7]) * 0.5f;
      float radius = Math.max(Math.abs(left - points[2]), Math.abs(points[0] - points[6])) * 0.5f;
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);
      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        // The moveTo opens a contour at the centre before addCircle, which adds the circle as a
        // separate closed contour.
        path.moveTo(cX, cY);
        path.addCircle(cX, cY, radius, Path.Direction.CCW);
        canvas.save();

        // Only the depth shadow goes through offsetShadow; the outline and fill shadows of the
        // circle codes check the layer's shadow directly.
        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.addCircle(cX, cY, radius, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.addCircle(cX, cY, radius, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
      }
    }
    // Code 4: the same circle as code 3, filled with a radial fade instead of a linear gradient.
    if (getStyle().getPosition() == 4) {
      float left = points[0];
      float cX = (points[4] + left) * 0.5f;
      float cY = (points[3] + points[7]) * 0.5f;
      float radius = Math.max(Math.abs(left - points[2]), Math.abs(points[0] - points[6])) * 0.5f;
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);
      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        path.moveTo(cX, cY);
        path.addCircle(cX, cY, radius, Path.Direction.CCW);
        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.addCircle(cX, cY, radius, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        if (path.isEmpty()) {
          path.moveTo(cX, cY);
          path.addCircle(cX, cY, radius, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }
        // Radial fade centred on the middle of the quad, with a radius of half of painHeight: a
        // 200 × 200 quad gives centre (100, 100) and radius 100. The start color goes through
        // withAlpha with 100, 80, 50 and 0 at stops 0.2, 0.5, 0.7 and 1, and CLAMP holds the last
        // color beyond the radius. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        RadialGradient shader = new RadialGradient(painWidth * 0.5f + points[0],
            points[1] + painHeight * 0.5f,
            painHeight * 0.5f,
            new int[] {StudioUtils.withAlpha(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()), 100), StudioUtils.withAlpha(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()), 80), StudioUtils.withAlpha(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()), 50),
                StudioUtils.withAlpha(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()), 0)},
            new float[] {0.2f, 0.5f, 0.7f, 1f},
            Shader.TileMode.CLAMP);
        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
      }
    }
    // Code 21: an oval inscribed in the rectangle between the edge midpoints, turned by the layer
    // rotation around the quad centre.
    if (getStyle().getPosition() == 21) {
      float cX = (points[0] + points[4]) * 0.5f;
      float cY = (points[3] + points[7]) * 0.5f;
      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      int painWidth = (int) (points[2] - points[0]);
      int painHeight = (int) (points[5] - points[1]);
      if (hasDepth) {
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        // Built without an isEmpty check; the path is still empty at this point after the reset at
        // the start of drawShape.
        path.addOval(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
            Path.Direction.CCW);

        canvas.save();
        // The depth offset first, then the rotation; restore undoes both.
        canvas.translate(translateX, translateY);
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (path.isEmpty()) {
          path.addOval(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setAlpha(getLayer().getAlpha());
        canvas.save();
        canvas.rotate(getLayer().getRotation(), cX, cY);

        if (path.isEmpty()) {
          path.addOval(new RectF(0.5f * (points[0] + points[6]), 0.5f * (points[1] + points[3]), 0.5f * (points[2] + points[4]), 0.5f * (points[7] + points[5])),
              Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        final Shader shader = GradientFactory.createOffsetGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[5], painWidth, painHeight, style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);
        canvas.restore();
      }

    }

    // Code 27: a bar between two end dots. With top 0 and bottom 100 the dot radius is 12, both
    // ends sit at y 50, and on a 200-wide quad the dot centres are at x 12 and 188.
    if (getStyle().getPosition() == 27) {

      float top = points[1];
      float bottom = points[7];
      float startY = (top + bottom) * 0.5f;
      float endY = (points[3] + points[5]) * 0.5f;
      // The dot radius and the inset of the bar ends are both 12% of the left edge height.
      float offset = Math.abs(top - bottom) * 0.12f;

      final boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      final boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        final int painWidth = (int) (points[2] - points[0]);
        final int painHeight = (int) (points[5] - points[1]);
        final FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        path.moveTo(points[0] + offset, startY);
        path.lineTo(points[2] - offset, endY);
        path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
        path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);
        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setAlpha(255);

        if (path.isEmpty()) {
          path.moveTo(points[0] + offset, startY);
          path.lineTo(points[2] - offset, endY);
          path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
          path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        // A stroke width of 0.006 × scale applies to this fill draw.
        strokePaint.setStrokeWidth(scale * .006f);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        if (path.isEmpty()) {
          path.moveTo(points[0] + offset, startY);
          path.lineTo(points[2] - offset, endY);
          path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
          path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        // Gradient along the top edge, from the top-left corner to the top-right corner; unlike
        // the offset gradient, it takes no size arguments.
        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);
        strokePaint.setShader(shader);
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 28: the bar and end dots of code 27 plus a third dot in the middle, which for the 200 ×
    // 100 example sits at (100, 50).
    if (getStyle().getPosition() == 28) {

      float top = points[1];
      float bottom = points[7];
      float startY = (top + bottom) * 0.5f;
      float upper = points[3];
      float lower = points[5];
      float endY = (upper + lower) * 0.5f;
      // middleY averages the bottom-right y and the top-left y: 50 for top 0 and bottom 100.
      float middleY = (lower + top) * 0.5f;
      float offset = Math.abs(top - bottom) * 0.12f;

      final boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      final boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        final int painWidth = (int) (points[2] - points[0]);
        final int painHeight = (int) (points[5] - points[1]);
        final FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        path.moveTo(points[0] + offset, startY);
        path.lineTo(points[2] - offset, endY);
        path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
        path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);
        // The middle dot's x is the average of the top-left and bottom-right x, with the same
        // radius as the end dots.
        path.addCircle((points[0] + points[4]) * 0.5f, middleY, offset, Path.Direction.CCW);

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setAlpha(255);

        if (path.isEmpty()) {
          path.moveTo(points[0] + offset, startY);
          path.lineTo(points[2] - offset, endY);
          path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
          path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);
          path.addCircle((points[0] + points[4]) * 0.5f, middleY, offset, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStrokeWidth(scale * .006f);

        if (path.isEmpty()) {
          path.moveTo(points[0] + offset, startY);
          path.lineTo(points[2] - offset, endY);
          path.addCircle(points[0] + offset, startY, offset, Path.Direction.CCW);
          path.addCircle(points[2] - offset, endY, offset, Path.Direction.CCW);
          path.addCircle((points[0] + points[4]) * 0.5f, middleY, offset, Path.Direction.CCW);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);
        // applyAlpha runs after the shader is set; the paint alpha still applies to a draw whose
        // colors come from a shader.
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 10: a diamond with its vertices at the four edge midpoints; for (0,0) to (200,100)
    // these are (100, 0), (0, 50), (100, 100) and (200, 50).
    if (getStyle().getPosition() == 10) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        // p1 and p3 are the y values of the top and bottom midpoints, and p2 and p4 are the x
        // values of the left and right midpoints.
        float cX = (points[4] + points[0]) * 0.5f, cY = (points[3] + points[7]) * 0.5f, p1 = (points[1] + points[3]) * 0.5f, p2 = (points[0] + points[6]) * 0.5f, p3 = (points[7] + points[5]) * 0.5f, p4 = (points[2] + points[4]) * 0.5f;

        path.moveTo(cX, p1);

        path.lineTo(p2, cY);
        path.lineTo(cX, p3);
        path.lineTo(p4, cY);
        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }
        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth)
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);
        if (path.isEmpty()) {

          float cX = (points[4] + points[0]) * 0.5f, cY = (points[3] + points[7]) * 0.5f, p1 = (points[1] + points[3]) * 0.5f, p2 = (points[0] + points[6]) * 0.5f, p3 = (points[7] + points[5]) * 0.5f, p4 = (points[2] + points[4]) * 0.5f;

          path.moveTo(cX, p1);

          path.lineTo(p2, cY);
          path.lineTo(cX, p3);
          path.lineTo(p4, cY);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        if (path.isEmpty()) {

          float cX = (points[4] + points[0]) * 0.5f, cY = (points[3] + points[7]) * 0.5f, p1 = (points[1] + points[3]) * 0.5f, p2 = (points[0] + points[6]) * 0.5f, p3 = (points[7] + points[5]) * 0.5f, p4 = (points[2] + points[4]) * 0.5f;

          path.moveTo(cX, p1);

          path.lineTo(p2, cY);
          path.lineTo(cX, p3);
          path.lineTo(p4, cY);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);

        // The fill style is set after the shader; it only has to be in place before the draw
        // below.
        strokePaint.setStyle(Paint.Style.FILL);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);
      }

    }

    // Code 9: a cross made of the two diagonals, top-left to bottom-right and top-right to
    // bottom-left, as two separate subpaths.
    if (getStyle().getPosition() == 9) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        // The base width is 0.02 × scale, plus the outline width when an outline exists: at scale
        // 1 with a strokeWidth of 3 the depth lines are 3.02 wide.
        strokePaint.setStrokeWidth(scale * 0.02f);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale + strokePaint.getStrokeWidth());
        }
        path.moveTo(points[0], points[1]);
        path.lineTo(points[4], points[5]);
        path.moveTo(points[2], points[3]);
        path.lineTo(points[6], points[7]);

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }
        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          // An outline without depth builds the same base-plus-outline width as the depth pass.
          strokePaint.setStrokeWidth(scale * 0.02f);
          strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale + strokePaint.getStrokeWidth());
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[4], points[5]);
          path.moveTo(points[2], points[3]);
          path.lineTo(points[6], points[7]);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        // The cross outline takes its alpha through applyAlpha, after applyStroke, instead of the
        // fixed 255 that several other outlines set.
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        // The cross encloses no area, so even its fill is drawn as a stroke, at the 0.02 × scale
        // base width alone.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(scale * 0.02f);

        if (path.isEmpty()) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[4], points[5]);
          path.moveTo(points[2], points[3]);
          path.lineTo(points[6], points[7]);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 8: a check mark through three points: (left + 15% of the width, cY), (left + 30% of the
    // width, bottom) and the top-right corner. For a 200-wide quad the first two points have x 30
    // and 60.
    if (getStyle().getPosition() == 8) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();
      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();

        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float left = points[0];
        float span = points[2] - left;
        float top = points[1];
        // `plusScaledDifference` is called with the bottom, the top, 0.15 and the top.
        float cY = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[7], top, 0.15F, top);

        path.moveTo(span * 0.15f + left, cY);
        path.lineTo(span * 0.3f + left, points[7]);
        path.lineTo(points[2], points[3]);

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float left = points[0];
          float span = points[2] - left;
          float top = points[1];
          float cY = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[7], top, 0.15F, top);

          path.moveTo(span * 0.15f + left, cY);
          path.lineTo(span * 0.3f + left, points[7]);
          path.lineTo(points[2], points[3]);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        // Drawn as a stroke because Android fills an open path as if it were closed, which would
        // turn the check mark into a solid triangle.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(scale * 0.02f);
        if (path.isEmpty()) {
          float left = points[0];
          float span = points[2] - left;
          float top = points[1];
          float cY = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[7], top, 0.15F, top);

          path.moveTo(span * 0.15f + left, cY);
          path.lineTo(span * 0.3f + left, points[7]);
          path.lineTo(points[2], points[3]);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 18: a parallelogram leaning right. With p equal to 20% of the width, a 200 × 100 quad
    // gives (40, 0), (200, 0), (160, 100) and (0, 100).
    if (getStyle().getPosition() == 18) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float left = points[0];
        float p = (points[2] - left) * 0.2f, c2 = points[4] - p;

        path.moveTo(left + p, points[1]);

        path.lineTo(points[2], points[3]);

        path.lineTo(c2, points[5]);

        path.lineTo(points[6], points[7]);

        path.close();
        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        if (path.isEmpty()) {
          float left = points[0];
          float p = (points[2] - left) * 0.2f, c2 = points[4] - p;
          path.moveTo(left + p, points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(c2, points[5]);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        // Like the other polygon outlines from here on, the outline alpha comes through applyAlpha
        // after applyStroke.
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {
          float left = points[0];
          float p = (points[2] - left) * 0.2f, c2 = points[4] - p;
          path.moveTo(left + p, points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(c2, points[5]);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 19: an octagon with 30% of the height and of the width cut from each corner; for 200 ×
    // 100 its vertices are (0, 30), (0, 70), (60, 100), (140, 100), (200, 70), (200, 30), (140, 0)
    // and (60, 0).
    if (getStyle().getPosition() == 19) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float h = Math.abs(points[7] - points[1]) * 0.3f, h1 = points[1] + h, h2 = points[7] - h;

        float wc1 = Math.abs(points[2] - points[0]) * 0.3f, left = points[0], wc2 = left + wc1, wc3 = points[2] - wc1;

        path.moveTo(left, h1);
        path.lineTo(points[0], h2);
        path.lineTo(wc2, points[7]);
        path.lineTo(wc3, points[7]);
        path.lineTo(points[2], h2);
        path.lineTo(points[2], h1);
        path.lineTo(wc3, points[1]);
        path.lineTo(wc2, points[1]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {
        strokePaint.setStyle(Paint.Style.STROKE);

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        // The outline always resets the path, so it never reuses the depth contour and the isEmpty
        // test below always passes.
        path.reset();

        if (path.isEmpty()) {
          float h = Math.abs(points[7] - points[1]) * 0.3f, h1 = points[1] + h, h2 = points[7] - h;

          float wc1 = Math.abs(points[2] - points[0]) * 0.3f, left = points[0], wc2 = left + wc1, wc3 = points[2] - wc1;

          path.moveTo(left, h1);
          path.lineTo(points[0], h2);
          path.lineTo(wc2, points[7]);
          path.lineTo(wc3, points[7]);
          path.lineTo(points[2], h2);
          path.lineTo(points[2], h1);
          path.lineTo(wc3, points[1]);
          path.lineTo(wc2, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        canvas.save();

        // The fill turns the canvas by the layer rotation around the top-left corner; restore at
        // the end of the block undoes the turn.
        canvas.rotate(getLayer().getRotation(), points[0], points[1]);

        if (path.isEmpty()) {
          // The octagon built by the fill measures the height and width against other corners,
          // which gives the same sizes for an axis-aligned quad.
          float h = Math.abs(points[7] - points[3]) * 0.3f, h1 = points[1] + h, h2 = points[7] - h;

          float wc1 = Math.abs(points[4] - points[0]) * 0.3f, left = points[0], wc2 = left + wc1, wc3 = points[2] - wc1;

          path.moveTo(left, h1);
          path.lineTo(points[0], h2);
          path.lineTo(wc2, points[7]);
          path.lineTo(wc3, points[7]);
          path.lineTo(points[2], h2);
          path.lineTo(points[2], h1);
          path.lineTo(wc3, points[1]);
          path.lineTo(wc2, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);
        strokePaint.setShader(shader);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

      }

    }

    // Code 17: the same right-leaning parallelogram as code 18 for the depth and outline passes;
    // the fill builds a different contour when it is the first pass to build one.
    if (getStyle().getPosition() == 17) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();

        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float left = points[0];
        float p = (points[2] - left) * 0.2f, c2 = points[4] - p;

        path.moveTo(left + p, points[1]);

        path.lineTo(points[2], points[3]);

        path.lineTo(c2, points[5]);

        path.lineTo(points[6], points[7]);

        path.close();
        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        if (path.isEmpty()) {
          float left = points[0];
          float p = (points[2] - left) * 0.2f, c2 = points[4] - p;
          path.moveTo(left + p, points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(c2, points[5]);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(0);
      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {
          // The fill contour is an arc of 180 degrees, starting at 0, over the rectangle spanned
          // by the top-left and top-right corners, followed by a separate polyline from the middle
          // of the right edge. With top 0 and bottom 100, offset is 45, and the polyline goes from
          // (right, 50) to x = c at y 45 and then at y 55.
          float right = points[2];
          float c = android.support.v4.media.ExtractedHelpers.minusScaledDifference(right, points[0], 0.1F, right);
          float y = points[1], h = points[7];

          float offset = (y + h) * 0.45f;

          path.arcTo(new RectF(points[0], points[1], points[2], points[3]), 0f, 180f);

          path.moveTo(points[2], (y + h) * 0.5f);

          path.lineTo(c, y + offset);
          path.lineTo(c, h - offset);

          if (getLayer().getShadow() != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 7: the quad with an extra vertex between the bottom-right and bottom-left corners. The
    // vertex sits at the centre x (100 for a 200-wide quad), and its y comes from
    // minusScaledDifference on the bottom and top y with 0.35.
    if (getStyle().getPosition() == 7) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float cX = (points[4] + points[0]) * 0.5f;
        float cY = (points[7] + points[5]) * 0.5f;
        float c = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[7], points[1], 0.35F, cY);

        path.moveTo(points[0], points[1]);

        path.lineTo(points[2], points[3]);

        path.lineTo(points[4], points[5]);

        path.lineTo(cX, c);

        path.lineTo(points[6], points[7]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);

        if (path.isEmpty()) {
          float cX = (points[4] + points[0]) * 0.5f;
          float cY = (points[7] + points[5]) * 0.5f;
          float c = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[7], points[1], 0.35F, cY);

          path.moveTo(points[0], points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(points[4], points[5]);

          path.lineTo(cX, c);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);
        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {
          float cX = (points[4] + points[0]) * 0.5f;
          float cY = (points[7] + points[5]) * 0.5f;
          float c = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[7], points[1], 0.35F, cY);

          path.moveTo(points[0], points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(points[4], points[5]);

          path.lineTo(cX, c);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient), points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);

        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 11: an arrow pointing right, through top-left, (minX, top), the midpoint of the right
    // edge ((200, 50) for the example), (minX, bottom) and bottom-left. minX comes from
    // minusScaledDifference with the right and left x and 0.25.
    if (getStyle().getPosition() == 11) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float right = points[2];
        float minX = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[2], points[0], 0.25F, right);
        float y = (points[7] + points[3]) * 0.5f;

        path.moveTo(points[0], points[1]);

        path.lineTo(minX, points[3]);

        path.lineTo((points[2] + points[4]) * 0.5f, y);

        path.lineTo(minX, points[5]);

        path.lineTo(points[6], points[7]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float right = points[2];
          float minX = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[2], points[0], 0.25F, right);
          float y = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], points[1]);

          path.lineTo(minX, points[3]);

          path.lineTo((points[2] + points[4]) * 0.5f, y);

          path.lineTo(minX, points[5]);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {

          float right = points[2];
          float minX = android.support.v4.media.ExtractedHelpers.minusScaledDifference(points[2], points[0], 0.25F, right);
          float y = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], points[1]);

          path.lineTo(minX, points[3]);

          path.lineTo((points[2] + points[4]) * 0.5f, y);

          path.lineTo(minX, points[5]);

          path.lineTo(points[6], points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        strokePaint.setShader(GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type));
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 12: the mirror of code 11, pointing left, through top-right, bottom-right, (minX,
    // bottom), the midpoint of the left edge ((0, 50) for the example) and (minX, top). Here minX
    // comes from plusScaledDifference with 0.25.
    if (getStyle().getPosition() == 12) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float left = points[0];
        float minX = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[2], points[0], 0.25F, left);
        float y = (points[7] + points[3]) * 0.5f;

        path.moveTo(points[2], points[3]);

        path.lineTo(points[4], points[5]);

        path.lineTo(minX, points[7]);

        path.lineTo((points[0] + points[6]) * 0.5f, y);

        path.lineTo(minX, points[1]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float left = points[0];
          float minX = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[2], points[0], 0.25F, left);
          float y = (points[7] + points[3]) * 0.5f;
          path.moveTo(points[2], points[3]);

          path.lineTo(points[4], points[5]);

          path.lineTo(minX, points[7]);

          path.lineTo((points[0] + points[6]) * 0.5f, y);

          path.lineTo(minX, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {

          float left = points[0];
          float minX = android.support.v4.media.ExtractedHelpers.plusScaledDifference(points[2], points[0], 0.25F, left);
          float y = (points[7] + points[3]) * 0.5f;
          path.moveTo(points[2], points[3]);

          path.lineTo(points[4], points[5]);

          path.lineTo(minX, points[7]);

          path.lineTo((points[0] + points[6]) * 0.5f, y);

          path.lineTo(minX, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        strokePaint.setShader(GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type));
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 13: a six-point shape notched on the left and pointed on the right. x is a quarter of
    // the width, so a 200 × 100 quad gives (0, 0), (50, 50), (0, 100), (150, 100), (200, 50) and
    // (150, 0).
    if (getStyle().getPosition() == 13) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

        path.moveTo(points[0], points[1]);

        path.lineTo(h1, cY);

        path.lineTo(points[6], points[7]);

        path.lineTo(h2, points[5]);

        path.lineTo(points[2], cY);

        path.lineTo(h2, points[3]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], points[1]);

          path.lineTo(h1, cY);

          path.lineTo(points[6], points[7]);

          path.lineTo(h2, points[5]);

          path.lineTo(points[2], cY);

          path.lineTo(h2, points[3]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {

          float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], points[1]);

          path.lineTo(h1, cY);

          path.lineTo(points[6], points[7]);

          path.lineTo(h2, points[5]);

          path.lineTo(points[2], cY);

          path.lineTo(h2, points[3]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        strokePaint.setShader(GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type));
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 14: the reverse of code 13, pointed on the left and notched on the right; for 200 × 100
    // the vertices are (0, 50), (50, 0), (200, 0), (150, 50), (200, 100) and (50, 100).
    if (getStyle().getPosition() == 14) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();

        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

        path.moveTo(points[0], cY);

        path.lineTo(h1, points[1]);

        path.lineTo(points[2], points[3]);

        path.lineTo(h2, cY);

        path.lineTo(points[4], points[5]);

        path.lineTo(h1, points[7]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], cY);

          path.lineTo(h1, points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(h2, cY);

          path.lineTo(points[4], points[5]);

          path.lineTo(h1, points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {

          float x = (points[2] - points[0]) * 0.25f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], cY);

          path.lineTo(h1, points[1]);

          path.lineTo(points[2], points[3]);

          path.lineTo(h2, cY);

          path.lineTo(points[4], points[5]);

          path.lineTo(h1, points[7]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        strokePaint.setShader(GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type));
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 15: notched on both sides. x is 20% of the horizontal distance from the bottom-left to
    // the top-right corner, 40 for 200 × 100, which gives (0, 0), (40, 50), (0, 100), (200, 100),
    // (160, 50) and (200, 0).
    if (getStyle().getPosition() == 15) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        float x = (points[2] - points[6]) * 0.2f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

        path.moveTo(points[0], points[1]);

        path.lineTo(h1, cY);

        path.lineTo(points[6], points[7]);

        path.lineTo(points[4], points[5]);

        path.lineTo(h2, cY);

        path.lineTo(points[2], points[3]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float x = (points[2] - points[6]) * 0.2f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;

          path.moveTo(points[0], points[1]);

          path.lineTo(h1, cY);

          path.lineTo(points[6], points[7]);

          path.lineTo(points[4], points[5]);

          path.lineTo(h2, cY);

          path.lineTo(points[2], points[3]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        // This fill shadow is drawn before the path check, using whatever contour the depth or
        // outline pass had already built.
        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        // The color is set before the shader. With a shader in place, Paint draws the shader's
        // colors, but the paint alpha still applies.
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);

        strokePaint.setStyle(Paint.Style.FILL);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        if (path.isEmpty()) {
          float x = (points[2] - points[6]) * 0.2f, h1 = points[0] + x, h2 = points[2] - x, cY = (points[7] + points[3]) * 0.5f;
          path.moveTo(points[0], points[1]);

          path.lineTo(h1, cY);

          path.lineTo(points[6], points[7]);

          path.lineTo(points[4], points[5]);

          path.lineTo(h2, cY);

          path.lineTo(points[2], points[3]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        // The color and shader are set a second time, after the shadow block above cleared the
        // shader.
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        final Shader shader1 = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type);
        strokePaint.setShader(shader1);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 22: a solid quad plus, when an outline exists, top and bottom edge lines that fade at
    // both ends. In this branch the fill is drawn before the outline.
    if (getStyle().getPosition() == 22) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        // The depth copy builds the closed quad only when a fill exists; with an outline alone the
        // path stays empty and the depth draws nothing.
        if (getStyle().getShape() != null) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);
          path.close();
        }

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

        // Depth leaves the stroke width at zero for the passes after it.
        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {
        // The fill always clears and retraces the quad, so its result does not depend on whether
        // the depth pass built one.
        path.reset();

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        // No shader is set in this branch before this draw, so the quad is painted in the parsed
        // start color.
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));
        canvas.drawPath(path, strokePaint);
      }

      if (getStyle().getStyle() != null) {

        // The outline width is set here in every case, whether or not the depth pass already set
        // it.
        strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale);
        strokePaint.setAlpha(255);

        // Replaces the quad with two separate lines: top-left to top-right, and bottom-left to
        // bottom-right.
        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        path.moveTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        ProgressLabels.applyStroke(style, strokePaint);
        // withAlpha with 10 gives the faint end color. With null positions, LinearGradient spaces
        // the three colors evenly along the top edge: faint at 0, full at 0.5 and faint at 1.
        // CLAMP holds the end colors beyond the corners.
        int fillC = StudioUtils.withAlpha(strokePaint.getColor(), 10);
        final int[] fillColors = {fillC, strokePaint.getColor(), fillC};
        Shader fillShader = new LinearGradient(points[0], points[1], points[2], points[3], fillColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(fillShader);

        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

    }

    // Code 23: like code 22, but the fill itself also fades at both ends, not only the edge lines.
    if (getStyle().getPosition() == 23) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        if (getStyle().getShape() != null) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);
          path.close();
        }

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {
        path.reset();

        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        // Five evenly spaced colors give full strength from 25% to 75% of the top edge and fade to
        // the faint color at both ends; on a 200-wide quad the full band runs from x 50 to 150.
        int edgeColor = StudioUtils.withAlpha(strokePaint.getColor(), 10);
        final int[] shapeColors = {edgeColor, strokePaint.getColor(), strokePaint.getColor(),
            strokePaint.getColor(), edgeColor};

        Shader shapeShader = new LinearGradient(points[0], points[1], points[2], points[3], shapeColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(shapeShader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        // Clears the fill shader so the outline's shadow starts from a plain paint.
        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale);
        strokePaint.setAlpha(255);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        path.moveTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        ProgressLabels.applyStroke(style, strokePaint);
        int fillC = StudioUtils.withAlpha(strokePaint.getColor(), 10);
        final int[] fillColors = {fillC, strokePaint.getColor(), fillC};
        Shader fillShader = new LinearGradient(points[0], points[1], points[2], points[3], fillColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(fillShader);

        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

    }

    // Code 25: the quad and its top and bottom lines fade out toward the right, with full color at
    // 0 and 0.5 and the faint color at 1.
    if (getStyle().getPosition() == 25) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        // This depth block draws the quad, and the edge lines when an outline exists, before save
        // and the shadow, and then draws the path once more inside save.
        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        if (getStyle().getShape() != null) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);
          path.close();
          canvas.drawPath(path, strokePaint);
        }

        // With an outline, the path becomes the two edge lines, so the second depth draw and its
        // shadow use the lines instead of the quad.
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
          path.reset();
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);

          path.moveTo(points[6], points[7]);
          path.lineTo(points[4], points[5]);
          canvas.drawPath(path, strokePaint);
        }

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {
        path.reset();

        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        // Full, full, faint along the top edge: solid over the left half and fading over the right
        // half.
        final int[] shapeColors = {strokePaint.getColor(), strokePaint.getColor(),
            StudioUtils.withAlpha(strokePaint.getColor(), 10)};
        Shader shapeShader = new LinearGradient(points[0], points[1], points[2], points[3], shapeColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(shapeShader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        path.moveTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        ProgressLabels.applyStroke(style, strokePaint);
        final int[] fillColors = {strokePaint.getColor(), strokePaint.getColor(),
            StudioUtils.withAlpha(strokePaint.getColor(), 10)};
        Shader fillShader = new LinearGradient(points[0], points[1], points[2], points[3], fillColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(fillShader);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(0);
      }

    }

    // Code 26: the mirror of code 25, fading toward the left, with the faint color at 0 and full
    // color at 0.5 and 1.
    if (getStyle().getPosition() == 26) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();

        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        if (getStyle().getShape() != null) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);
          path.close();
        }

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {
        path.reset();

        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        // Faint, full, full: fading over the left half and solid over the right half.
        final int[] shapeColors = {StudioUtils.withAlpha(strokePaint.getColor(), 10), strokePaint.getColor(),
            strokePaint.getColor()};
        Shader shapeShader = new LinearGradient(points[0], points[1], points[2], points[3], shapeColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(shapeShader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale);
        strokePaint.setAlpha(255);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        path.moveTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        ProgressLabels.applyStroke(style, strokePaint);
        final int[] fillColors = {StudioUtils.withAlpha(strokePaint.getColor(), 10), strokePaint.getColor(),
            strokePaint.getColor()};
        Shader fillShader = new LinearGradient(points[0], points[1], points[2], points[3], fillColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(fillShader);

        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);
      }

    }

    // Code 24: a quad fading at both ends like code 23, whose outline adds a third line across the
    // middle.
    if (getStyle().getPosition() == 24) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();

        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        if (getStyle().getShape() != null) {
          path.moveTo(points[0], points[1]);
          path.lineTo(points[2], points[3]);
          path.lineTo(points[4], points[5]);
          path.lineTo(points[6], points[7]);
          path.close();
        }

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {
        path.reset();

        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);

        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        int fillC = StudioUtils.withAlpha(strokePaint.getColor(), 10);

        // The same five-stop fade as code 23: full strength between 25% and 75% of the top edge.
        final int[] shapeColors = {fillC, strokePaint.getColor(),
            strokePaint.getColor(), strokePaint.getColor(), fillC};
        Shader shapeShader = new LinearGradient(points[0], points[1], points[2], points[3], shapeColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(shapeShader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        strokePaint.setShader(null);
      }

      if (getStyle().getStyle() != null) {

        strokePaint.setStrokeWidth(ProgressLabels.strokeWidth(ShapeLayer.this) * scale);

        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);

        path.moveTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);

        // The middle line's y averages the top-left and bottom-left y, 50 for top 0 and bottom
        // 100; the line runs from the left x to the top-right x.
        float cY = (points[1] + points[7]) * 0.5f;

        path.moveTo(points[0], cY);
        path.lineTo(points[2], cY);

        strokePaint.setAlpha(255);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        ProgressLabels.applyStroke(style, strokePaint);
        int fillC = StudioUtils.withAlpha(strokePaint.getColor(), 10);
        final int[] fillColors = {fillC, strokePaint.getColor(), fillC};
        Shader fillShader = new LinearGradient(points[0], points[1], points[2], points[3], fillColors, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(fillShader);

        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 0: an octagon with 30% of the height and of the width cut from each corner, with two
    // bars inside it when an outline exists. In this branch the fill is drawn before the outline.
    if (getStyle().getPosition() == 0) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        float w = painWidth;
        int translateX = (int) (fontSpec.getStepSize() * w);
        float h = painHeight;
        int translateY = (int) (fontSpec.getMaxSize() * h);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        // offset is 30% of painHeight and inset 30% of painWidth: 30 and 60 for 200 × 100.
        float offset = h * 0.3f;

        float startY = points[1] + offset;

        float endY = points[7] - offset;

        float inset = w * 0.3f;

        float startX = points[0] + inset;

        float endX = points[2] - inset;

        path.moveTo(points[0], startY);

        path.lineTo(points[0], endY);

        path.lineTo(startX, points[7]);

        path.lineTo(endX, points[7]);

        path.lineTo(points[2], endY);

        path.lineTo(points[2], startY);

        path.lineTo(endX, points[1]);

        path.lineTo(startX, points[1]);

        path.close();

        canvas.save();

        if (ProgressLabels.offsetShadow(canvas, translateX, translateY, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);
        if (path.isEmpty()) {
          // The octagon built by the fill measures the cuts against other corners but gives the
          // same vertices for an axis-aligned quad: (0, 30), (0, 70), (60, 100), (140, 100), (200,
          // 70), (200, 30), (140, 0) and (60, 0).
          float offset = Math.abs(points[7] - points[3]) * 0.3f;
          float inset = Math.abs(points[4] - points[0]) * 0.3f;

          path.moveTo(points[6], points[1] + offset);
          path.lineTo(points[6], points[7] - offset);
          path.lineTo(points[6] + inset, points[5]);
          path.lineTo(points[4] - inset, points[5]);
          path.lineTo(points[2], points[5] - offset);
          path.lineTo(points[2], points[3] + offset);
          path.lineTo(points[2] - inset, points[1]);
          path.lineTo(points[0] + inset, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type);

        strokePaint.setShader(shader);

        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

      }

      if (getStyle().getStyle() != null) {
        // The outline clears the fill's shader and always resets and rebuilds its path, so the
        // bars below are included whether or not an earlier pass built the octagon.
        strokePaint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        path.reset();

        if (path.isEmpty()) {
          float offset = Math.abs(points[7] - points[1]) * 0.3f;

          float startY = points[1] + offset;

          float endY = points[7] - offset;
          float inset = Math.abs(points[2] - points[0]) * 0.3f;

          float startX = points[0] + inset;

          float endX = points[2] - inset;

          // Two short bars inside the octagon: g = 0.245 × width (49 for 200) limits them to x 49
          // to 151, and gWidth1 = 0.07 × height (7 for 100) puts them at y 7 and 93.
          float g = Math.abs(points[2] - points[0]) * 0.245f;

          float g1 = points[0] + g;

          float g2 = points[2] - g;

          float gWidth1 = Math.abs(points[7] - points[1]) * 0.07f;

          float gWidth2 = points[1] + gWidth1;

          float gWidth3 = points[7] - gWidth1;

          path.moveTo(g1, gWidth2);
          path.lineTo(g2, gWidth2);

          path.moveTo(g1, gWidth3);
          path.lineTo(g2, gWidth3);

          // The octagon outline follows as a third subpath after the two bars.
          path.moveTo(points[0], startY);

          path.lineTo(points[0], endY);

          path.lineTo(startX, points[7]);

          path.lineTo(endX, points[7]);

          path.lineTo(points[2], endY);

          path.lineTo(points[2], startY);

          path.lineTo(endX, points[1]);

          path.lineTo(startX, points[1]);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        ProgressLabels.applyStroke(style, strokePaint);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(0);
      }

    }

    // Code 1: a square inset by 18% of the width on every side, drawn three times around the quad
    // centre: turned by 32.6799°, turned by −23.02472°, and unturned.
    if (getStyle().getPosition() == 1) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        // The depth copies of code 1 are stroked rather than filled.
        strokePaint.setStyle(Paint.Style.STROKE);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }
        // offset = 0.18 × 200 = 36, so a 200 × 200 quad gives the inner square from (36, 36) to
        // (164, 164).
        float offset = (points[2] - points[0]) * 0.18f;
        path.moveTo(points[0] + offset, points[1] + offset);
        path.lineTo(points[2] - offset, points[3] + offset);
        path.lineTo(points[4] - offset, points[5] - offset);
        path.lineTo(points[6] + offset, points[7] - offset);
        path.close();

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        // The translation comes first, so the turn happens around the centre of the shifted copy.
        canvas.translate(translateX, translateY);

        canvas.rotate(32.6799f, cX, cY);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);

        // Undoing the first turn before the second leaves the second copy at −23.02472° from the
        // original, not at the sum of both angles.
        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);

        // The first save ends here; the third, unturned depth copy gets a fresh save with only the
        // translation.
        canvas.restore();

        canvas.save();

        canvas.translate(translateX, translateY);

        if (getLayer().getShadow() != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);

      }

      if (getStyle().getStyle() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          path.reset();
          float offset = (points[2] - points[0]) * 0.18f;
          path.moveTo(points[0] + offset, points[1] + offset);
          path.lineTo(points[2] - offset, points[3] + offset);
          path.lineTo(points[4] - offset, points[5] - offset);
          path.lineTo(points[6] + offset, points[7] - offset);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }
        }

        ProgressLabels.applyStroke(style, strokePaint);

        // The outline alpha comes straight from the layer.
        strokePaint.setAlpha(getLayer().getAlpha());

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        // First copy turned by 32.6799° and second by −23.02472°, both around the centre; restore
        // then drops the rotation.
        canvas.rotate(32.6799f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        // The third, unturned copy is drawn after restore.
        canvas.drawPath(path, strokePaint);

        strokePaint.setStrokeWidth(0);

      }

      if (getStyle().getShape() != null) {

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {
          path.reset();
          float offset = (points[2] - points[0]) * 0.18f;
          path.moveTo(points[0] + offset, points[1] + offset);
          path.lineTo(points[2] - offset, points[3] + offset);
          path.lineTo(points[4] - offset, points[5] - offset);
          path.lineTo(points[6] + offset, points[7] - offset);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        final Shader shader = GradientFactory.createHorizontalGradient(((GradientSpec) style.getShape().gradient),
            points[0], points[1], points[2], points[3], style.getShape().type);
        strokePaint.setShader(shader);

        // The fill alpha comes straight from the layer, and the gradient is set once for all three
        // copies.
        strokePaint.setAlpha(getLayer().getAlpha());

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        canvas.rotate(32.6799f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        // The unturned fill copy, drawn after restore like the outline's.
        canvas.drawPath(path, strokePaint);

      }

    }

    // Code 2: like code 1, three copies of the inset square at 32.6799°, at −23.02472° and
    // unturned; when both an outline and a fill exist, each copy is stroked and then filled with
    // the solid start color.
    if (getStyle().getPosition() == 2) {

      boolean hasStyle = getStyle().getStyle() != null || getStyle().getShape() != null;
      boolean hasDepth = hasStyle && getLayer().getFontSpec() != null && !isPreview();

      if (hasDepth) {
        int painWidth = (int) (points[2] - points[0]);
        int painHeight = (int) (points[5] - points[1]);
        FontSpec fontSpec = getLayer().getFontSpec();
        GradientSpec spec = fontSpec.getFont();
        int translateX = (int) (fontSpec.getStepSize() * painWidth);
        int translateY = (int) (fontSpec.getMaxSize() * painHeight);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (getStyle().getStyle() != null) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        // The depth pass clears the path and builds the open inset square itself.
        path.reset();
        float offset = (points[2] - points[0]) * 0.18f;
        path.moveTo(points[0] + offset, points[1] + offset);
        path.lineTo(points[2] - offset, points[3] + offset);
        path.lineTo(points[4] - offset, points[5] - offset);
        path.lineTo(points[6] + offset, points[7] - offset);

        // The depth shadow goes through pathShadow and is drawn before save, so it is neither
        // shifted nor turned.
        if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
          strokePaint.setShader(null);
          ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
          strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
          canvas.drawPath(path, strokePaint);
          strokePaint.clearShadowLayer();
        }

        android.support.v4.media.PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, strokePaint);
        strokePaint.setAlpha(fontSpec.getLimit());

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        canvas.translate(translateX, translateY);

        canvas.rotate(32.6799f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        // The unturned depth copy gets its own save with only the translation.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.drawPath(path, strokePaint);
        canvas.restore();

        strokePaint.setShader(null);
      }

      // With both an outline and a fill, each copy is stroked and then filled before the canvas
      // moves to the next angle.
      if (getStyle().getStyle() != null && getStyle().getShape() != null) {

        if (!hasDepth) {
          strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
        }

        strokePaint.setStyle(Paint.Style.STROKE);

        if (path.isEmpty()) {
          float offset = (points[2] - points[0]) * 0.18f;
          path.moveTo(points[0] + offset, points[1] + offset);
          path.lineTo(points[2] - offset, points[3] + offset);
          path.lineTo(points[4] - offset, points[5] - offset);
          path.lineTo(points[6] + offset, points[7] - offset);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }
        ProgressLabels.applyStroke(style, strokePaint);

        strokePaint.setAlpha(getLayer().getAlpha());

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        canvas.rotate(32.6799f, cX, cY);
        // Each copy re-applies the outline settings before its stroke, because the fill draw of
        // the previous copy leaves the paint in FILL with the start color.
        ProgressLabels.applyStroke(style, strokePaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));
        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);

        ProgressLabels.applyStroke(style, strokePaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
        canvas.drawPath(path, strokePaint);

        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));
        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        canvas.restore();

        ProgressLabels.applyStroke(style, strokePaint);

        strokePaint.setStyle(Paint.Style.STROKE);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);

        canvas.drawPath(path, strokePaint);

        // Leaves the paint in FILL with the start color, which the final unturned drawPath after
        // this if/else uses.
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));
        strokePaint.setStyle(Paint.Style.FILL);
        ProgressLabels.applyAlpha(ShapeLayer.this, strokePaint);
      } else {

        if (getStyle().getStyle() != null) {

          if (!hasDepth) {
            strokePaint.setStrokeWidth(scale * ProgressLabels.strokeWidth(ShapeLayer.this));
          }
          strokePaint.setStyle(Paint.Style.STROKE);

          if (path.isEmpty()) {
            path.reset();
            float offset = (points[2] - points[0]) * 0.18f;
            path.moveTo(points[0] + offset, points[1] + offset);
            path.lineTo(points[2] - offset, points[3] + offset);
            path.lineTo(points[4] - offset, points[5] - offset);
            path.lineTo(points[6] + offset, points[7] - offset);

            if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
              strokePaint.setShader(null);
              ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
              strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
              canvas.drawPath(path, strokePaint);
              strokePaint.clearShadowLayer();
            }

          }
          ProgressLabels.applyStroke(style, strokePaint);

          strokePaint.setAlpha(getLayer().getAlpha());

          canvas.save();

          float cX = (points[0] + points[4]) * 0.5f;
          float cY = (points[3] + points[7]) * 0.5f;

          canvas.rotate(32.6799f, cX, cY);
          canvas.drawPath(path, strokePaint);

          canvas.rotate(-32.6799f, cX, cY);

          canvas.rotate(-23.02472f, cX, cY);

          canvas.drawPath(path, strokePaint);

          canvas.restore();

          canvas.drawPath(path, strokePaint);

          strokePaint.setStrokeWidth(0);
        }

        // Returning here skips nothing else in drawShape, since code 2 is its last branch. It only
        // skips the final unturned draw, and the outline block above has already drawn its own
        // unturned copy.
        if (getStyle().getShape() == null) {
          return;
        }

        strokePaint.setStyle(Paint.Style.FILL);

        if (path.isEmpty()) {
          path.reset();
          float offset = (points[2] - points[0]) * 0.18f;
          path.moveTo(points[0] + offset, points[1] + offset);
          path.lineTo(points[2] - offset, points[3] + offset);
          path.lineTo(points[4] - offset, points[5] - offset);
          path.lineTo(points[6] + offset, points[7] - offset);

          if (ProgressLabels.pathShadow(path, ShapeLayer.this) != null && !isPreview()) {
            strokePaint.setShader(null);
            ProgressLabels.applyShadowColor(ShapeLayer.this, strokePaint);
            strokePaint.setShadowLayer(ProgressLabels.shadowRadius(ShapeLayer.this) * getWidth(), 0.0f, 0.0f, strokePaint.getColor());
            canvas.drawPath(path, strokePaint);
            strokePaint.clearShadowLayer();
          }

        }

        // Solid start color for the two turned fill copies; the unturned copy is the drawPath
        // after this block.
        strokePaint.setColor(Color.parseColor(((GradientSpec) style.getShape().gradient).getStartColor()));

        strokePaint.setAlpha(getLayer().getAlpha());

        canvas.save();

        float cX = (points[0] + points[4]) * 0.5f;
        float cY = (points[3] + points[7]) * 0.5f;

        canvas.rotate(32.6799f, cX, cY);
        canvas.drawPath(path, strokePaint);

        canvas.rotate(-32.6799f, cX, cY);

        canvas.rotate(-23.02472f, cX, cY);
        canvas.drawPath(path, strokePaint);
        canvas.restore();

      }

      // Reached only when a fill exists, and in both such cases the paint is in FILL with the
      // start color, so this draws the unturned filled copy.
      canvas.drawPath(path, strokePaint);

    }

  }

  /**
   * Recomputes the pixel size from the style's scales. Both dimensions use `canvasWidth` here,
   * like `setSize`.
   */
  public void updateSize() {
    final OverlayState style = this.style;
    float scaleY = style.scaleY;
    int base = this.canvasWidth;
    // canvasWidth 720 with scaleY 0.25 gives 180, and below, scaleX 0.5 gives 360; any fraction of
    // a pixel is dropped.
    int h = (int) (scaleY * base);
    this.height = h;
    float[] pts = srcPoints;
    pts[5] = h;
    pts[7] = h;
    int w = (int) (style.scaleX * base);
    this.width = w;
    pts[2] = w;
    pts[4] = w;
  }

  /**
   * Sets the height fraction and the pixel height. For style.position below 5 the width follows,
   * so the shape stays square: canvasWidth 600 and v 0.25 give 150 × 150 for position 3, while for
   * position 20 only the height becomes 150.
   */
  public void setScaleY(float v) {
    OverlayState style = this.style;
    style.scaleY = v;
    // Truncated to pixels. For example, `canvasWidth` 301 and v 0.5 give 150.
    int size = (int) (canvasWidth * v);
    height = size;
    float[] pts = srcPoints;
    pts[5] = size;
    pts[7] = size;
    if (style.position < 5) {
      style.scaleX = v;
      width = size;
      pts[2] = size;
      pts[4] = size;
    }
  }

  /**
   * Mirror of setScaleY: sets the width fraction and the pixel width, and for position below 5
   * copies both to the height. For example, canvasWidth 800 and v 0.1 give a width of 80.
   */
  public void setScaleX(float v) {
    OverlayState style = this.style;
    style.scaleX = v;
    int size = (int) (canvasWidth * v);
    width = size;
    float[] pts = srcPoints;
    pts[2] = size;
    pts[4] = size;
    if (style.position < 5) {
      style.scaleY = v;
      height = size;
      pts[5] = size;
      pts[7] = size;
    }
  }

  /**
   * Sets the x of both left corners while the right corners keep theirs, so the span changes:
   * moving the left edge from 0 to 20 with width 200 leaves a 180-pixel span.
   */
  public void setLeft(float left) {
    srcPoints[0] = left;
    srcPoints[6] = left;
  }

  /**
   * Takes a fraction of `canvasHeight` and truncates it to a whole pixel. For example, 0.25 × 801
   * gives 200.
   */
  public void setTop(float fraction) {
    float top = (int) (fraction * canvasHeight);
    // Moves only the two top corners; the bottom corners keep `height` as their y.
    srcPoints[1] = top;
    srcPoints[3] = top;
  }

  /**
   * No intermediate bitmap is kept, so callers get null.
   */
  @Override public Bitmap getWorkBitmap() {
    return null;
  }

  /**
   * Recycles the owned bitmap once and clears the field, so a second call does nothing and draw
   * then leaves the overlay out.
   */
  @Override public void release() {
    if (bitmap != null && (!bitmap.isRecycled())) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  /**
   * Adopts the given bitmap without copying it, after recycling the one held. Callers must not use
   * the replaced bitmap afterwards, and this layer later recycles the new one.
   */
  public void setBitmap(Bitmap bitmap) {
    if (this.bitmap != null && (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
    }
    this.bitmap = bitmap;
    overlayPaint.setShader(
        new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
  }

  /** Moves the left edge to a canvas position given as a fraction of the canvas width. */
  public void stretchLeft(float fraction) {
    // canvasWidth 1000, fraction 0.3 and getOffsetX 50 give setLeft(250).
    setLeft(fraction * canvasWidth - getOffsetX());
  }

  /** The canvas changed size: the shape takes its size from its scales again, and its corners follow. */
  @Override public void prepare() {
    // Size first, so `width`, `height` and the right and bottom entries of `srcPoints` already
    // match the new canvas when updateMatrix and the superclass prepare run.
    updateSize();
    updateMatrix();
    super.prepare();
  }

  /**
   * Saves only the style; the pixel size is rebuilt from its scales on restore.
   */
  @Override public java.io.Serializable saveExtraState() {
    return style.copy();
  }

  @Override public void restoreExtraState(java.io.Serializable state) {
    // A state that is not an OverlayState, null included, is ignored and the current style is
    // kept.
    if (state instanceof OverlayState) {
      style = ((OverlayState) state).copy();
      // Recomputes width, height and the right and bottom source corners from the restored scales.
      updateSize();
    }
  }
}
