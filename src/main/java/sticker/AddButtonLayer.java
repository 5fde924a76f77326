/*
 * Draws a round "add" icon into a square bitmap sized from the canvas and shows it as a layer that
 * cannot be selected or moved. The constructor derives every ring and glyph size from the bitmap
 * width and paints the icon once. drawIconWithColor repaints it in another color, and getX/getY
 * give the icon's centre from the base layer's points. release frees the bitmap; after that draw
 * does nothing and the size getters report 1.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.colorpick.EditorHost;
import types.FillMode;

public final class AddButtonLayer extends Layer {
  public final float centerY;
  public final float centerX;
  public final float innerRadius;
  public final float outerRadius;
  public final float strokeWidth;
  public final float borderWidth;
  public final float textWidth;
  public FillMode colorSpec;
  public Paint iconPaint;
  public int iconColor;
  public EditorHost tapTarget;
  public Layer parentLayer;
  public Bitmap iconBitmap;

  @Override public Bitmap getWorkBitmap() {
    return null;
  }

  public AddButtonLayer(app.drawing.Layer layer, int w, int h) {
    super(layer, w, h);
    selectable = false;
    movable = false;
    iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The icon is 55% of the smaller side: w=1000, h=800 gives sz=440, so centerX=220,
    // outerRadius=154, strokeWidth=57.2, innerRadius=211.2, borderWidth=8.8 and a text size of
    // 154.
    int sz = (int) (Math.min(h, w) * .55F);
    iconBitmap = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888);
    centerX = iconBitmap.getWidth() * .5F;
    centerY = iconBitmap.getHeight() * .5F;
    outerRadius = iconBitmap.getWidth() * .35F;
    strokeWidth = iconBitmap.getWidth() * .13F;
    innerRadius = iconBitmap.getWidth() * .48F;
    borderWidth = iconBitmap.getWidth() * .02F;
    iconPaint.setTextSize(iconBitmap.getWidth() * .35F);
    // Measured once, after the text size is set, and reused as both the glyph width and its height
    // offset when drawing "+".
    textWidth = iconPaint.measureText("+");
    // -1 is opaque white as an ARGB int. The geometry fields must already be set here, since
    // drawing reads them.
    drawIconWithColor(-1);
    scale = 1F;
    // The quad is the icon bitmap's own size, not the w by h passed in.
    setQuad(iconBitmap.getWidth(), iconBitmap.getHeight());
  }

  /**
   * Fills five corner points, with the fifth repeating the origin, for a w by h rectangle starting
   * at 0,0.
   */
  private void setQuad(float w, float h) {
    srcPoints[0] = .0F;
    srcPoints[1] = .0F;
    srcPoints[2] = w;
    srcPoints[3] = .0F;
    srcPoints[4] = w;
    srcPoints[5] = h;
    srcPoints[6] = .0F;
    srcPoints[7] = h;
    srcPoints[8] = .0F;
    srcPoints[9] = .0F;
  }

  public Layer getParentLayer() {
    return parentLayer;
  }

  public int getX() {
    try {
      // Adds half the icon width to the first point entry to get the centre. Any exception, such
      // as after release has nulled the bitmap, returns 0.
      return (int) (points[0] + (iconBitmap.getWidth() * .5F));
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int getY() {
    try {
      return (int) ((points[1]) + (iconBitmap.getHeight() * .5F));
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  @Override public void release() {
    if (iconBitmap != null && !iconBitmap.isRecycled()) iconBitmap.recycle();
    iconPaint = null;
    iconBitmap = null;
  }

  @Override public void draw(Canvas canvas, Paint paint) {
    if (iconBitmap != null) {
      canvas.drawBitmap(iconBitmap, matrix, paint);
    }
  }

  @Override public Bitmap getBitmap() {
    return iconBitmap;
  }

  public int getColor() {
    return iconColor;
  }

  public EditorHost getTarget() {
    return tapTarget;
  }

  @Override public int getWidth() {
    return iconBitmap == null ? 1 : iconBitmap.getWidth();
  }

  @Override public int getHeight() {
    return iconBitmap == null ? 1 : iconBitmap.getHeight();
  }

  public FillMode getColorSpec() {
    return colorSpec;
  }

  /**
   * Paints on top of whatever the bitmap already holds, because nothing is cleared first. Order: a
   * thick ring in the given color, then a thin #424242 ring, then a filled "+" in that same gray,
   * centred by shifting half of textWidth left and down.
   */
  public void drawIconWithColor(int color) {
    iconColor = color;
    Canvas canvas = new Canvas(iconBitmap);
    iconPaint.setColor(color);
    iconPaint.setStyle(Paint.Style.STROKE);
    iconPaint.setStrokeWidth(strokeWidth);
    canvas.drawCircle(centerX, centerY, outerRadius, iconPaint);
    iconPaint.setColor(Color.parseColor("#424242"));
    iconPaint.setStrokeWidth(borderWidth);
    canvas.drawCircle(centerX, centerY, innerRadius, iconPaint);
    iconPaint.setStyle(Paint.Style.FILL);
    canvas.drawText("+", centerX - (textWidth * .5F), centerY + (textWidth * .5F), iconPaint);
  }
}
