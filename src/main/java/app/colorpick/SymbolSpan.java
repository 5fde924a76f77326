/*
 * Renders a symbol in place of the spanned text. draw picks a shape or ornament by the style
 * string and sizes it from the text's measured width and the line's top and bottom, while getSize
 * reserves just that measured width. Most shapes are centered on the text horizontally and on the
 * line vertically, and the square styles overlay a second copy turned 45 degrees. draw reads the
 * paint's color, shader and text size on entry and puts them back at the end, and cases that
 * switch to stroking also put the paint's style back.
 */
package app.colorpick;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/** Draws a shape or an ornament in place of the spanned text, chosen by {@link #style}. */
public final class SymbolSpan extends ReplacementSpan {
   /**
    * Matched exactly against the case labels in draw, and any unmatched value uses the default
    * ornament. A null value makes the switch throw NullPointerException.
    */
   public String style;

   public SymbolSpan(String style) {
      this.style = style;
   }

   @Override
   public void draw(
         Canvas canvas,
         CharSequence text,
         int start,
         int end,
         float x,
         int top,
         int y,
         int bottom,
         Paint paint) {
      // Saved so they can be put back at the end, leaving the caller's paint as it was in these
      // properties.
      int color = paint.getColor();
      Shader shader = paint.getShader();
      float textSize = paint.getTextSize();
      Paint.Style style;
      float strokeWidth;
      switch(this.style) {
         case "CIRCLE_OUTLINE": {
            style = paint.getStyle();
            strokeWidth = paint.getStrokeWidth();
            // Midpoint of the text: (width + 2x) / 2 = x + width / 2.
            float centerX = (paint.measureText(text.toString().substring(start, end)) + x + x) * 0.5F;
            paint.setStyle(Paint.Style.STROKE);
            // At 0.52 of the line height, the diameter is slightly taller than the line. A 40 px
            // line gives radius 20.8 and stroke width 2.08.
            float circRadius = (bottom - top) * 0.52F;
            paint.setStrokeWidth(0.1F * circRadius);
            canvas.drawCircle(centerX, (top + bottom) * 0.5F, circRadius, paint);
            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
            break;
         }
         case "UNROUND_START_fill": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float centerY = (top + bottom) * 0.5F;
            // Each square's side is 1.76 times the text width, so the square extends past the span
            // on both sides.
            float half = width * 0.88F;
            RectF r = new RectF(center - half, centerY - half, center + half, half + centerY);
            canvas.drawRect(r, paint);
            canvas.save();
            // A second square, turned 45 degrees around the same center, overlays the first to
            // form an eight-pointed star.
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRect(r, paint);
            canvas.restore();
            break;
         }
         case "UNROUND_START_stroke": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float centerY = (top + bottom) * 0.5F;
            float half = width * 0.88F;
            RectF r = new RectF(center - half, centerY - half, center + half, half + centerY);
            style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is a quarter of the square's side.
            paint.setStrokeWidth(r.width() * 0.25F);
            canvas.drawRect(r, paint);
            canvas.save();
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRect(r, paint);
            canvas.restore();
            // Clear the inside again so only the outline stays
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // A filled CLEAR pass erases the inside of the square, then the xfermode is reset.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0F);
            canvas.drawRect(r, paint);
            canvas.save();
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRect(r, paint);
            canvas.restore();
            // Removing the xfermode lets later drawing with this paint composite normally again.
            paint.setXfermode(null);
            paint.setStyle(style);
            break;
         }
         case "RECT_OUTLINE": {
            style = paint.getStyle();
            strokeWidth = paint.getStrokeWidth();
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            // The rectangle is 80 percent of the line height tall and 1.76 times the text width
            // wide. A 40 px line and 20 px of text give a 35.2 by 32 rectangle.
            float halfHeight = (bottom - top) * 0.4F;
            float centerY = (top + bottom) * 0.5F;
            float halfWidth = width * 0.88F;
            RectF r = new RectF(center - halfWidth, centerY - halfHeight, center + halfWidth, centerY + halfHeight);
            // The stroke width is a tenth of the half height.
            paint.setStrokeWidth(halfHeight * 0.1F);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(r, paint);
            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
            break;
         }
         case "ROUND_START_fill": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float centerY = (top + bottom) * 0.5F;
            float half = width * 0.88F;
            RectF r = new RectF(center - half, centerY - half, center + half, half + centerY);
            // The corner radius is a tenth of the square's side.
            float radius = r.width() * 0.1F;
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.save();
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.restore();
            break;
         }
         case "RECT": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float halfHeight = (bottom - top) * 0.4F;
            float centerY = (top + bottom) * 0.5F;
            float halfWidth = width * 0.88F;
            canvas.drawRect(new RectF(center - halfWidth, centerY - halfHeight, center + halfWidth, centerY + halfHeight), paint);
            break;
         }
         case "ROUND_START_stroke": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float centerY = (top + bottom) * 0.5F;
            float half = width * 0.88F;
            RectF r = new RectF(center - half, centerY - half, center + half, half + centerY);
            float radius = r.width() * 0.1F;
            style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.width() * 0.25F);
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.save();
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.restore();
            // Clear the inside again so only the outline stays
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0F);
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.save();
            canvas.rotate(45.0F, center, centerY);
            canvas.drawRoundRect(r, radius, radius, paint);
            canvas.restore();
            paint.setXfermode(null);
            paint.setStyle(style);
            break;
         }
         case "في القرآن": {
            // The ornament is drawn on the line's baseline y.
            float center = (paint.measureText(text.toString().substring(start, end)) + x + x) * 0.5F;
            // The two ornamental brackets are drawn from the span's left edge on the baseline, not
            // centered.
            canvas.drawText("﴾﴿", x, (float)y, paint);
            break;
         }
         case "RECT_ROUND": {
            float width = paint.measureText(text.toString().substring(start, end));
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(x, width, x, 0.5F);
            float halfHeight = (bottom - top) * 0.4F;
            float centerY = (top + bottom) * 0.5F;
            float halfWidth = width * 0.88F;
            RectF r = new RectF(center - halfWidth, centerY - halfHeight, center + halfWidth, centerY + halfHeight);
            canvas.drawRoundRect(r, r.right * 0.05F, r.bottom * 0.05F, paint);
            break;
         }
         case "CIRCLE":
            canvas.drawCircle((paint.measureText(text.toString().substring(start, end)) + x + x) * 0.5F,
                  (top + bottom) * 0.5F, (bottom - top) * 0.52F, paint);
            break;
         default: {
            // The default ornament is centered by placing it half its measured width left of the
            // text's center. For the style نور الهدى it keeps the current text size, and for any
            // other value it is drawn 20 percent larger.
            float textWidth = paint.measureText(text.toString().substring(start, end));
            String symbol = "۝";
            float digitWidth = paint.measureText(symbol);
            digitWidth *= 0.5F;
            float center = android.support.v4.media.ExtractedHelpers.scaledSum(textWidth, x, x, 0.5F);
            if (this.style.equals("نور الهدى")) {
               canvas.drawText(symbol, center - digitWidth, (float)y, paint);
            } else {
               paint.setTextSize(textSize + textSize * 0.2F);
               x = center - digitWidth;
               canvas.drawText(symbol, x, (float)y, paint);
            }
            break;
         }
      }

      // Restores the text size changed by the default branch, along with the saved color and
      // shader.
      paint.setTextSize(textSize);
      paint.setColor(color);
      paint.setShader(shader);
   }

   @Override
   public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      // Width of the replaced text rounded to whole pixels. fm is not changed.
      return Math.round(paint.measureText(text, start, end));
   }
}
