/*
 * Fills a canvas-sized bitmap with a gradient on every draw, then XORs the source bitmap into it
 * through the layer matrix, so opaque source areas cut holes in the gradient. The result is drawn
 * at the canvas origin. The quad follows the source size, while the gradient bitmap keeps the w by
 * h given at construction. release recycles both bitmaps; draw must not run after it.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;

import app.colorpick.StudioUtils;
import app.model.effect.GradientSpec;

public final class GradientShadowLayer extends Layer {
  public Bitmap sourceBitmap;
  public Bitmap gradientBitmap;
  public Paint gradientPaint;
  public GradientSpec gradientSpec;
  public int layerIndex;
  /**
   * Rotation snapping of the mask: a turn that comes within snapRange degrees of a right angle
   * holds there until the cooldown runs out.
   */
  public float snapRange = 3F;
  public float snapBase;
  public float snapDecay;
  public float snapLimit;
  public float snapCooldown;
  public boolean snapping;

  @Override public void release() {
    if (gradientBitmap != null && !gradientBitmap.isRecycled()) gradientBitmap.recycle();
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
    gradientBitmap = null;
    sourceBitmap = null;
    gradientSpec = null;
    gradientPaint = null;
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    drawGradient();
    canvas.drawBitmap(gradientBitmap, 0F, 0F, null);
  }

  @Override public Bitmap getWorkBitmap() {
    return gradientBitmap;
  }

  @Override public int getWidth() {
    if (sourceBitmap != null) return sourceBitmap.getWidth();
    return 1;
  }

  @Override public int getHeight() {
    if (sourceBitmap != null) return sourceBitmap.getHeight();
    return 1;
  }


  public GradientShadowLayer(Bitmap bitmap, app.drawing.Layer layer, int w, int h, GradientSpec gradientSpec, int index) {
    super(layer, w, h);
    layerIndex = index;
    gradientBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfigCopy());
    gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // With XOR, gradient pixels stay where the source is transparent, and both vanish where the
    // two overlap.
    gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    this.gradientSpec = gradientSpec;
    scale = 1F;
    sourceBitmap = bitmap;
    // The quad uses the source bitmap's size, not w and h.
    setQuad(bitmap.getWidth(), sourceBitmap.getHeight());

  }

  public void drawGradient() {
    Bitmap inputBitmap = gradientBitmap;
    GradientSpec gradientSpec = this.gradientSpec;
    Canvas canvas = new Canvas(inputBitmap);
    // Cleared first so a change in alpha does not blend with the previous frame's gradient.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    GradientDrawable gradientDrawable = new GradientDrawable();
    // The start color is listed twice, so it fills the first half and the blend to the end color
    // spans only the second half.
    int[] colors = new int[] {Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getStartColor()), Color.parseColor(gradientSpec.getEndColor())};
    gradientDrawable.setColors(colors);
    gradientDrawable.setAlpha(gradientSpec.alpha);
    gradientDrawable.setGradientType(gradientSpec.shape);
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setOrientation(android.support.v4.media.ExtractedHelpers.orientationAt(gradientSpec.orientation));
    // Passed as raw pixels and used only by radial gradients.
    gradientDrawable.setGradientRadius(gradientSpec.centerOffset);
    gradientDrawable.setBounds(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
    gradientDrawable.draw(canvas);
    Canvas gradientCanvas = new Canvas(gradientBitmap);
    // With a translucent gradient the source is drawn normally first, so the XOR pass clears the
    // whole overlap instead of leaving the source half shown there.
    if(gradientSpec.alpha<255){
      gradientCanvas.drawBitmap(sourceBitmap, matrix, null);
    }
    gradientCanvas.drawBitmap(sourceBitmap, matrix, gradientPaint);
  }

  /**
   * Recycles the previous source before taking the new one, so the caller must not still need it.
   */
  public void setSourceBitmap(Bitmap bitmap, int index) {
    layerIndex = index;
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
    sourceBitmap = bitmap;
    setQuad(bitmap.getWidth(), sourceBitmap.getHeight());
  }

  public void setQuad(float w, float h) {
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

  @Override public Bitmap getBitmap() {
    // Returns the composited gradient bitmap rather than the source.
    return gradientBitmap;
  }
}
