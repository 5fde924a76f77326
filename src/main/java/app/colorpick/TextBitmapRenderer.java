package app.colorpick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.graphics.drawable.DrawableCompat;

import app.drawing.FontSpec;
import app.drawing.ShapeLayer;
import app.fonts.FontProvider;

/**
 * Renders a layer's label into a new bitmap, drawing a background badge chosen by the layer's
 * tiling value, then the text on top.
 */
public final class TextBitmapRenderer {

  public final FontProvider settings;
  public int scale;
  public int unit;
  public int iconSize;
  public int gap;
  public StaticLayout layout;
  public Point offset = new Point();
  public Drawable background;

  public TextPaint textPaint;
  public Paint strokePaint;
  public Path path = new Path();

  /**
   * All sizes derive from the smaller of width and height; for 1080x1920, scale is 1080, unit 108,
   * iconSize 324, gap 259.
   */
  public TextBitmapRenderer(FontProvider settings, int width, int height) {
    this.settings = settings;
    this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    new TextPaint(Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setStyle(Paint.Style.FILL);
    this.scale = Math.min(height, width);
    this.unit = (int) (scale * 0.1F);
    this.iconSize = (int) (scale * 0.3F);
    this.gap = (int) (iconSize * 0.8F);
  }

  public Bitmap render(ShapeLayer layer, Drawable background) {
    this.background = background;
    textPaint.setColor(Color.BLACK);
    textPaint.setShader(null);
    textPaint.clearShadowLayer();

    // Text size is a fraction of scale, so a size of 0.05 at scale 1080 gives 54 px text.
    textPaint.setTextSize(layer.textStyle.size * scale);
    textPaint.setTypeface(settings.getTypefaceByName(layer.textStyle.font));
    textPaint.setFakeBoldText(layer.textStyle.bold);
    textPaint.setUnderlineText(layer.textStyle.underline);
    float width = textPaint.measureText(layer.label);
    // Half a font spacing is added so the layout width does not wrap the measured label onto a
    // second line.
    int realWidth = Math.round(width + textPaint.getFontSpacing() * 0.5F);

    // A gradient whose fields are all equal is drawn as a plain start color instead of a shader.
    if (layer.textStyle.gradient != null) {
      if (StudioUtils.hasEqualFields(layer.textStyle.gradient)) {
        textPaint.setColor(Color.parseColor(layer.textStyle.gradient.getStartColor()));
      } else {
        textPaint.setShader(
            GradientFactory.createColorGradient(
                realWidth, (int) textPaint.getFontSpacing(), layer.textStyle.gradient));
      }
    }

    if (layer.textStyle.italic) {
      textPaint.setTextSkewX(-0.2F);
    } else {
      textPaint.setTextSkewX(0F);
    }

    FontSpec style = layer.fontSpec;
    if (style != null) {
      textPaint.setStrokeWidth(realWidth * 0.01F);
      textPaint.setShadowLayer(
          style.baseSize, style.stepSize, style.maxSize, Color.parseColor(style.font.getStartColor()));
    }

    // The layout is kept in a field and reused below, so it must be built after every paint
    // setting that changes text metrics.
    layout = new StaticLayout(layer.label, textPaint, realWidth,
        layer.textStyle.getAlignment(), 1F, 0F, true);
    Bitmap bitmap = null;

    int height = layout.getHeight();
    // strokePaint and path are shared across calls, so leftover shadow and path segments from a
    // prior render are cleared first.
    strokePaint.clearShadowLayer();
    path.reset();

    // The background shape drawn behind the text depends on the layer's tiling style.
    if (layer.tiling == 0) {
      int padding = (int) (iconSize * 0.7F);

      // Height equals padding, so the badge is 0.7 of iconSize tall regardless of text height.
      bitmap = Bitmap.createBitmap(realWidth + padding + (int) (gap * 0.6F), padding,
          Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      int line = (int) (unit * 0.1F);
      int radius = (int) (canvas.getWidth() * layer.cornerRatio);

      GradientDrawable drawable = ShapeRenderer.buildGradientRect(layer.gradientEnd,
          canvas.getWidth(),
          canvas.getHeight(), 0, 0);
      drawable.setCornerRadius(radius);
      drawable.draw(canvas);

      drawable = ShapeRenderer.buildGradientRect(layer.gradientMiddle,
          canvas.getWidth() - line,
          canvas.getHeight() - line, line, padding);
      // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the right corners
      // are rounded here.
      drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
      drawable.draw(canvas);

      // Centers the unit-sized icon in the left padding square; padding 226 and unit 108 give s =
      // 59.
      int s = (int) (padding * 0.5F - unit * 0.5F);
      DrawableCompat.setTint(this.background, Color.parseColor(layer.gradientStart.getStartColor()));
      this.background.setBounds(s, s, s + unit, s + unit);
      this.background.draw(canvas);

      // Adding padding before halving shifts the text right, centering it in the space beside the
      // icon.
      offset.x = (int) ((bitmap.getWidth() + padding) * 0.5F - realWidth * 0.5F);
      offset.y = (int) (bitmap.getHeight() * 0.5F - height * 0.5F);
    }

    if (layer.tiling == 1) {
      bitmap = Bitmap.createBitmap(realWidth + (int) iconSize + gap, (int) iconSize,
          Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      int line = (int) (unit * 0.3F);
      int radius = (int) (canvas.getWidth() * layer.cornerRatio);

      GradientDrawable drawable = ShapeRenderer.buildStrokedGradient(layer.gradientEnd,
          canvas.getWidth(),
          canvas.getHeight() - line, line);
      drawable.setCornerRadius(radius);
      drawable.draw(canvas);

      int s = (int) (iconSize * 0.5F - unit * 0.5F);
      DrawableCompat.setTint(this.background, Color.parseColor(layer.gradientStart.getStartColor()));
      this.background.setBounds(s, s, s + unit, s + unit);
      this.background.draw(canvas);

      strokePaint.setStrokeWidth(unit * 0.1F);
      strokePaint.setColor(Color.parseColor(layer.gradientEnd.getEndColor()));
      // A slanted divider line from the bottom near 0.7 iconSize to the top at 1.2 iconSize
      // separates the icon from the text.
      canvas.drawLine(iconSize * 0.7F, bitmap.getHeight(), iconSize + iconSize * 0.2F, 0,
          strokePaint);

      offset.x = (int) ((bitmap.getWidth() + iconSize * 0.8F) * 0.5F - realWidth * 0.5F);
      offset.y = (int) (iconSize * 0.5F - height * 0.5F);
    }

    if (layer.tiling == 2) {
      bitmap = Bitmap.createBitmap(realWidth + (int) iconSize + gap, (int) iconSize,
          Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      int line = (int) (unit * 0.1F);
      // Inner shapes are inset by three line widths so their fills do not overlap the outer
      // stroke.
      int margin = line * 3;
      float padding = canvas.getWidth() * 0.1F;

      strokePaint.setStrokeWidth(line);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setShader(
          GradientFactory.createColorGradient(bitmap.getWidth(), bitmap.getHeight(),
              layer.gradientEnd));

      path.moveTo(0, bitmap.getHeight());
      path.lineTo(padding, 0);
      path.lineTo(canvas.getWidth(), 0);
      path.lineTo(canvas.getWidth() - padding, canvas.getHeight());
      path.lineTo(0, bitmap.getHeight());
      path.close();
      canvas.drawPath(path, strokePaint);

      // Style is switched to FILL after the outline; the next render's tiling 2 sets STROKE again
      // before use.
      strokePaint.setStyle(Paint.Style.FILL);
      path.reset();
      path.moveTo(padding + margin * 0.5F, bitmap.getHeight() - margin);
      path.lineTo(padding + margin * 0.5F, margin);
      path.lineTo(iconSize + padding, margin);
      path.lineTo(iconSize, canvas.getHeight() - margin);
      path.lineTo(margin, bitmap.getHeight() - margin);
      path.close();
      canvas.drawPath(path, strokePaint);

      strokePaint.setShader(
          GradientFactory.createColorGradient(bitmap.getWidth(), bitmap.getHeight(),
              layer.gradientMiddle));
      path.reset();
      path.moveTo(iconSize + margin, bitmap.getHeight() - margin);
      path.lineTo(bitmap.getWidth() - padding - margin * 0.5F, bitmap.getHeight() - margin);
      path.lineTo(bitmap.getWidth() - padding - margin * 0.5F, margin);
      path.lineTo(iconSize + padding + margin, margin);
      path.lineTo(iconSize + margin, bitmap.getHeight() - margin);
      path.close();
      canvas.drawPath(path, strokePaint);

      // Centers the icon horizontally in the left parallelogram and vertically in the bitmap.
      int s = (int) ((margin + iconSize + padding) * 0.5F - unit * 0.5F);
      int h = (int) (bitmap.getHeight() * 0.5F - unit * 0.5F);
      DrawableCompat.setTint(this.background, Color.parseColor(layer.gradientStart.getStartColor()));
      this.background.setBounds(s, h, s + unit, h + unit);
      this.background.draw(canvas);

      offset.x =
          (int) ((iconSize + 0.8F + bitmap.getWidth()) * 0.5F - realWidth * 0.5F);
      offset.y = (int) (bitmap.getHeight() * 0.5F - height * 0.5F);
    }

    // The text canvas wraps the same bitmap the badge was drawn into, so text is painted over the
    // background.
    Canvas canvas = new Canvas(bitmap);
    canvas.save();
    canvas.translate(this.offset.x, this.offset.y);

    if (layer.textStyle.outline != null) {
      // The outline copies the text paint but drops shader and shadow, then is drawn before the
      // fill so the fill covers its inner half.
      TextPaint outlinePaint = new TextPaint(textPaint);
      outlinePaint.setStyle(Paint.Style.STROKE);
      outlinePaint.setStrokeWidth(layer.textStyle.outline.width * realWidth);
      outlinePaint.setShader(null);
      outlinePaint.clearShadowLayer();
      outlinePaint.setColor(
          Color.parseColor(layer.textStyle.outline.color.getStartColor()));
      new StaticLayout(layer.label, outlinePaint, realWidth,
          layer.textStyle.getAlignment(), 1F, 0F, true).draw(canvas);
    }

    layout.draw(canvas);
    canvas.restore();

    return bitmap;
  }

}
