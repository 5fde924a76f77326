/*
 * Renders a layer's source bitmap through a chain of effects read from its drawing model. These
 * are a border tint, a linear color fade, filled ovals, blur, and an inner shadow; text layers
 * instead get a gradient-filled offset copy. applyEffects points sourceBitmap at each stage's
 * result so the next stage builds on it, then restores the original at the end. The finished image
 * lands in workBitmap, and the quad is set to the part holding the content. draw, however, paints
 * sourceBitmap through the matrix after a translucent black rectangle covering bounds.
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
import app.model.effect.GradientSpec;
import app.model.effect.NormalizedRect;
import app.drawing.FontSpec;

public final class EffectLayer extends Layer {
  public final Paint effectPaint;
  /******************************
   GLOBALS
   ******************************/
  public Rect bounds = new Rect(0, 0, canvasWidth, canvasHeight);
  /**
   * Used by draw to fill bounds at alpha 63 of 255, about a quarter opacity, under the image.
   */
  public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public String label;
  public Paint overlayPaint;
  public Bitmap shadowBitmap;
  public Bitmap sourceBitmap;
  public Bitmap workBitmap;
  public float contentHeight;
  public float contentWidth;

  @Override public int getWidth() {
    if (workBitmap != null) return workBitmap.getWidth();
    if (sourceBitmap != null) return sourceBitmap.getWidth();
    return 1;
  }

  @Override public int getHeight() {
    if (workBitmap != null) return workBitmap.getHeight();
    if (sourceBitmap != null) return sourceBitmap.getHeight();
    return 1;
  }

  /**
   * applyEffects must leave workBitmap set, because the lines after it read its size. The model's
   * fontSpec decides whether the text path runs.
   */
  public EffectLayer(app.drawing.Layer layer, Bitmap bitmap, int w, int h, String s) {
    super(layer, w, h);

    shadowPaint.setDither(true);
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setAlpha(63);

    label = s;
    sourceBitmap = bitmap;
    effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    effectPaint.setDither(true);
    scale = 1F;
    applyEffects();
    setQuad(workBitmap.getWidth(), workBitmap.getHeight());
    contentHeight = workBitmap.getHeight();
    contentWidth = workBitmap.getWidth();
  }

  @Override public void release() {
    if (workBitmap != null && !workBitmap.isRecycled()) workBitmap.recycle();
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
    // Only shadowBitmap is nulled inside its own check; the other two are nulled below whether or
    // not they were recycled.
    if (shadowBitmap != null && !shadowBitmap.isRecycled()){
      shadowBitmap.recycle();
      shadowBitmap=null;
    }
    sourceBitmap = null;

    workBitmap = null;
  }

  /**
   * The parameter hides the field: the field paints the backdrop, and the caller's paint gets
   * SCREEN blending for the bitmap, which is then reset so the caller's paint is left without a
   * blend mode. A null paint skips the blend mode.
   */
  @Override public void draw(Canvas canvas, Paint shadowPaint) {
    canvas.drawRect(bounds, this.shadowPaint);
    if(shadowPaint!=null) {
      shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }
    canvas.drawBitmap(sourceBitmap, matrix,shadowPaint);
    if(shadowPaint!=null) {
      shadowPaint.setXfermode(null);
    }
  }

  @Override public Bitmap getBitmap() {
    return sourceBitmap;
  }

  /**
   * Recycles the current bitmaps, then makes source and work the same object. That sharing is why
   * applyEffects checks identity before recycling work.
   */
  public void setBitmap(Bitmap bitmap) {
    if (bitmap == null) return;
    release();
    bounds.right = bitmap.getWidth();
    bounds.bottom = bitmap.getHeight();
    sourceBitmap=bitmap;
    workBitmap=bitmap;
    contentWidth=workBitmap.getWidth();
    contentHeight=workBitmap.getHeight();
    setQuad(workBitmap.getWidth(), workBitmap.getHeight());
  }

  public void extractShadow(Bitmap bitmap) {
    if (bitmap == null) return;
    if (bitmap.isRecycled()) return;
    try {
      // extractAlpha yields an alpha-only mask. On failure the previous shadowBitmap is kept.
      shadowBitmap = bitmap.extractAlpha();
    } catch (Exception e) {
    }
  }

  public void applyEffects() {
    try {
      effectPaint.setAlpha(255);
      FontSpec fontSpec = layer.fontSpec;
      boolean isText = fontSpec !=null;

      // Recycling is skipped when work and source share one bitmap, so the source is not
      // destroyed.
      if (workBitmap != null && !workBitmap.isRecycled()) {
        if (workBitmap != sourceBitmap) workBitmap.recycle();
        workBitmap = null;
      }
      // the original source is restored once all effects are applied
      Bitmap bitmap = sourceBitmap;

       // A radius of 0 skips this stage. Otherwise radius is used as the alpha, 0 to 255, for
       // redrawing the original over the tinted copy; 128 shows it at about half opacity.
       if(layer.border!=null && layer.border.radius!=0){
        copySourceToWork();

        Canvas canvas = new Canvas(workBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);
        // SRC_IN applies only to the solid color branch, where it keeps the color to pixels the
        // copy already covers. The gradient drawable draws with its own paint over the whole
        // bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        GradientSpec currentFill = getLayer().getBorder().getFill();
        if(currentFill!=null) {
          //this style's encoded gradient spec, if any
          GradientDrawable gradientDrawable=new GradientDrawable();
          int[] colors=new int[currentFill.getColors().size()];
          for(int i=0;i<colors.length;i++){
            // Color.parseColor throws on a malformed string. The outer catch then ends the whole
            // pipeline.
            colors[i]=Color.parseColor(currentFill.getColors().get(i));
          }
          gradientDrawable.setColors(colors);
          gradientDrawable.setGradientType(currentFill.getShape());
          if(currentFill.getShape()==GradientDrawable.RADIAL_GRADIENT) {
            // Radius is a fraction of the shorter side: 0.5 on a 400 by 300 bitmap gives 150 px.
            gradientDrawable.setGradientRadius(currentFill.getCenterOffset() * Math.min(canvas.getHeight(), canvas.getWidth()));
          }
          gradientDrawable.setOrientation(currentFill.getOrientation());
          gradientDrawable.setBounds(0,0,canvas.getWidth(), canvas.getHeight());
          gradientDrawable.draw(canvas);
        }else {
          paint.setColor(getLayer().getBorder().getColor());
          canvas.drawRect(new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight()), paint);
        }
        paint.setXfermode(null);
        paint.setAlpha(getLayer().getBorder().getRadius());
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
             sourceBitmap = workBitmap;

      }
      if(layer.shader !=null){
        // Copies only when the border stage did not already produce a working bitmap.
        if(workBitmap==null){
          copySourceToWork();
        }

        Canvas canvas = new Canvas(workBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);

        paint.setColor(getLayer().getShader().getDuration());
        // direction 0 fades towards the top, anything else towards the bottom
        if (getLayer().getShader().getFrameIndex() == 0) {
          int[] colors = new int[]{Color.TRANSPARENT, getLayer().getShader().getDuration()};
          // With value 0.25 on height 400, fade is 100: the color is full at y=0 and transparent
          // at y=100. In the other branch it runs from transparent at y=100 to full at the bottom.
          float fade = canvas.getHeight() * getLayer().getShader().getValue();
          paint.setShader(new LinearGradient(canvas.getWidth() /2f, fade, canvas.getWidth() /2f, 0, colors, null, Shader.TileMode.CLAMP));
          RectF rect = new RectF(0, 0, workBitmap.getWidth(), fade);
          canvas.drawRect(rect, paint);
        } else {
          int[] colors = new int[]{Color.TRANSPARENT, getLayer().getShader().getDuration()};
          float fade = canvas.getHeight() * getLayer().getShader().getValue();
          paint.setShader(new LinearGradient(canvas.getWidth() / 2f, fade, canvas.getWidth() /2f, workBitmap.getHeight(), colors, null, Shader.TileMode.CLAMP));
          RectF rect = new RectF(0, fade, workBitmap.getWidth(), workBitmap.getHeight());
          canvas.drawRect(rect, paint);
        }

        sourceBitmap = workBitmap;
      }
      if (layer.effects != null && layer.effects.size() > 0) {
        if (overlayPaint == null) createOvalPaint();
        // Copies even when work exists, which now starts from the previous stage's output, because
        // sourceBitmap was just pointed at it.
        copySourceToWork();
        Canvas canvas = new Canvas(workBitmap);
        for(NormalizedRect eo: getLayer().getEffects()) {
          overlayPaint.setColor(eo.getLayer());

          // Edges are fractions of the source size: left 0.1 on width 500 is x=50.
          RectF rect = new RectF(
              eo.getLeft() * sourceBitmap.getWidth(),
              eo.getTop() * sourceBitmap.getHeight(),
              eo.getRight() * sourceBitmap.getWidth(),
              eo.getBottom() * sourceBitmap.getHeight()
          );
          // With SRC_IN from createOvalPaint, each oval recolors only pixels that are already
          // opaque.
          canvas.drawOval(rect, overlayPaint);
        }
        sourceBitmap = workBitmap;
      }else{
              // Dropped so the next run with effects builds a fresh paint.
              overlayPaint=null;
      }

      if (!isText) {
        if (layer.getShadow() != null && getLayer().getShadow().getBlur() > .0F) {
          Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          if (getLayer().getBlur() > 0) {
            // Blur radius is a fraction of the shorter side: blur 0.02 on 400 by 300 gives 6 px.
            int vect = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            workBitmap = BitmapUtils.blur(sourceBitmap, (int) (getLayer().getBlur() * vect));
          } else if (workBitmap == null) {
            copySourceToWork();
          }
          Bitmap shadowedBitmap = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), workBitmap.getConfig());
          Canvas canvas = new Canvas(shadowedBitmap);
          int shad = Color.parseColor(getLayer().getShadow().getColor().getStartColor());
          // First pass: a copy whose channels are multiplied by the shadow color. Second pass: the
          // content again through an inner blur mask whose radius is width times shadow blur, so
          // 0.05 on width 400 gives 20 px.
          paint.setColorFilter(new LightingColorFilter(shad, 1));
          canvas.drawBitmap(workBitmap, .0F, .0F, paint);
          paint.setColor(shad);
          paint.setMaskFilter(new BlurMaskFilter(workBitmap.getWidth() * getLayer().getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
          paint.setColorFilter(null);
          canvas.drawBitmap(workBitmap, .0F, .0F, paint);
          workBitmap = shadowedBitmap;
        } else {
          if (getLayer().getBlur() > 0) {
            int vect = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            workBitmap = BitmapUtils.blur(sourceBitmap, (int) (getLayer().getBlur() * vect));
          } else if (workBitmap == null) {
            copySourceToWork();
          }
        }
        setQuad(workBitmap.getWidth(), workBitmap.getHeight());
      } else {
      Bitmap textBitmap;
      if (getLayer().getBlur() > 0) {
        int vect = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        textBitmap = BitmapUtils.blur(sourceBitmap, (int) (getLayer().getBlur() * vect));
      } else {
        textBitmap = sourceBitmap;
      }
      GradientSpec gradientSpec = fontSpec.getFont();
        // Offsets are fractions of the text size: 300 by 100 text with stepSize 0.05 and maxSize
        // -0.1 gives dx=15 and dy=-10, so the bitmap is 315 by 110.
        int dx = (int) (fontSpec.getStepSize() * textBitmap.getWidth());
        int dy = (int) (fontSpec.getMaxSize() * textBitmap.getHeight());

        workBitmap = Bitmap.createBitmap(textBitmap.getWidth() + Math.abs(dx), textBitmap.getHeight() + Math.abs(dy), Bitmap.Config.ARGB_8888);
      Bitmap shadowBmp = textBitmap.copy(textBitmap.getConfig(),true);
      Canvas shadowCanvas = new Canvas(shadowBmp);
      effectPaint.clearShadowLayer();
      effectPaint.setStyle(Paint.Style.FILL);
      effectPaint.setMaskFilter(null);
      // SRC_IN keeps the gradient only where the text copy is opaque, giving a gradient-colored
      // silhouette.
      effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      effectPaint.setShader(GradientFactory.createColorGradient(shadowCanvas.getWidth(), shadowCanvas.getHeight(), gradientSpec));
      shadowCanvas.drawRect(new Rect(0, 0, shadowCanvas.getWidth(), shadowCanvas.getHeight()), effectPaint);
      effectPaint.setXfermode(null);

        effectPaint.setShader(GradientFactory.createColorGradient(textBitmap.getWidth(), textBitmap.getHeight(), gradientSpec));
        // The limit sets the opacity, 0 to 255, of the offset copy.
        effectPaint.setAlpha(fontSpec.getLimit());

        Canvas canvas = new Canvas(workBitmap);
        effectPaint.setMaskFilter(null);
        // the gradient-filled copy is drawn offset, the text itself on top at the origin, which a
        // negative offset moves right or down
        canvas.translate(Math.max(-dx, 0), Math.max(-dy, 0));
        // For the example above the canvas shifts down 10, so the copy lands at 15,0 and the text
        // at 0,10.
        canvas.drawBitmap(shadowBmp, dx, dy, effectPaint);
        if (getLayer().getShadow() != null && getLayer().getShadow().getBlur() > .0F) {
          Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          int shad = Color.parseColor(getLayer().getShadow().getColor().getStartColor());

          shadowPaint.setColorFilter(new LightingColorFilter(shad, 1));
          canvas.drawBitmap(textBitmap, .0F, .0F, shadowPaint);
          shadowPaint.setColor(shad);
          shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBmp.getWidth() * getLayer().getShadow().getBlur(), BlurMaskFilter.Blur.INNER));
          shadowPaint.setColorFilter(null);
          canvas.drawBitmap(textBitmap, .0F, .0F, shadowPaint);
        } else {
          canvas.drawBitmap(textBitmap, .0F, .0F, null);
        }
        try {
          if (!shadowBmp.isRecycled()) {
            // The copy has been drawn into workBitmap and is no longer needed.
            shadowBmp.recycle();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (workBitmap !=null){
        // The quad covers only the text area where it was drawn, not the enlarged bitmap.
        setQuadAt(textBitmap.getWidth(), textBitmap.getHeight(), Math.max(-dx, 0), Math.max(-dy, 0));
        }
      }
      if(layer.getOutline()!=null){
        // Stores an alpha mask of the finished image in shadowBitmap; draw does not use it.
        extractShadow(workBitmap);
      }
      // Skipped when an exception or OutOfMemoryError ends the pipeline early, which leaves
      // sourceBitmap at the last stage's output.
      sourceBitmap = bitmap;
    }catch(Exception e){

    }catch(OutOfMemoryError e){
      e.printStackTrace();
    }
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

  /**
   * Same five-point rectangle as setQuad, shifted to x,y. The fifth point closes back at the first
   * corner.
   */
  public void setQuadAt(float w, float h, float x, float y) {
    srcPoints[0] = x;
    srcPoints[1] = y;
    srcPoints[2] = x+w;
    srcPoints[3] = y;
    srcPoints[4] = x+w;
    srcPoints[5] = y+h;
    srcPoints[6] = x;
    srcPoints[7] = y+h;
    srcPoints[8] = x;
    srcPoints[9] = y;
  }

  public void copySourceToWork() {
    // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
    workBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
  }

  public void createOvalPaint() {
    overlayPaint = new Paint();
    overlayPaint.setAntiAlias(true); // enable anti-aliasing
    overlayPaint.setStyle(Paint.Style.FILL); // fill the circle
    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // draw only the intersection of the shapes
  }

  @Override public Bitmap getWorkBitmap() {
    return workBitmap;
  }

  @Override public float getOffsetX() {
    // Position is a fraction of the canvas, plus half the width lost to scaling. translationX 0.1 on
    // 1000, with content 200 at scale 0.5, gives 100+50=150.
    return (layer.translationX * canvasWidth) + (contentWidth- (layer.scaleX * contentWidth)) * .5F;
  }

  @Override public float getOffsetY() {
    // Same rule on the vertical axis: translationY 0.2 on 800 is 160, and content 100 at scale 2
    // adds (100-200)*0.5=-50, giving 110.
    return (layer.translationY * canvasHeight) + (contentHeight - (layer.scaleY * contentHeight)) * .5F;
  }
}
