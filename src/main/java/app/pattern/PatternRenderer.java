/*
 * Paints decorative backgrounds described by a BackgroundItem. FilterStrings.ordinal(kind) picks a
 * layout such as dot grids, diagonal stripes, bars, grids, wedges, tiled text, scattered
 * triangles, spikes or gradients, and its sizes come from the item's scale times the canvas
 * dimensions. drawPattern allocates a fresh bitmap per call and hands it to
 * BitmapCallback.onBitmapReady, while drawPatternDirect repeats nearly the same layouts straight
 * onto a caller's canvas. Nearly every layout first lays down the base gradient or color through
 * fillBackground, then draws primary and secondary gradients over it. The Paint passed in is
 * shared and comes back modified (style, stroke width, alpha, shader, text settings). The
 * image-based paths load a bitmap asynchronously through BitmapLoader and blend it with OVERLAY.
 */
package app.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.media.PaintUtils;
import android.util.Log;

import app.colorpick.BitmapLoader;
import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;
import app.common.FilterStrings;
import app.model.effect.GradientSpec;

/**
 * Static drawing helpers with no fields, so everything a draw depends on arrives through the
 * BackgroundItem, the Paint and the target size or canvas.
 */
public final class PatternRenderer {

    /**
     * Receives rendered output: drawPattern, drawWaves and drawBlurredPattern deliver a newly
     * allocated bitmap through onBitmapReady, and drawCachedPattern calls onFinished once it has
     * drawn an item's stored bitmap onto the caller's canvas.
     */
    public interface BitmapCallback {

        /**
         * Gets a fully drawn bitmap; for kinds 0 to 19 of drawPattern this happens before
         * drawPattern returns, for kind 20 later, from inside the loader's callback.
         */
        void onBitmapReady(Bitmap bitmap);

        /**
         * Signals that drawing onto a caller-supplied canvas has ended, in place of delivering a
         * bitmap.
         */
        void onFinished();
    }

    /**
     * Creates a width by height bitmap in the config from StudioUtils.getBitmapConfigCopy, draws
     * the layout for the item's kind into it and passes it to the callback. Kinds 0 to 19 call
     * onBitmapReady synchronously before returning. Kind 20 defers to drawBlurredPattern and calls
     * back later. Any other ordinal falls to the default branch, where no bitmap is made and the
     * callback is not invoked. Width and height must be positive, since Bitmap.createBitmap throws
     * otherwise; mContext is only read for kind 20.
     */
    public static void drawPattern(BitmapCallback bitmapCallback, Context mContext, Paint paint, BackgroundItem backgroundItem, int width, int height, int dimension) {
        // The paint is reused across calls, so style and stroke width are reset before branching;
        // alpha and shader are set inside the branches that use them.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0F);
        // Every branch below except 8 and 20 allocates its own bitmap and canvas and calls
        // fillBackground before drawing, except kind 19, which paints its own gradient.
        switch (FilterStrings.ordinal(backgroundItem.kind)) {
            case 0: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                // Sizes are taken from the larger side, so swapping width and height gives the
                // same radius. Example: a 1000x800 bitmap with scale 0.01 gives size 1000, radius
                // 10, offset 20 and spacing 60.
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float radius = backgroundItem.scale * size;
                // A zero radius would make size / offset infinite, and casting that to int yields
                // Integer.MAX_VALUE as the loop bound; returning the plain background here avoids
                // that loop entirely.
                if (radius == 0.0F) {
                    bitmapCallback.onBitmapReady(bitmap);
                    break;
                }
                float offset = 2.0F * radius;
                float spacing = 3.0F * offset;
                // count only bounds the loops. Continuing the example, count 50 puts dot centers
                // at 20, 80, 140 and on up to 2960 on each axis, so most fall beyond the bitmap
                // and are clipped. The 40-pixel gap between neighbouring dots equals four radii.
                int count = (int) (size / offset);
                paint.setAlpha(backgroundItem.alpha);
                // The primary gradient shader is built once for the full width and height and
                // shared by every dot the loop draws.
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                for (int col = 0; col < count; col++) {
                    for (int row = 0; row < count; row++) {
                        canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 1: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                // Falling back to 1 keeps step and count finite when scale is 0; the loop then
                // draws 1-pixel stripes, with count equal to size.
                float lineWidth = backgroundItem.scale * size;
                if (lineWidth == 0.0F) {
                    lineWidth = 1.0F;
                }
                // Each stripe is a 45-degree line whose endpoints both satisfy x + y = index *
                // step. Example: size 1000 and scale 0.01 give lineWidth 10, step 50 and count
                // 100, so stripe 0 runs from (-50, 50) to (50, -50) and stripe 3 from (-50, 200)
                // to (200, -50).
                float step = lineWidth * 5.0F;
                int count = (int) (size / lineWidth);
                paint.setStrokeWidth(lineWidth);
                paint.setAlpha(backgroundItem.alpha);
                for (int index = 0; index < count; index++) {
                    // Even indices take the primary spec and odd ones the secondary, and
                    // PaintUtils.copyGradient is called on every iteration, so the paint switches
                    // gradient before each line.
                    GradientSpec spec = index % 2 == 0 ? backgroundItem.primary : backgroundItem.secondary;
                    PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, paint);
                    float start = -step;
                    float end = index * step + step;
                    canvas.drawLine(start, end, end, start, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 2: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float lineWidth = backgroundItem.scale * size;
                if (lineWidth == 0.0F) {
                    lineWidth = 1.0F;
                }
                float step = lineWidth * 5.0F;
                int count = (int) (size / lineWidth);
                paint.setStrokeWidth(lineWidth);
                paint.setAlpha(backgroundItem.alpha);
                for (int index = 0; index < count; index++) {
                    GradientSpec spec = index % 2 == 0 ? backgroundItem.primary : backgroundItem.secondary;
                    PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, paint);
                    // Mirror of kind 1 anchored at the right edge: both endpoints satisfy x - y =
                    // width - index * step, so the stripes slope the other way. Example: width 800
                    // and step 50 put stripe 0 from (850, 50) to (750, -50) and stripe 1 from
                    // (850, 100) to (700, -50).
                    float right = width;
                    float end = index * step + step;
                    canvas.drawLine(right + step, end, right - end, -step, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 3: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float scaled = backgroundItem.scale * size;
                float barSize = scaled != 0.0F ? scaled : 1.0F;
                // Bars and gaps share one width because step is twice barSize. Example: size 1000
                // and scale 0.05 give barSize 50, step 100 and count 20, so bars cover 0-50,
                // 100-150 and on up to 1900-1950, the later ones outside the bitmap. A zero scale
                // falls back to 1-pixel bars with count equal to size.
                float step = 2.0F * barSize;
                int count = (int) (size / barSize);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF = new RectF();
                for (int index = 0; index < count; index++) {
                    float left = index * step;
                    // Each vertical bar spans from the top to the height argument, which equals
                    // the canvas height in this branch.
                    rectF.set(left, 0.0F, barSize + left, height);
                    canvas.drawRect(rectF, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 4: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float scaled = backgroundItem.scale * size;
                float barSize = scaled != 0.0F ? scaled : 1.0F;
                float step = 2.0F * barSize;
                int count = (int) (size / barSize);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF2 = new RectF();
                for (int index = 0; index < count; index++) {
                    // Horizontal counterpart of kind 3 with the same spacing: bar i covers y from
                    // 2 * i * barSize to (2 * i + 1) * barSize across the full canvas width.
                    float top = index * step;
                    rectF2.set(0.0F, top, canvas.getWidth(), top + barSize);
                    canvas.drawRect(rectF2, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 5: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                // Line thickness follows the shorter side and spacing the longer. Example:
                // 1200x600 with scale 0.5 gives lineWidth 30 and spacing 100.
                float lineWidth = Math.min(width, height) * backgroundItem.scale * 0.1F;
                float spacing = (float) Math.max(width, height) / 12;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStrokeWidth(lineWidth);
                // At most twelve lines each way, starting one spacing in from the edge. Positions
                // only grow, so the first one past the edge ends the loop. Continuing the example,
                // vertical lines sit at 100 through 1200; 1200 equals the width, so it is still
                // drawn. Horizontal lines sit at 100 through 600, and the seventh, at 700, ends
                // the loop.
                for (int index = 0; index < 12; index++) {
                    float position = index * spacing + spacing;
                    if (position > width) {
                        break;
                    }
                    canvas.drawLine(position, 0.0F, position, height, paint);
                }
                for (int index = 0; index < 12; index++) {
                    float position = index * spacing + spacing;
                    if (position > height) {
                        break;
                    }
                    canvas.drawLine(0.0F, position, width, position, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 6: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float lineWidth = Math.min(width, height) * backgroundItem.scale;
                // Eight-way spacing with lines offset by half a spacing. The loops start at index
                // -1, so the first line sits at -spacing / 2, and only part of its stroke can
                // reach into the canvas. Example: 800x800 gives spacing 100 and lines at -50, 50,
                // 150 and on to 750, nine per axis. Thickness here is the full shorter side times
                // scale, without the 0.1 factor of kind 5.
                float spacing = (float) Math.max(width, height) / 8;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStrokeWidth(lineWidth);
                for (int index = -1; index < 8; index++) {
                    float position = spacing * 0.5F + index * spacing;
                    if (position > width) {
                        break;
                    }
                    canvas.drawLine(position, 0.0F, position, height, paint);
                }
                for (int index = -1; index < 8; index++) {
                    float position = spacing * 0.5F + index * spacing;
                    if (position > height) {
                        break;
                    }
                    canvas.drawLine(0.0F, position, width, position, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 7: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                // The path starts without moveTo, so its first point is the origin. The top wedge
                // runs down the left edge to scale * height, across to 20 percent of the height on
                // the right, and back along the top edge.
                Path path = new Path();
                float h = height;
                float edge = backgroundItem.scale * h;
                path.lineTo(0.0F, edge);
                float w = width;
                path.lineTo(w, 0.2F * h);
                path.lineTo(w, 0.0F);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, paint);
                path.reset();
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
                // The bottom wedge is filled, so the outline is closed implicitly from (0, 0.7h)
                // back to its start at (0, h - edge), a segment lying on the left edge. Example:
                // height 1000 and scale 0.3 put both of those points at y 700.
                path.moveTo(0.0F, h - edge);
                path.lineTo(0.0F, h);
                path.lineTo(w, h);
                path.lineTo(w, 0.8F * h);
                path.lineTo(0.0F, h * 0.7F);
                canvas.drawPath(path, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            // Kind 8 is drawn by drawWaves, which allocates its own bitmap and calls back itself.
            case 8:
                drawWaves(bitmapCallback, paint, backgroundItem, width, height);
                break;
            case 9: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF = new RectF();
                float h = height;
                // Two full-width bands, each scale * height tall. Example: height 1000 and scale
                // 0.1 give a primary band over y 0-100 and a secondary band over 900-1000. At
                // scale 0.5 or more they meet or overlap, and the secondary band, drawn second,
                // covers the primary where they cross.
                float edge = backgroundItem.scale * h;
                float w = width;
                rectF.set(0.0F, 0.0F, w, edge);
                canvas.drawRect(rectF, paint);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
                rectF.set(0.0F, h - edge, w, h);
                canvas.drawRect(rectF, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 10: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                // Text is tiled underlined in the primary gradient; nothing in this branch turns
                // underlining off again, so the shared paint keeps it.
                paint.setUnderlineText(true);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                float size = Math.max(width, height);
                float textSize = backgroundItem.scale * size;
                // A zero text size skips the tiling, but the bitmap with its background is still
                // delivered.
                if (textSize != 0.0F) {
                    paint.setTextSize(textSize);
                    float measureText = paint.measureText(backgroundItem.text);
                    // Rows are step apart vertically, while each column is step further right plus
                    // the accumulated shift.
                    float step = 0.04F * size;
                    // The column count is derived from the text width. Example: size 1000 and text
                    // width 200 give count 50 and step 40. An empty text measures 0, so the count
                    // becomes 0 and nothing visible is drawn.
                    int count = measureText == 0.0F ? 0 : (int) (size / (0.1F * measureText));
                    float shift = 0.0F;
                    // The label lets the inner loop end both loops at once when a cell lies past
                    // size on both axes.
                    rows:
                    for (int col = -1; col < count; col++) {
                        for (int row = -1; row < count; row++) {
                            // Both loops start at -1, which puts the first row on baseline y = 0.
                            // Example with size 1000, step 40 and text width 200: column -1 sits
                            // at x 0, column 0 at 40 + 200 = 240, and column 1 at 80 + 400 = 480.
                            float x = col * step + step + shift;
                            float y = row * step + step;
                            // Within one column x is fixed, so this only fires in a column whose x
                            // already exceeds size, once its rows pass size too; it ends the whole
                            // tiling.
                            if (x > size && y > size) {
                                break rows;
                            }
                            canvas.drawText(backgroundItem.text, x, y, paint);
                        }
                        // shift grows by one text width per column, so columns spread further
                        // apart than rows.
                        shift += measureText;
                    }
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 11: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                // Outline stroke width is scale times the larger side divided by 100, with a
                // 1-pixel fallback. Example: size 1000 and scale 0.5 give 5.
                float strokeWidth = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale * 0.01F;
                paint.setStrokeWidth(strokeWidth == 0.0F ? 1.0F : strokeWidth);
                paint.setAlpha(backgroundItem.alpha);
                Path path = new Path();
                // Outlined triangles use STROKE with the secondary gradient and the corner shapes
                // use FILL with the primary. Each drawPath takes whatever style and shader were
                // set last, so every switch must come before its shape.
                paint.setStyle(Paint.Style.STROKE);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                float w = width;
                float h = height;
                // All vertices are fractions of width and height, so the layout stretches with the
                // bitmap's aspect ratio and does not keep its shapes' proportions.
                path.moveTo(0.005F * w, 0.22F * h);
                path.lineTo(0.08F * w, 0.23F * h);
                path.lineTo(0.013F * w, 0.28F * h);
                path.lineTo(0.005F * w, 0.22F * h);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                // After reset and with no moveTo, the path starts again at the origin, making this
                // a filled quadrilateral in the top-left corner.
                path.reset();
                path.lineTo(0.0F, 0.14F * h);
                path.lineTo(0.07F * w, 0.3F * h);
                path.lineTo(0.2F * w, 0.0F);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, paint);
                path.reset();
                // Filled top-right corner piece, then a bottom-right one, each closed by returning
                // to its starting corner.
                path.moveTo(w, 0.0F);
                path.lineTo(0.88F * w, 0.0F);
                path.lineTo(0.78F * w, 0.25F * h);
                path.lineTo(w, 0.3F * h);
                path.lineTo(w, 0.0F);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(w, h);
                path.lineTo(w, 0.85F * h);
                path.lineTo(0.95F * w, 0.7F * h);
                path.lineTo(0.84F * w, h);
                path.lineTo(w, h);
                canvas.drawPath(path, paint);
                // Back to outlines in the secondary gradient for a triangle near the lower left.
                paint.setStyle(Paint.Style.STROKE);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path.reset();
                path.reset();
                path.moveTo(0.05F * w, 0.85F * h);
                path.lineTo(0.02F * w, 0.73F * h);
                path.lineTo(0.08F * w, 0.74F * h);
                path.lineTo(0.05F * w, 0.85F * h);
                canvas.drawPath(path, paint);
                // Filled bottom-left corner piece in the primary gradient.
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                path.reset();
                path.moveTo(0.0F, h);
                path.lineTo(0.0F, 0.78F * h);
                path.lineTo(0.17F * w, 0.83F * h);
                path.lineTo(0.1F * w, h);
                path.lineTo(0.0F, h);
                canvas.drawPath(path, paint);
                // The remaining small outlined triangles sit at the right edge, along the top and
                // near the bottom, all in the secondary gradient.
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                paint.setStyle(Paint.Style.STROKE);
                path.reset();
                path.moveTo(w, 0.44F * h);
                path.lineTo(0.95F * w, 0.38F * h);
                path.lineTo(0.93F * w, 0.47F * h);
                path.lineTo(w, 0.44F * h);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(0.55F * w, 0.02F * h);
                path.lineTo(0.54F * w, 0.085F * h);
                path.lineTo(0.5F * w, 0.032F * h);
                path.lineTo(0.55F * w, 0.02F * h);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(0.28F * w, 0.07F * h);
                path.lineTo(0.34F * w, 0.06F * h);
                path.lineTo(0.31F * w, 0.13F * h);
                path.lineTo(0.28F * w, 0.07F * h);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(0.8F * w, 0.94F * h);
                path.lineTo(0.85F * w, 0.93F * h);
                path.lineTo(0.82F * w, 0.99F * h);
                path.lineTo(0.8F * w, 0.94F * h);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo(0.21F * w, 0.84F * h);
                path.lineTo(0.24F * w, 0.89F * h);
                path.lineTo(0.27F * w, 0.82F * h);
                path.lineTo(0.21F * w, 0.84F * h);
                canvas.drawPath(path, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 12: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                // gap is scale times the larger side, or 1 when that is zero. It shifts the
                // primary panel left and also separates the two panels.
                float gap = scaled != 0.0F ? scaled : 1.0F;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                Path path = new Path();
                float w = width;
                // Example: width 1000 and scale 0.02 give gap 20. The primary panel's left edge
                // runs from x 560 at the top to 370 at the bottom, and the secondary panel ends at
                // 540 and 350, so a 20-pixel strip of background shows between the slanted edges.
                float topX = 0.58F * w;
                float startX = topX - gap;
                path.moveTo(startX, 0.0F);
                path.lineTo(w, 0.0F);
                float h = height;
                path.lineTo(w, h);
                float bottomX = w * 0.39F;
                path.lineTo(bottomX - gap, h);
                path.lineTo(startX, 0.0F);
                canvas.drawPath(path, paint);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path.reset();
                float doubleGap = gap * 2.0F;
                // After reset the path starts at the origin, so the secondary panel covers the
                // left side up to its slanted edge.
                path.lineTo(topX - doubleGap, 0.0F);
                path.lineTo(bottomX - doubleGap, h);
                path.lineTo(0.0F, h);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 13: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                // Unlike kind 0, the radius falls back to 1 instead of ending early, so dots are
                // drawn even at scale 0.
                float radius = backgroundItem.scale * size;
                if (radius == 0.0F) {
                    radius = 1.0F;
                }
                float offset = 2.0F * radius;
                float spacing = 3.0F * offset;
                int count = (int) (size / offset);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(null);
                // The shader is removed because a paint with a shader ignores its color; the first
                // dots take a color computed from the base start color.
                int baseColor = Color.parseColor(backgroundItem.base.getStartColor());
                paint.setColor(Color.rgb(Color.red(baseColor - 15), Color.green(baseColor) - 15,
                        Color.blue(baseColor) - 15));
                float w = width;
                float splitX = 0.4F * w;
                boolean found = false;
                int startRow = 0;
                int startCol = 0;
                // dots left of the split; remembers where the overlay dots start
                for (int col = 0; col < count; col++) {
                    for (int row = 0; row < count; row++) {
                        float x = col * spacing + offset;
                        float y = row * spacing + offset;
                        // x depends only on col, so this test first passes at row 0 of the first
                        // column whose x reaches splitX; startRow ends up 0 and startCol is one
                        // past that column. Example: width 1000 and radius 10 give offset 20,
                        // spacing 60 and splitX 400. Column 7, at x 440, triggers it, so the
                        // second pass starts at column 8, x 500. If no column reaches splitX,
                        // startCol stays 0 and the second loop repaints every dot.
                        if (x >= splitX && !found) {
                            startCol = col + 1;
                            found = true;
                            startRow = row;
                        }
                        canvas.drawCircle(x, y, radius, paint);
                    }
                }
                // Slanted primary panel from 56 percent of the width at the top to 40 percent at
                // the bottom, drawn over the first dots.
                Path path = new Path();
                float topX = 0.56F * w;
                path.moveTo(topX, 0.0F);
                path.lineTo(w, 0.0F);
                float h = height;
                path.lineTo(w, h);
                path.lineTo(splitX, h);
                path.lineTo(topX, 0.0F);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                canvas.drawPath(path, paint);
                // The shader is cleared again so the second dot color applies; these dots are
                // drawn on top of the panel.
                paint.setShader(null);
                int primaryColor = Color.parseColor(backgroundItem.primary.getStartColor());
                paint.setColor(Color.rgb(Color.red(primaryColor - 15), Color.green(primaryColor) - 15,
                        Color.blue(primaryColor) - 15));
                // startCol is advanced in place and is not read after this loop.
                for (; startCol < count; startCol++) {
                    for (int row = startRow; row < count; row++) {
                        canvas.drawCircle(startCol * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 14: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                int max = Math.max(canvas.getWidth(), canvas.getHeight());
                float scale = backgroundItem.scale;
                // stroke is 0 when scale is 0 and otherwise one hundredth of the larger side,
                // whatever the scale's value. Example: a 1000-pixel side gives 10.
                float stroke = max * (scale == 0.0F ? scale : 0.01F);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                Path path = new Path();
                // Corners sit at -stroke and at height + stroke, so the stroked border that
                // FILL_AND_STROKE adds along those sides falls off the canvas.
                float outside = -stroke;
                path.moveTo(outside, outside);
                float w = width;
                float midX = w * 0.5F;
                path.lineTo(midX, outside);
                // The jagged edge zigzags between 42 and 58 percent of the width, from the top
                // center to the bottom center.
                float x1 = 0.42F * w;
                float h = height;
                float y1 = h * 0.15F;
                path.lineTo(x1, y1);
                float x2 = w * 0.53F;
                float y2 = h * 0.22F;
                path.lineTo(x2, y2);
                float x3 = w * 0.51F;
                float y3 = h * 0.29F;
                path.lineTo(x3, y3);
                float x4 = w * 0.55F;
                float y4 = h * 0.33F;
                path.lineTo(x4, y4);
                float x5 = w * 0.46F;
                float y5 = h * 0.77F;
                path.lineTo(x5, y5);
                float x6 = w * 0.58F;
                float y6 = h * 0.7F;
                path.lineTo(x6, y6);
                float bottom = h + stroke;
                path.lineTo(midX, bottom);
                path.lineTo(outside, bottom);
                path.lineTo(outside, outside);
                canvas.drawPath(path, paint);
                // A secondary copy of the outline is drawn over the primary, moved left by stroke
                // and, below the first bend, down by stroke. The primary stays visible as a band
                // about stroke wide along the jagged edge. Example: stroke 10 moves the vertex at
                // (0.53w, 0.22h) to (0.53w - 10, 0.22h + 10).
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path.reset();
                path.moveTo(outside, outside);
                float shiftedMidX = midX - stroke;
                path.lineTo(shiftedMidX, outside);
                path.lineTo(x1 - stroke, y1);
                path.lineTo(x2 - stroke, y2 + stroke);
                path.lineTo(x3 - stroke, y3 + stroke);
                path.lineTo(x4 - stroke, y4 + stroke);
                path.lineTo(x5 - stroke, y5 + stroke);
                path.lineTo(x6 - stroke, y6 + stroke);
                path.lineTo(shiftedMidX, bottom);
                path.lineTo(outside, bottom);
                path.lineTo(outside, outside);
                canvas.drawPath(path, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 15: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                // With FILL_AND_STROKE, this width, from scale times the larger side with a
                // 1-pixel fallback, thickens every spike.
                float stroke = scaled == 0.0F ? 1.0F : scaled;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                float centerX = canvas.getWidth() * 0.5F;
                float centerY = canvas.getHeight() * 0.5F;
                Path path2 = new Path();
                float w = width;
                // ray is 15 percent of the width and is also used for vertical offsets along the
                // side edges, so the spikes there have the same pixel spread whatever the height.
                float ray = 0.15F * w;
                path2.lineTo(ray, 0.0F);
                path2.lineTo(centerX, centerY);
                path2.lineTo(0.0F, ray);
                path2.lineTo(0.0F, 0.0F);
                // path2 is never reset, so each later drawPath repaints all spikes added so far
                // plus the new one. The result is eight filled spikes from the center: four to the
                // corners, then two to the middles of the side edges and two to the middles of the
                // top and bottom.
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                float far = 0.85F * w;
                path2.lineTo(far, 0.0F);
                path2.lineTo(w, 0.0F);
                path2.lineTo(w, ray);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                path2.lineTo(0.0F, far);
                float h = height;
                path2.lineTo(0.0F, h);
                path2.lineTo(ray, h);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                path2.lineTo(w, far);
                path2.lineTo(w, h);
                path2.lineTo(far, h);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                // The side spikes fan out ray above and below the vertical center; the top and
                // bottom spikes further down do the same horizontally around centerX.
                float aboveCenter = centerY - ray;
                path2.lineTo(0.0F, aboveCenter);
                path2.lineTo(0.0F, centerY);
                float belowCenter = centerY + ray;
                path2.lineTo(0.0F, belowCenter);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                path2.lineTo(w, aboveCenter);
                path2.lineTo(w, centerY);
                path2.lineTo(w, belowCenter);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                float leftOfCenter = centerX - ray;
                path2.lineTo(leftOfCenter, 0.0F);
                path2.lineTo(centerX, 0.0F);
                float rightOfCenter = ray + centerX;
                path2.lineTo(rightOfCenter, 0.0F);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                path2.moveTo(centerX, centerY);
                path2.lineTo(leftOfCenter, h);
                path2.lineTo(centerX, h);
                path2.lineTo(rightOfCenter, h);
                path2.lineTo(centerX, centerY);
                canvas.drawPath(path2, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 16: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                float stroke = scaled == 0.0F ? 1.0F : scaled;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                Path path2 = new Path();
                float w = width;
                // A single filled shape in the top-left. The top edge runs to a quarter of the
                // width, a quadratic curve bulges out to 30 percent and comes back down to 7
                // percent of the height, and the outline returns along that line to the left edge.
                // Example at 1000x1000: (0,0), (250,0), a curve with control (300,0) to (250,70),
                // then (0,70).
                float edgeX = 0.25F * w;
                path2.lineTo(edgeX, 0.0F);
                float edgeY = height * 0.07F;
                path2.quadTo(w * 0.3F, 0.0F, edgeX, edgeY);
                path2.lineTo(0.0F, edgeY);
                path2.lineTo(0.0F, 0.0F);
                canvas.drawPath(path2, paint);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 17: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                // shade is scale times 100 truncated to an int, for example 20 at scale 0.2. It is
                // used to derive baseShade and primaryShade from the base and primary start
                // colors.
                int shade = (int) (backgroundItem.scale * 100.0F);
                int baseColor = Color.parseColor(backgroundItem.base.getStartColor());
                int baseShade = Color.rgb(Color.red(baseColor - shade), Color.green(baseColor) - shade,
                        Color.blue(baseColor) - shade);
                int primaryColor = Color.parseColor(backgroundItem.primary.getStartColor());
                int primaryShade = Color.rgb(Color.red(primaryColor - shade), Color.green(primaryColor) - shade,
                        Color.blue(primaryColor) - shade);
                GradientSpec gradientSpec = backgroundItem.base;
                // The paint is not used here. The GradientDrawable spreads eight colors in this
                // order across the whole canvas: base start, base end, base shade, primary start,
                // primary end, primary shade, secondary start, secondary end. Gradient type and
                // orientation come from the base spec, and Color.parseColor throws on any color
                // string it cannot parse.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColors(new int[]{Color.parseColor(backgroundItem.base.getStartColor()), Color.parseColor(backgroundItem.base.getEndColor()), baseShade,
                        Color.parseColor(backgroundItem.primary.getStartColor()), Color.parseColor(backgroundItem.primary.getEndColor()), primaryShade,
                        Color.parseColor(backgroundItem.secondary.getStartColor()), Color.parseColor(backgroundItem.secondary.getEndColor())});
                drawable.setGradientType(gradientSpec.shape);
                drawable.setOrientation(gradientSpec.getOrientation());
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 18: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float radius = backgroundItem.scale * size;
                // A zero radius skips all dots and the zigzag, but the bitmap with its background
                // is still delivered.
                if (radius != 0.0F) {
                    float offset = 2.0F * radius;
                    float spacing = 3.0F * offset;
                    int count = (int) (size / offset);
                    paint.setAlpha(backgroundItem.alpha);
                    paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                    // Two dot clusters on the kind 0 grid: columns 1 and 2 over rows count - 8 to
                    // count - 2, then columns count - 4 to count - 2 over rows 1 to 7. Example:
                    // size 1000 and scale 0.05 give radius 50, offset 100, spacing 300 and count
                    // 10. The first cluster is then at x 400 and 700 with y from 700 to 2500, and
                    // the second at x 1900 to 2500. With count below 8, the first cluster's rows
                    // start negative, above the top edge.
                    for (int col = 1; col < 3; col++) {
                        for (int row = count - 8; row < count - 1; row++) {
                            canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                        }
                    }
                    for (int col = count - 4; col < count - 1; col++) {
                        for (int row = 1; row < 8; row++) {
                            canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                        }
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    // The zigzag across the top-left is as thick as the dots' radius.
                    paint.setStrokeWidth(radius);
                    // A zigzag of seven segments alternating between 5 and 2 percent of the
                    // height, from 5 to 19 percent of the width; the STROKE style set for it stays
                    // on the paint afterwards.
                    Path path3 = new Path();
                    float w = width;
                    float h = height;
                    float lowY = 0.05F * h;
                    path3.moveTo(w * 0.05F, lowY);
                    float highY = h * 0.02F;
                    path3.lineTo(0.07F * w, highY);
                    path3.lineTo(0.09F * w, lowY);
                    path3.lineTo(0.11F * w, highY);
                    path3.lineTo(0.13F * w, lowY);
                    path3.lineTo(0.15F * w, highY);
                    path3.lineTo(0.17F * w, lowY);
                    path3.lineTo(w * 0.19F, highY);
                    canvas.drawPath(path3, paint);
                }
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            case 19: {
                Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(bitmap);
                // No fillBackground call here. A radial GradientDrawable with a fixed list of six
                // colors, its radius half the larger side, is drawn over the whole bitmap.
                float radius = Math.max(canvas.getWidth(), canvas.getHeight()) * 0.5F;
                int baseColor = Color.parseColor(backgroundItem.base.getStartColor());
                Color.rgb(Color.red(baseColor - 10), Color.green(baseColor) - 10, Color.blue(baseColor) - 10);
                Color.rgb(Color.red(baseColor - 20), Color.green(baseColor) - 20, Color.blue(baseColor) - 20);
                Color.rgb(Color.red(baseColor - 30), Color.green(baseColor) - 30, Color.blue(baseColor) - 30);
                Color.rgb(Color.red(baseColor - 40), Color.green(baseColor) - 40, Color.blue(baseColor) - 40);
                Color.rgb(Color.red(baseColor - 50), Color.green(baseColor) - 50, Color.blue(baseColor) - 50);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColors(new int[]{-1, -65536, -16711936, -16776961, -16777216, -256});
                drawable.setGradientRadius(radius);
                drawable.setGradientType(1);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmapCallback.onBitmapReady(bitmap);
                break;
            }
            // Kind 20 hands off to drawBlurredPattern, so the callback arrives only after the
            // asynchronous load finishes.
            case 20:
                drawBlurredPattern(bitmapCallback, mContext, paint, backgroundItem, width, height);
                break;
            default:
                break;
        }
    }

    /**
     * Draws kind 8 synchronously, as the counterpart of kind 7 with the fixed and scaled edges
     * swapped. The primary top wedge starts at the origin, goes down the left edge to 20 percent
     * of the height, then across to scale * height on the right. The secondary bottom wedge rises
     * from 80 percent on the left to height minus scale * height on the right. Example: height
     * 1000 and scale 0.35 put the top wedge's right corner at 350 and the bottom wedge's at 650.
     */
    public static void drawWaves(BitmapCallback bitmapCallback, Paint paint, BackgroundItem backgroundItem, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
        Canvas canvas = new Canvas(bitmap);
        fillBackground(canvas, backgroundItem);
        paint.setAlpha(backgroundItem.alpha);
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
        Path path = new Path();
        float h = height;
        float edge = backgroundItem.scale * h;
        path.lineTo(0.0F, 0.2F * h);
        float w = width;
        path.lineTo(w, edge);
        path.lineTo(w, 0.0F);
        path.lineTo(0.0F, 0.0F);
        canvas.drawPath(path, paint);
        path.reset();
        paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
        float lowEdge = 0.8F * h;
        path.moveTo(0.0F, lowEdge);
        path.lineTo(0.0F, h);
        path.lineTo(w, h);
        path.lineTo(w, h - edge);
        path.lineTo(0.0F, lowEdge);
        canvas.drawPath(path, paint);
        bitmapCallback.onBitmapReady(bitmap);
    }

    /**
     * Draws kind 20 and returns before the image arrives. BitmapLoader.loadSizedAsync is asked for
     * a square the size of the larger side, using the item's sampleSize and the activity found
     * from context. In the loader callback, a new width by height bitmap gets the background, the
     * loaded bitmap is blended over it, and the result goes to onBitmapReady unless callback is
     * null. The shared paint is read only when the load completes, so it carries whatever state it
     * has at that moment.
     */
    public static void drawBlurredPattern(BitmapCallback callback, Context context, Paint paint, BackgroundItem backgroundItem, int width, int height) {
        int maxSize = Math.max(width, height);
        BitmapLoader.loadSizedAsync(StudioUtils.findActivity(context), maxSize, maxSize, backgroundItem.sampleSize, new BitmapLoader.BitmapCallback() {
            @Override
            public final void accept(Bitmap bitmap) {
                Bitmap mutableBitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfigCopy());
                Canvas canvas = new Canvas(mutableBitmap);
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(null);
                // OVERLAY combines the loaded bitmap, drawn at its own size from the origin and
                // clipped to the canvas, with the background already there. The xfermode is
                // cleared right after, so later draws with this paint blend normally.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                paint.setXfermode(null);
                if (callback != null) {
                    callback.onBitmapReady(mutableBitmap);
                }
            }
        });
    }

    /**
     * Lays down the base layer under the patterns. The canvas is first filled with ARGB (1, 0, 0,
     * 0). When the base spec's start and end color strings differ, a two-color GradientDrawable
     * with the spec's shape and orientation is drawn over the whole canvas; equal strings take the
     * plain drawColor path instead. The comparison is on strings, so one color written two ways
     * still takes the gradient path. getStartColor must not return null, since equals is called on
     * it, and Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public static void fillBackground(Canvas canvas, BackgroundItem backgroundItem) {
        canvas.drawARGB(1, 0, 0, 0);
        GradientSpec gradientSpec = backgroundItem.base;
        if (!gradientSpec.getStartColor().equals(gradientSpec.getEndColor())) {
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setColors(new int[]{Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getEndColor())});
            colorDrawable.setGradientType(gradientSpec.shape);
            colorDrawable.setOrientation(gradientSpec.getOrientation());
            colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            colorDrawable.draw(canvas);
            return;
        }
        canvas.drawColor(Color.parseColor(backgroundItem.base.getStartColor()));
    }

    /**
     * Draws the same family of layouts directly onto the supplied canvas, reading width and height
     * from it, with no bitmap allocation and no callback. Alpha is reset to 255 here along with
     * style and stroke width. Kind 20 is not handled and falls to the default branch, which draws
     * nothing, not even the background. Some kinds differ from drawPattern: kind 0 applies its
     * gradient through PaintUtils.copyGradient, kind 2 builds a new shader per line, kind 16 draws
     * a longer curved outline, and kind 19 draws rings instead of a radial gradient.
     */
    public static void drawPatternDirect(Paint paint, BackgroundItem backgroundItem, Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        paint.setStrokeWidth(0.0F);
        switch (FilterStrings.ordinal(backgroundItem.kind)) {
            case 0: {
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float radius = backgroundItem.scale * size;
                // As in drawPattern, a zero radius would give unbounded loop counts, so drawing
                // stops after the background.
                if (radius == 0.0F) {
                    break;
                }
                float offset = 2.0F * radius;
                float spacing = 3.0F * offset;
                int count = (int) (size / offset);
                paint.setAlpha(backgroundItem.alpha);
                // The dot gradient goes through PaintUtils.copyGradient with the canvas and its
                // width, not through a GradientFactory shader.
                PaintUtils.copyGradient(canvas, canvas.getWidth(), backgroundItem.primary, paint);
                for (int col = 0; col < count; col++) {
                    for (int row = 0; row < count; row++) {
                        canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                break;
            }
            case 1: {
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float lineWidth = backgroundItem.scale * size;
                if (lineWidth == 0.0F) {
                    lineWidth = 1.0F;
                }
                float step = lineWidth * 5.0F;
                int count = (int) (size / lineWidth);
                paint.setStrokeWidth(lineWidth);
                paint.setAlpha(backgroundItem.alpha);
                for (int index = 0; index < count; index++) {
                    // Same alternating 45-degree stripes as kind 1 of drawPattern, with both sizes
                    // read from the canvas.
                    GradientSpec spec = index % 2 == 0 ? backgroundItem.primary : backgroundItem.secondary;
                    PaintUtils.copyGradient(canvas, canvas.getWidth(), spec, paint);
                    float start = -step;
                    float end = index * step + step;
                    canvas.drawLine(start, end, end, start, paint);
                }
                break;
            }
            case 2: {
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float lineWidth = backgroundItem.scale * size;
                if (lineWidth == 0.0F) {
                    lineWidth = 1.0F;
                }
                float step = lineWidth * 5.0F;
                int count = (int) (size / lineWidth);
                paint.setStrokeWidth(lineWidth);
                paint.setAlpha(backgroundItem.alpha);
                for (int index = 0; index < count; index++) {
                    GradientSpec spec = index % 2 == 0 ? backgroundItem.primary : backgroundItem.secondary;
                    // Each line gets a new GradientFactory shader over the canvas size instead of
                    // a copyGradient call. The endpoint geometry matches drawPattern, with the
                    // canvas width in place of the width argument.
                    paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), spec));
                    float startX = canvas.getWidth() + step;
                    float end = index * step + step;
                    canvas.drawLine(startX, end, canvas.getWidth() - end, -step, paint);
                }
                break;
            }
            case 3: {
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float scaled = backgroundItem.scale * size;
                float barSize = scaled != 0.0F ? scaled : 1.0F;
                float step = 2.0F * barSize;
                int count = (int) (size / barSize);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF = new RectF();
                for (int index = 0; index < count; index++) {
                    float left = index * step;
                    // Bars reach the canvas height, as there is no height argument in this method.
                    rectF.set(left, 0.0F, barSize + left, canvas.getHeight());
                    canvas.drawRect(rectF, paint);
                }
                break;
            }
            case 4: {
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float scaled = backgroundItem.scale * size;
                float barSize = scaled != 0.0F ? scaled : 1.0F;
                float step = 2.0F * barSize;
                int count = (int) (size / barSize);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF2 = new RectF();
                for (int index = 0; index < count; index++) {
                    float top = index * step;
                    // Horizontal bars as in kind 4 of drawPattern, spanning the canvas width.
                    rectF2.set(0.0F, top, canvas.getWidth(), top + barSize);
                    canvas.drawRect(rectF2, paint);
                }
                break;
            }
            case 5: {
                // From this kind on, each branch copies the canvas size into width and height and
                // then follows the matching branch of drawPattern, with the differences noted
                // where they occur.
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float lineWidth = Math.min(width, height) * backgroundItem.scale * 0.1F;
                float spacing = (float) Math.max(width, height) / 12;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStrokeWidth(lineWidth);
                for (int index = 0; index < 12; index++) {
                    float position = index * spacing + spacing;
                    if (position > width) {
                        break;
                    }
                    canvas.drawLine(position, 0.0F, position, height, paint);
                }
                for (int index = 0; index < 12; index++) {
                    float position = index * spacing + spacing;
                    if (position > height) {
                        break;
                    }
                    canvas.drawLine(0.0F, position, width, position, paint);
                }
                break;
            }
            case 6: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float lineWidth = Math.min(width, height) * backgroundItem.scale;
                float spacing = (float) Math.max(width, height) / 8;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStrokeWidth(lineWidth);
                for (int index = -1; index < 8; index++) {
                    float position = spacing * 0.5F + index * spacing;
                    if (position > width) {
                        break;
                    }
                    canvas.drawLine(position, 0.0F, position, height, paint);
                }
                for (int index = -1; index < 8; index++) {
                    float position = spacing * 0.5F + index * spacing;
                    if (position > height) {
                        break;
                    }
                    canvas.drawLine(0.0F, position, width, position, paint);
                }
                break;
            }
            // Same two wedges as kind 7 of drawPattern, closed implicitly along the left edge.
            case 7: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                Path path = new Path();
                float h = height;
                float edge = backgroundItem.scale * h;
                path.lineTo(0.0F, edge);
                float w = width;
                path.lineTo(w, h * 0.2F);
                path.lineTo(w, 0.0F);
                path.lineTo(0.0F, 0.0F);
                canvas.drawPath(path, paint);
                path.reset();
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
                path.moveTo(0.0F, h - edge);
                path.lineTo(0.0F, h);
                path.lineTo(w, h);
                path.lineTo(w, 0.8F * h);
                path.lineTo(0.0F, h * 0.7F);
                canvas.drawPath(path, paint);
                break;
            }
            // Inline copy of drawWaves: the primary wedge reaches scale * height on the right, and
            // the secondary wedge rises from 80 percent on the left to height minus that amount on
            // the right.
            case 8: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                Path path2 = new Path();
                float h = height;
                float edge = backgroundItem.scale * h;
                path2.lineTo(0.0F, h * 0.2F);
                float w = width;
                path2.lineTo(w, edge);
                path2.lineTo(w, 0.0F);
                path2.lineTo(0.0F, 0.0F);
                canvas.drawPath(path2, paint);
                path2.reset();
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
                float lowEdge = 0.8F * h;
                path2.moveTo(0.0F, lowEdge);
                path2.lineTo(0.0F, h);
                path2.lineTo(w, h);
                path2.lineTo(w, h - edge);
                path2.lineTo(0.0F, lowEdge);
                canvas.drawPath(path2, paint);
                break;
            }
            case 9: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                RectF rectF3 = new RectF();
                float h = height;
                // Top and bottom bands scale * height tall, the secondary one drawn last and
                // covering any overlap.
                float edge = backgroundItem.scale * h;
                float w = width;
                rectF3.set(0.0F, 0.0F, w, edge);
                canvas.drawRect(rectF3, paint);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.secondary));
                rectF3.set(0.0F, h - edge, w, h);
                canvas.drawRect(rectF3, paint);
                break;
            }
            case 10: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                paint.setUnderlineText(true);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(canvas.getWidth(), canvas.getHeight(), backgroundItem.primary));
                float size = Math.max(width, height);
                float textSize = backgroundItem.scale * size;
                // A zero text size leaves just the background.
                if (textSize == 0.0F) {
                    break;
                }
                paint.setTextSize(textSize);
                float measureText = paint.measureText(backgroundItem.text);
                float step = 0.04F * size;
                int count = measureText == 0.0F ? 0 : (int) (size / (0.1F * measureText));
                // The stop flag does the job of the labelled break in drawPattern: the inner loop
                // sets it, and the outer loop checks it before adding shift.
                boolean stop = false;
                float shift = 0.0F;
                for (int col = -1; col < count; col++) {
                    for (int row = -1; row < count; row++) {
                        float x = col * step + step + shift;
                        float y = row * step + step;
                        if (x > size && y > size) {
                            // Logs the column and row where tiling stops, using a tag built by
                            // PaintUtils.concat.
                            Log.e(PaintUtils.concat("x", col), "//y" + row);
                            stop = true;
                            break;
                        }
                        canvas.drawText(backgroundItem.text, x, y, paint);
                    }
                    if (stop) {
                        break;
                    }
                    shift += measureText;
                }
                break;
            }
            case 11: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                // Same scattered outlined and filled triangles as kind 11 of drawPattern, with the
                // same 1-pixel stroke fallback and style switches before each shape.
                float strokeWidth = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale * 0.01F;
                paint.setStrokeWidth(strokeWidth == 0.0F ? 1.0F : strokeWidth);
                paint.setAlpha(backgroundItem.alpha);
                Path path3 = new Path();
                paint.setStyle(Paint.Style.STROKE);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                float width5 = width;
                float height5 = height;
                path3.moveTo(0.005F * width5, 0.22F * height5);
                path3.lineTo(0.08F * width5, 0.23F * height5);
                path3.lineTo(0.013F * width5, 0.28F * height5);
                path3.lineTo(0.005F * width5, 0.22F * height5);
                canvas.drawPath(path3, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                path3.reset();
                path3.lineTo(0.0F, 0.14F * height5);
                path3.lineTo(0.07F * width5, 0.3F * height5);
                path3.lineTo(0.2F * width5, 0.0F);
                path3.lineTo(0.0F, 0.0F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(width5, 0.0F);
                path3.lineTo(0.88F * width5, 0.0F);
                path3.lineTo(0.78F * width5, 0.25F * height5);
                path3.lineTo(width5, 0.3F * height5);
                path3.lineTo(width5, 0.0F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(width5, height5);
                path3.lineTo(width5, 0.85F * height5);
                path3.lineTo(0.95F * width5, 0.7F * height5);
                path3.lineTo(0.84F * width5, height5);
                path3.lineTo(width5, height5);
                canvas.drawPath(path3, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path3.reset();
                path3.reset();
                path3.moveTo(0.05F * width5, 0.85F * height5);
                path3.lineTo(0.02F * width5, 0.73F * height5);
                path3.lineTo(0.08F * width5, 0.74F * height5);
                path3.lineTo(0.05F * width5, 0.85F * height5);
                canvas.drawPath(path3, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                path3.reset();
                path3.moveTo(0.0F, height5);
                path3.lineTo(0.0F, height5 * 0.78F);
                path3.lineTo(width5 * 0.17F, height5 * 0.83F);
                path3.lineTo(width5 * 0.1F, height5);
                path3.lineTo(0.0F, height5);
                canvas.drawPath(path3, paint);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                paint.setStyle(Paint.Style.STROKE);
                path3.reset();
                path3.moveTo(width5, height5 * 0.44F);
                path3.lineTo(width5 * 0.95F, height5 * 0.38F);
                path3.lineTo(width5 * 0.93F, height5 * 0.47F);
                path3.lineTo(width5, height5 * 0.44F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(width5 * 0.55F, height5 * 0.02F);
                path3.lineTo(width5 * 0.54F, height5 * 0.085F);
                path3.lineTo(width5 * 0.5F, height5 * 0.032F);
                path3.lineTo(0.55F * width5, height5 * 0.02F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(0.28F * width5, height5 * 0.07F);
                path3.lineTo(0.34F * width5, height5 * 0.06F);
                path3.lineTo(0.31F * width5, height5 * 0.13F);
                path3.lineTo(0.28F * width5, height5 * 0.07F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(0.8F * width5, height5 * 0.94F);
                path3.lineTo(0.85F * width5, height5 * 0.93F);
                path3.lineTo(0.82F * width5, height5 * 0.99F);
                path3.lineTo(0.8F * width5, height5 * 0.94F);
                canvas.drawPath(path3, paint);
                path3.reset();
                path3.moveTo(0.21F * width5, height5 * 0.84F);
                path3.lineTo(0.24F * width5, height5 * 0.89F);
                path3.lineTo(0.27F * width5, height5 * 0.82F);
                path3.lineTo(0.21F * width5, height5 * 0.84F);
                canvas.drawPath(path3, paint);
                break;
            }
            case 12: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                // Same two slanted panels as kind 12 of drawPattern, separated by a background
                // strip gap pixels wide.
                float gap = scaled != 0.0F ? scaled : 1.0F;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                Path path4 = new Path();
                float w = width;
                float topX = 0.58F * w;
                float startX = topX - gap;
                path4.moveTo(startX, 0.0F);
                path4.lineTo(w, 0.0F);
                float h = height;
                path4.lineTo(w, h);
                float bottomX = w * 0.39F;
                path4.lineTo(bottomX - gap, h);
                path4.lineTo(startX, 0.0F);
                canvas.drawPath(path4, paint);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path4.reset();
                float doubleGap = gap * 2.0F;
                path4.lineTo(topX - doubleGap, 0.0F);
                path4.lineTo(bottomX - doubleGap, h);
                path4.lineTo(0.0F, h);
                path4.lineTo(0.0F, 0.0F);
                canvas.drawPath(path4, paint);
                break;
            }
            case 13: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                // Same dot, panel and second-dot sequence as kind 13 of drawPattern, including the
                // fallback radius of 1.
                float radius = backgroundItem.scale * size;
                if (radius == 0.0F) {
                    radius = 1.0F;
                }
                float offset = 2.0F * radius;
                float spacing = 3.0F * offset;
                int count = (int) (size / offset);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(null);
                int baseColor = Color.parseColor(backgroundItem.base.getStartColor());
                paint.setColor(Color.rgb(Color.red(baseColor - 15), Color.green(baseColor) - 15,
                        Color.blue(baseColor) - 15));
                float w = width;
                float splitX = 0.4F * w;
                boolean found = false;
                int startRow = 0;
                int startCol = 0;
                // dots left of the split; remembers where the overlay dots start
                for (int col = 0; col < count; col++) {
                    for (int row = 0; row < count; row++) {
                        float x = col * spacing + offset;
                        float y = row * spacing + offset;
                        if (x >= splitX && !found) {
                            startCol = col + 1;
                            found = true;
                            startRow = row;
                        }
                        canvas.drawCircle(x, y, radius, paint);
                    }
                }
                Path path5 = new Path();
                float topX = 0.56F * w;
                path5.moveTo(topX, 0.0F);
                path5.lineTo(w, 0.0F);
                float h = height;
                path5.lineTo(w, h);
                path5.lineTo(splitX, h);
                path5.lineTo(topX, 0.0F);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                canvas.drawPath(path5, paint);
                paint.setShader(null);
                int primaryColor = Color.parseColor(backgroundItem.primary.getStartColor());
                paint.setColor(Color.rgb(Color.red(primaryColor - 15), Color.green(primaryColor) - 15,
                        Color.blue(primaryColor) - 15));
                for (; startCol < count; startCol++) {
                    for (int row = startRow; row < count; row++) {
                        canvas.drawCircle(startCol * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                break;
            }
            case 14: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                int max = Math.max(canvas.getWidth(), canvas.getHeight());
                float scale = backgroundItem.scale;
                // The conditional is written the other way round from drawPattern but gives the
                // same value: 0 when scale is 0, otherwise one hundredth of the larger side.
                float stroke = max * (scale != 0.0F ? 0.01F : scale);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                Path path6 = new Path();
                float outside = -stroke;
                path6.moveTo(outside, outside);
                float width6 = width;
                float midX = width6 * 0.5F;
                path6.lineTo(midX, outside);
                float x1 = 0.42F * width6;
                float height6 = height;
                float y1 = height6 * 0.15F;
                path6.lineTo(x1, y1);
                float x2 = 0.53F * width6;
                float y2 = 0.22F * height6;
                path6.lineTo(x2, y2);
                float x3 = 0.51F * width6;
                float y3 = height6 * 0.29F;
                path6.lineTo(x3, y3);
                float x4 = width6 * 0.55F;
                float y4 = height6 * 0.33F;
                path6.lineTo(x4, y4);
                float x5 = width6 * 0.46F;
                float y5 = height6 * 0.77F;
                path6.lineTo(x5, y5);
                float x6 = width6 * 0.58F;
                float y6 = height6 * 0.7F;
                path6.lineTo(x6, y6);
                float bottom = height6 + stroke;
                path6.lineTo(midX, bottom);
                path6.lineTo(outside, bottom);
                path6.lineTo(outside, outside);
                canvas.drawPath(path6, paint);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.secondary));
                path6.reset();
                path6.moveTo(outside, outside);
                float shiftedMidX = midX - stroke;
                path6.lineTo(shiftedMidX, outside);
                path6.lineTo(x1 - stroke, y1);
                path6.lineTo(x2 - stroke, y2 + stroke);
                path6.lineTo(x3 - stroke, y3 + stroke);
                path6.lineTo(x4 - stroke, y4 + stroke);
                path6.lineTo(x5 - stroke, y5 + stroke);
                path6.lineTo(x6 - stroke, y6 + stroke);
                path6.lineTo(shiftedMidX, bottom);
                path6.lineTo(outside, bottom);
                path6.lineTo(outside, outside);
                canvas.drawPath(path6, paint);
                break;
            }
            case 15: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                // Same eight spikes as kind 15 of drawPattern; path7 is never reset, so each
                // drawPath repaints the earlier spikes too.
                float stroke = scaled == 0.0F ? 1.0F : scaled;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                float centerX = canvas.getWidth() * 0.5F;
                float centerY = canvas.getHeight() * 0.5F;
                Path path7 = new Path();
                float w = width;
                float ray = w * 0.15F;
                path7.lineTo(ray, 0.0F);
                path7.lineTo(centerX, centerY);
                path7.lineTo(0.0F, ray);
                path7.lineTo(0.0F, 0.0F);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                float far = 0.85F * w;
                path7.lineTo(far, 0.0F);
                path7.lineTo(w, 0.0F);
                path7.lineTo(w, ray);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                path7.lineTo(0.0F, far);
                float h = height;
                path7.lineTo(0.0F, h);
                path7.lineTo(ray, h);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                path7.lineTo(w, far);
                path7.lineTo(w, h);
                path7.lineTo(far, h);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                float aboveCenter = centerY - ray;
                path7.lineTo(0.0F, aboveCenter);
                path7.lineTo(0.0F, centerY);
                float belowCenter = centerY + ray;
                path7.lineTo(0.0F, belowCenter);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                path7.lineTo(w, aboveCenter);
                path7.lineTo(w, centerY);
                path7.lineTo(w, belowCenter);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                float leftOfCenter = centerX - ray;
                path7.lineTo(leftOfCenter, 0.0F);
                path7.lineTo(centerX, 0.0F);
                float rightOfCenter = ray + centerX;
                path7.lineTo(rightOfCenter, 0.0F);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                path7.moveTo(centerX, centerY);
                path7.lineTo(leftOfCenter, h);
                path7.lineTo(centerX, h);
                path7.lineTo(rightOfCenter, h);
                path7.lineTo(centerX, centerY);
                canvas.drawPath(path7, paint);
                break;
            }
            case 16: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float scaled = Math.max(canvas.getWidth(), canvas.getHeight()) * backgroundItem.scale;
                float stroke = scaled == 0.0F ? 1.0F : scaled;
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(stroke);
                // A longer outline than in drawPattern: five quadratic curves step down the left
                // side. Each lineTo runs horizontally, and the following quadTo bulges out to its
                // control point and returns to the same x lower down. The edge steps through y at
                // 7, 15, 23, 34 and 43 percent of the height, then the outline closes along that
                // line and up the left edge.
                Path path8 = new Path();
                float w = width;
                float x1 = 0.25F * w;
                path8.lineTo(x1, 0.0F);
                float h = height;
                float y1 = h * 0.07F;
                path8.quadTo(0.32F * w, 0.033F * h, x1, y1);
                float x2 = w * 0.15F;
                path8.lineTo(x2, y1);
                float y2 = h * 0.15F;
                path8.quadTo(0.08F * w, 0.11F * h, x2, y2);
                float x3 = 0.17F * w;
                path8.lineTo(x3, y2);
                float y3 = 0.23F * h;
                path8.quadTo(w * 0.23F, 0.19F * h, x3, y3);
                float x4 = 0.045F * w;
                path8.lineTo(x4, y3);
                float y4 = 0.34F * h;
                path8.quadTo(0.02F * w, 0.275F * h, x4, y4);
                float x5 = 0.35F * w;
                path8.lineTo(x5, y4);
                float y5 = h * 0.43F;
                path8.quadTo(w * 0.38F, 0.39F * h, x5, y5);
                path8.lineTo(0.0F, y5);
                path8.lineTo(0.0F, 0.0F);
                canvas.drawPath(path8, paint);
                break;
            }
            case 17: {
                // No fillBackground here, unlike drawPattern. The eight-color GradientDrawable is
                // drawn straight over whatever the canvas already holds.
                int shade = (int) (backgroundItem.scale * 100.0F);
                int baseColor = Color.parseColor(backgroundItem.base.getStartColor());
                int rgb = Color.rgb(Color.red(baseColor - shade), Color.green(baseColor) - shade,
                        Color.blue(baseColor) - shade);
                int primaryColor = Color.parseColor(backgroundItem.primary.getStartColor());
                int primaryShade = Color.rgb(Color.red(primaryColor - shade), Color.green(primaryColor) - shade,
                        Color.blue(primaryColor) - shade);
                GradientSpec gradientSpec = backgroundItem.base;
                GradientDrawable colorDrawable = new GradientDrawable();
                colorDrawable.setColors(new int[]{Color.parseColor(backgroundItem.base.getStartColor()), Color.parseColor(backgroundItem.base.getEndColor()), rgb,
                        Color.parseColor(backgroundItem.primary.getStartColor()), Color.parseColor(backgroundItem.primary.getEndColor()), primaryShade,
                        Color.parseColor(backgroundItem.secondary.getStartColor()), Color.parseColor(backgroundItem.secondary.getEndColor())});
                colorDrawable.setGradientType(gradientSpec.shape);
                colorDrawable.setOrientation(gradientSpec.getOrientation());
                colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                colorDrawable.draw(canvas);
                break;
            }
            case 18: {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                fillBackground(canvas, backgroundItem);
                float size = Math.max(canvas.getWidth(), canvas.getHeight());
                float radius = backgroundItem.scale * size;
                // Zero radius ends the branch after the background, before any dots or the zigzag.
                if (radius == 0.0F) {
                    break;
                }
                float offset = 2.0F * radius;
                float spacing = 3.0F * offset;
                int count = (int) (size / offset);
                paint.setAlpha(backgroundItem.alpha);
                paint.setShader(GradientFactory.createColorGradient(width, height, backgroundItem.primary));
                for (int col = 1; col < 3; col++) {
                    for (int row = count - 8; row < count - 1; row++) {
                        canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                for (int col = count - 4; col < count - 1; col++) {
                    for (int row = 1; row < 8; row++) {
                        canvas.drawCircle(col * spacing + offset, row * spacing + offset, radius, paint);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius);
                Path path9 = new Path();
                float w = width;
                float h = height;
                float lowY = 0.05F * h;
                path9.moveTo(w * 0.05F, lowY);
                float highY = h * 0.02F;
                path9.lineTo(w * 0.07F, highY);
                path9.lineTo(0.09F * w, lowY);
                path9.lineTo(0.11F * w, highY);
                path9.lineTo(0.13F * w, lowY);
                path9.lineTo(w * 0.15F, highY);
                path9.lineTo(0.17F * w, lowY);
                path9.lineTo(w * 0.19F, highY);
                canvas.drawPath(path9, paint);
                break;
            }
            case 19: {
                // Kind 19 here fills the canvas with a fixed color and then draws fifteen circles
                // around its center, using the base gradient through PaintUtils.copyGradient.
                canvas.drawColor(-1);
                int max4 = Math.max(canvas.getWidth(), canvas.getHeight());
                // The starting radius is scale times the larger side, and each ring is 1.3 times
                // the previous one. Example: size 1000 and scale 0.05 give radii 50, 65, 84.5 and
                // so on, the fifteenth about 1969.
                float radius = backgroundItem.scale * max4;
                float centerX = canvas.getWidth() * 0.5F;
                float centerY = canvas.getHeight() * 0.5F;
                PaintUtils.copyGradient(canvas, canvas.getWidth(), backgroundItem.base, paint);
                int alpha = 255;
                // rings growing outwards while fading
                for (int ring = 0; ring < 15; ring++) {
                    canvas.drawCircle(centerX, centerY, radius, paint);
                    alpha -= 23;
                    paint.setAlpha((int) (alpha / 100.0F * 255.0));
                    radius *= 1.3F;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Overlays the item's image on a caller's canvas after drawing its background. When
     * backgroundItem.bitmap is already set, it is drawn at the origin with OVERLAY at the item's
     * alpha, the xfermode is cleared, and onFinished is called, all before returning. Otherwise
     * the image is requested from BitmapLoader.loadSizedAsync as a square the size of the canvas's
     * larger side, and an OverlayDrawCallback receives the item, canvas, paint and callback. On
     * that path this method returns with the paint still in OVERLAY mode. bitmapCallback is
     * dereferenced on the cached path, so it must not be null there.
     */
    public static void drawCachedPattern(BitmapCallback bitmapCallback, Context activity, Paint paint, BackgroundItem backgroundItem, Canvas canvas) {
        paint.setAlpha(backgroundItem.alpha);
        paint.setShader(null);
        fillBackground(canvas, backgroundItem);
        // OVERLAY is set before the branch, so the paint handed to OverlayDrawCallback already
        // carries it, just as the paint does for the cached draw below.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        Bitmap existing = backgroundItem.bitmap;
        if (existing == null) {
            int maxSize = Math.max(canvas.getWidth(), canvas.getHeight());
            BitmapLoader.loadSizedAsync(StudioUtils.findActivity(activity), maxSize, maxSize, backgroundItem.sampleSize, new OverlayDrawCallback(backgroundItem, canvas, paint, bitmapCallback));
        } else {
            canvas.drawBitmap(existing, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            bitmapCallback.onFinished();
        }
    }
}
