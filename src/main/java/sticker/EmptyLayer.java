/*
 * Holds a gradient but no bitmap, and is built with no model and a zero size. draw throws unless
 * the model's fontSpec is set, then draws the null bitmap from getBitmap. getWidth and getHeight
 * always throw rather than report a size.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.model.effect.GradientSpec;

public final class EmptyLayer extends Layer {

  public GradientSpec gradient;

  protected EmptyLayer() {
    super(null,0,0);
  }

  @Override public void release() {
    gradient = null;
  }

  @Override public void draw(Canvas canvas, Paint paint) {
    if(layer.fontSpec==null){
      throw new NullPointerException();
    }
    canvas.drawBitmap(getBitmap(), matrix, paint);
  }

  @Override public Bitmap getBitmap() {
    return null;
  }

  @Override public Bitmap getWorkBitmap() {
    return null;
  }

  @Override public int getWidth() {
    throw new NullPointerException();
  }

  @Override public int getHeight() {
    throw new NullPointerException();
  }

  @Override public app.drawing.Layer getLayer() {
    return layer;
  }
}
