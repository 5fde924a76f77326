/*
 * Draws an inline verse-end marker in place of the characters a span covers, styled from the
 * ElementModel it holds. The text layout asks getSize for the width to reserve, then calls draw
 * with the same character range. draw chooses one of several layouts by the element's text or
 * layer index, in a fixed order of checks. Each layout may paint a background rectangle, a marker
 * (a glyph, bracket pair, circle or square shape) and the number taken from the span's characters.
 * Every layout borrows the caller's Paint and changes its color, shader and size. draw puts those
 * back before it returns, so text drawn later with the same Paint is unaffected.
 */
package app.colorpick;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;
import app.model.effect.ElementModel;

/**
 * A ReplacementSpan stands in for the characters it covers: the layout reserves the width from
 * getSize and leaves all the pixels in that slot to draw.
 */
public final class AyahMarkerSpan extends ReplacementSpan {
    /**
     * Holds every style input draw reads: the text and layer index that pick the layout, the
     * background, fill and number colors, the fill and stroke styles and the gradient order.
     */
    public final ElementModel element;

    /**
     * Keeps the given model by reference, so later changes to it show up on the next draw.
     */
    public AyahMarkerSpan(ElementModel ayahModel) {
        this.element = ayahModel;
    }

    /**
     * Layout is chosen by the first check that matches: the bracket text, then layer index 1, 2,
     * 6, 8, 3, 4 and 5, then named text groups, and finally a default glyph-plus-number layout. x
     * is the left edge of the slot, y the text baseline, and top and bottom the line bounds. The
     * span must cover at least two characters, or the substring calls throw and the catch skips
     * the drawing.
     */
    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The color, shader and text size are saved before anything changes, because the Paint is
        // shared with the surrounding text and is restored from these after the try block.
        int originalColor = paint.getColor();
        Shader shader = paint.getShader();
        float originalTextSize = paint.getTextSize();

        try {
            // For this text the span's first and last characters are swapped for an ornamental
            // bracket pair drawn around the characters between them.
            if (element.getText() != null && element.getText().equals("في القرآن")) {
                // The bracket pair is measured at 93% of the size, and that width sets both the
                // background box and the gradient span.
                paint.setTextSize(originalTextSize*0.93f);
                float fullWidth = paint.measureText("﴾﴿");

                // stepIndex is used as the background color, and -3 means no background is drawn.
                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    // The box covers the whole line height, from top to bottom, starting at x.
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    // The original color and shader come back right after the box, so a fill step
                    // that changes nothing draws with the caller's own paint.
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                // A fill style takes priority: its start color is set first and then a
                // GradientFactory shader built over fullWidth is laid on top. Without one,
                // startTime gives a plain color unless it is -3.
                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }
                // The text is drawn at 88% of the original size, a little smaller than the 93%
                // used to measure the box.
                paint.setTextSize(originalTextSize*0.88f);
                // Drops the first and last characters of the span. With a span of five characters,
                // the three in the middle are kept and wrapped in the brackets.
                String content = text.toString().substring(start + 1, end - 1);
                content = "﴾" + content + "﴿";
                // Drawn from x on the original baseline. The bracket characters themselves hold
                // the text, so no centering is done.
                canvas.drawText(content, x, y, paint);
            } else if (element.getLayerIndex() == 1) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                // fullWidth is the width of the marker glyph and sizes the background and the
                // shape. targetSize is the width of the span's own characters and places the
                // center.
                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    // The background here is only one glyph wide, which can be narrower than the
                    // slot getSize reserved.
                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                // The shape is centered on the middle of the span's measured width and on the
                // vertical middle of the line.
                float centerX = x + (targetSize / 2);
                float centerY = (top + bottom) * 0.5f;

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    } else {
                        // With neither fill style nor fill color set, the circle uses the caller's
                        // color over whatever shader the caller had.
                        paint.setColor(originalColor);
                    }
                }

                // Adjust circle size and text size based on character count
                String text1 = text.toString().substring(start + 2, end);
                // The number is the text after the span's first two characters. Three digits get a
                // larger circle and text box than any other length.
                float circleScale = (text1.length() == 3) ? 0.38f : 0.34f;
                float textScale = (text1.length() == 3) ? 1.4f : 1.2f;

                // The radius is capped by both the glyph width and the line height. For example,
                // fullWidth 40, line height 50 and three digits give min(15.2, 19) = 15.2.
                float circleRadius = Math.min(fullWidth * circleScale, (bottom - top) * circleScale);
                canvas.drawCircle(centerX, centerY, circleRadius, paint);

                // Number color
                if (element.getStrokeStyle() != null) {
                    // A stroke style colors the number with its own gradient, also built over
                    // fullWidth.
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                } else {
                    paint.setShader(null);
                    // Without a stroke style the number contrasts with the circle. When the red
                    // component of the current fill color is above 235 it is drawn black,
                    // otherwise white.
                    if (StudioUtils.getRedComponent(paint.getColor()) > 235) {
                        paint.setColor(Color.parseColor("#000000"));
                    } else {
                        paint.setColor(Color.parseColor("#ffffff"));
                    }
                }

                // The number must fit a square of radius times textScale. With radius 15.2 and
                // three digits that is 21.28 pixels on each side.
                float desiredTextSize = circleRadius * textScale;
                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);

                // The size drops in 0.1 steps, re-measuring the real glyph bounds each time, until
                // both the width and the height fit. If the number already fits, nothing changes.
                while (bounds.width() > desiredTextSize || bounds.height() > desiredTextSize) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }

                // Centered horizontally on the circle but drawn on the text baseline y, not at
                // centerY.
                canvas.drawText(text1, centerX - paint.measureText(text1) * 0.5f, y, paint);
            } else if (element.getLayerIndex() == 2) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                Paint.Style originalStyle = paint.getStyle(); // Save the original style
                float originalStrokeWidth = paint.getStrokeWidth(); // Save the original stroke width

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }

                float centerX = x + (targetSize / 2);
                float centerY = (top + bottom)*0.5f;

                // Set paint style to stroke
                paint.setStyle(Paint.Style.STROKE);

                // Adjust circle size and text size based on character count
                String text1 = text.toString().substring(start + 2, end);
                float circleScale = (text1.length() == 3) ? 0.38f : 0.34f;
                float textScale = (text1.length() == 3) ? 1.4f : 1.2f;
                // Same radius rule as layer 1, with three digits again getting the larger scale.
                float circleRadius = Math.min(fullWidth * circleScale, (bottom - top) * circleScale);

                // The ring is one tenth of the radius thick. A radius of 15.2 gives a stroke of
                // 1.52.
                paint.setStrokeWidth(circleRadius * 0.1f);
                canvas.drawCircle(centerX, centerY, circleRadius, paint);

                // Horizontal center of the circle including its stroke
                float newCenterX = (centerX - circleRadius - paint.getStrokeWidth() + centerX + circleRadius + paint.getStrokeWidth()) * 0.5f;

                // Restore the original style and stroke width
                paint.setStyle(originalStyle); // Restore the original style
                // Style and stroke width go back to their saved values before the number is drawn,
                // so the number is drawn as filled text and not outlined.
                paint.setStrokeWidth(originalStrokeWidth); // Restore the original stroke width

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                }
                else{
                    // Without a stroke style the number keeps the ring's color. There is no black
                    // or white contrast pick in this branch.
                    paint.setShader(null);
                }
                float desiredTextSize = circleRadius * textScale;
                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);

                while (bounds.width() > desiredTextSize || bounds.height() > desiredTextSize) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }
                // newCenterX averages the ring's left and right outer edges. Radius and stroke
                // width cancel, so it equals centerX.
                canvas.drawText(text1, newCenterX - (paint.measureText(text1) * 0.5f), y, paint);
            } else if (element.getLayerIndex() == 6) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                float centerX = x + (targetSize / 2);

                String text1 = text.toString().substring(start + 2, end);
                float centerY = (top + bottom)*0.5f;

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    } else {
                        paint.setColor(originalColor);
                    }
                }

                // Calculate rectangle size
                float rectScale = (text1.length() == 3) ? 0.34f : 0.3f;
                // rectSize is half the square's side. With fullWidth 40, line height 50 and two
                // digits: min(12, 15) = 12, so the square is 24 wide.
                float rectSize = Math.min(fullWidth * rectScale, (bottom - top) * rectScale); // Rectangle size based on width or height

                // Set the bounds of the rectangle
                RectF rectRF1 = new RectF(
                        centerX - rectSize,
                        centerY - rectSize,
                        centerX + rectSize,
                        rectSize + centerY
                );

                // Calculate the corner radius for rounded corners
                float cornerRadius = rectRF1.width() * 0.2f;

                // Draw the rectangle with rounded corners
                canvas.drawRoundRect(rectRF1, cornerRadius, cornerRadius, paint);

                // The canvas state is saved so that the rotation below only affects the second
                // square.
                canvas.save(); // Save the current canvas state
                // The rotation is about the square's own center, so both squares share one middle
                // point.
                canvas.rotate(45, centerX, centerY); // Rotate the rectangle around its center

                // The turned copy has corners half as round as the upright one: 10% of the width
                // instead of 20%.
                float cornerRadius2 = rectRF1.width() * 0.1f;

                // Draw the rotated rectangle with rounded corners
                canvas.drawRoundRect(rectRF1, cornerRadius2 , cornerRadius2, paint);

                // The rotation is undone before the number is drawn, so the number stays upright.
                canvas.restore(); // Restore the canvas state to undo the rotation effect on other drawn elements

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                } else {
                    paint.setShader(null);
                    if (StudioUtils.getRedComponent(paint.getColor()) > 235) {
                        paint.setColor(Color.parseColor("#000000"));
                    } else {
                        paint.setColor(Color.parseColor("#ffffff"));
                    }
                }

                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);
                // The number must fit within 80% of the square in each direction. A 24-pixel
                // square allows 19.2.
                float maxTextWidth = rectRF1.width() * 0.8f;
                float maxTextHeight = rectRF1.height() * 0.8f;

                while (bounds.width() > maxTextWidth || bounds.height() > maxTextHeight) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }

                float textWidth = paint.measureText(text1);
                canvas.drawText(text1, centerX - (textWidth * 0.5f), y, paint);
            } else if (element.getLayerIndex() == 8) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                float centerX = x + (targetSize / 2);

                String text1 = text.toString().substring(start + 2, end);
                float centerY = (top + bottom)*0.5f;

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    } else {
                        paint.setColor(originalColor);
                    }
                }

                // Calculate rectangle size
                float rectScale = (text1.length() == 3) ? 0.34f : 0.3f;
                float rectSize = Math.min(fullWidth * rectScale, (bottom - top) * rectScale); // Rectangle size based on width or height

                // Set the bounds of the rectangle
                RectF rectRF = new RectF(
                        centerX - rectSize,
                        centerY - rectSize,
                        centerX + rectSize,
                        rectSize + centerY
                );

                // Draw the rectangle
                canvas.drawRect(rectRF, paint);

                canvas.save(); // Save the current canvas state
                canvas.rotate(45, centerX, centerY); // Rotate the rectangle around its center
                // The same rectangle is drawn again under the 45-degree rotation. The overlap of
                // the two squares gives an eight-pointed outline.
                canvas.drawRect(rectRF, paint);
                canvas.restore(); // Restore the canvas state to undo the rotation effect on other drawn elements

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                } else {
                    paint.setShader(null);
                    if (StudioUtils.getRedComponent(paint.getColor()) > 235) {
                        paint.setColor(Color.parseColor("#000000"));
                    } else {
                        paint.setColor(Color.parseColor("#ffffff"));
                    }
                }

                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);
                float maxTextWidth = rectRF.width() * 0.8f;
                float maxTextHeight = rectRF.height() * 0.8f;

                while (bounds.width() > maxTextWidth || bounds.height() > maxTextHeight) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }

                float textWidth = paint.measureText(text1);
                canvas.drawText(text1, centerX - (textWidth * 0.5f), y, paint);
            } else if (element.getLayerIndex() == 3) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                float centerX = x + (targetSize / 2);

                String text1 = text.toString().substring(start + 2, end);
                float centerY = (top + bottom)*0.5f;

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    } else {
                        paint.setColor(originalColor);
                    }
                }

                // Calculate rectangle size
                float rectScale = (text1.length() == 3) ? 0.38f : 0.34f;
                // With fullWidth 40, line height 50 and three digits: min(15.2, 19) = 15.2, so the
                // square is 30.4 wide.
                float rectSize = Math.min(fullWidth * rectScale, (bottom - top) * rectScale); // Rectangle size based on width or height
                // Set the bounds of the rectangle
                RectF rectRF = new RectF(
                        centerX - rectSize,
                        centerY - rectSize,
                        centerX + rectSize,
                        centerY + rectSize
                );

                // Draw the rectangle
                canvas.drawRect(rectRF, paint);

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                } else {
                    paint.setShader(null);
                    if (StudioUtils.getRedComponent(paint.getColor()) > 235) {
                        paint.setColor(Color.parseColor("#000000"));
                    } else {
                        paint.setColor(Color.parseColor("#ffffff"));
                    }
                }

                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);
                float maxTextWidth = rectRF.width() * 0.8f;
                float maxTextHeight = rectRF.height() * 0.8f;

                while (bounds.width() > maxTextWidth || bounds.height() > maxTextHeight) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }

                float textWidth = paint.measureText(text1);
                canvas.drawText(text1, centerX - (textWidth * 0.5f), y, paint);
            } else if (element.getLayerIndex() == 4) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                float centerX = x + (targetSize / 2);

                // Adjust rectangle size and text size based on character count
                String text1 = text.toString().substring(start + 2, end);
                float centerY = (top + bottom)*0.5f;

                // Calculate rectangle size
                float rectScale = (text1.length() == 3) ? 0.38f : 0.34f;
                float rectSize = Math.min(fullWidth * rectScale, (bottom - top) * rectScale); // Rectangle size based on width or height
                // Set the bounds of the rectangle
                RectF rectRF1 = new RectF(
                        centerX - rectSize,
                        centerY - rectSize,
                        centerX + rectSize,
                        centerY + rectSize
                );

                // Calculate the corner radius for rounded corners
                float cornerRadius1 = rectRF1.width() * 0.1f;

                // The fill is applied after the geometry is worked out. Only the drawRoundRect
                // call below depends on it.
                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    } else {
                        paint.setColor(originalColor);
                    }
                }

                // Draw the rectangle with rounded corners
                canvas.drawRoundRect(rectRF1, cornerRadius1, cornerRadius1, paint);

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                } else {
                    paint.setShader(null);
                    if (StudioUtils.getRedComponent(paint.getColor()) > 235) {
                        paint.setColor(Color.parseColor("#000000"));
                    } else {
                        paint.setColor(Color.parseColor("#ffffff"));
                    }

                }

                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);
                float maxTextWidth = rectRF1.width() * 0.8f;
                float maxTextHeight = rectRF1.height() * 0.8f;

                while (bounds.width() > maxTextWidth || bounds.height() > maxTextHeight) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }

                float textWidth = paint.measureText(text1);
                canvas.drawText(text1, centerX - (textWidth * 0.5f), y, paint);
            } else if (element.getLayerIndex() == 5) {
                final float mul = 0.85f;
                paint.setTextSize(originalTextSize * mul);

                Paint.Style originalStyle = paint.getStyle(); // Save the original style
                float originalStrokeWidth = paint.getStrokeWidth(); // Save the original stroke width

                float fullWidth = paint.measureText("۝");
                float targetSize = paint.measureText(text.toString().substring(start, end));

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background

                    RectF rect = new RectF(x, top , x + fullWidth, bottom );
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), fullWidth, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }

                float centerX = x + (targetSize / 2);

                String text1 = text.toString().substring(start + 2, end);
                float lineHeight = bottom - top;
                // The outline thickness follows the line height, not the square size.
                float strokeBase = 0.32f * lineHeight;
                float centerY = (top + bottom)*0.5f;
                float rectScale = (text1.length() == 3) ? 0.38f : 0.34f;
                float rectSize = Math.min(fullWidth * rectScale, lineHeight * rectScale); // Rectangle size based on width or height

                RectF rectRF = new RectF(
                        centerX - rectSize,
                        centerY - rectSize,
                        centerX + rectSize,
                        centerY + rectSize
                );

                // 0.32 times 0.1 makes the stroke 3.2% of the line height. A 50-pixel line gives a
                // 1.6-pixel outline.
                paint.setStrokeWidth(strokeBase * 0.1f);
                // Set paint style to stroke
                paint.setStyle(Paint.Style.STROKE);

                // Draw the outlined rectangle
                canvas.drawRect(rectRF, paint);

                // Restore the original style and stroke width
                paint.setStyle(originalStyle); // Restore the original style
                // Restored right after the outline, so the number is drawn as filled text.
                paint.setStrokeWidth(originalStrokeWidth); // Restore the original stroke width

                // Number color
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), fullWidth, element.getOrder()));
                }
                else{
                    // As in layer 2, the number keeps the outline's color when no stroke style is
                    // set.
                    paint.setShader(null);
                }
                Rect bounds = new Rect();
                paint.getTextBounds(text1, 0, text1.length(), bounds);
                float maxTextWidth = rectRF.width() * 0.8f;
                float maxTextHeight = rectRF.height() * 0.8f;

                while (bounds.width() > maxTextWidth || bounds.height() > maxTextHeight) {
                    paint.setTextSize(paint.getTextSize() - 0.1f);
                    paint.getTextBounds(text1, 0, text1.length(), bounds);
                }
                canvas.drawText(text1, centerX - (paint.measureText(text1) * 0.5f), y, paint);
            } else if (element.getText()!=null && (element.getText().equals("نور الهدى") || element.getText().equals("خط القرآن طه"))) {
                // Here the background box and the gradient span use the measured width of the
                // whole span, not one glyph.
                float width = paint.measureText(text.toString().substring(start, end));
                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex());
                    RectF rect = new RectF(x, top, x + width, bottom);
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), width, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }
                float centerX = x + (width / 2);
                // The glyph is measured at the caller's size, since this branch has not scaled the
                // paint yet.
                float symbolWidth2 = paint.measureText("۝");
                canvas.drawText("۝", centerX - (symbolWidth2 * 0.5f), y, paint);

                // The number is drawn at 80% of the original size so that it sits inside the
                // glyph.
                paint.setTextSize(originalTextSize * 0.8f);
                // Only the span's first character is skipped here, unlike the layer branches,
                // which skip two.
                String reference2 = text.toString().substring(start+1, end);
                float referenceWidth2 = paint.measureText(reference2);

                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), width, element.getOrder()));
                }
                else{
                    paint.setShader(null);
                }
                // Glyph and number share the baseline y and the same horizontal center.
                canvas.drawText(reference2, centerX - (referenceWidth2 * 0.5f), y , paint);
            } else if (element.getText()!=null && (element.getText().equals("خط ورش") || element.getText().equals("خط حفص") ||  element.getText().equals("خط القران-اميري"))) {
                String reference = text.toString().substring(start, end);
                float width = paint.measureText(reference);

                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex());
                    RectF rect = new RectF(x, top, x + width, bottom);
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), width,  element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }

                // Drawn from x with no centering, because the characters fill the slot exactly as
                // getSize measured them.
                canvas.drawText(reference, x, y , paint);
            } else if (element.getText().equals("كتاب")) {
                float width = paint.measureText(text.toString().substring(start, end));
                if (element.getStepIndex()!=-3){
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex()); // Color of the background
                    RectF rect = new RectF(x, top, x + width, bottom);
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle()!=null){
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), width, element.getOrder()));
                }
                else{
                    if (element.getStartTime()!=-3){
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }

                float centerX = x + (width / 2);
                float symbolWidth = paint.measureText("۝");
                canvas.drawText("۝", centerX - (symbolWidth * 0.5f), y, paint);

                String reference2 = text.toString().substring(start+1, end);
                // Halves the current size, which is still the original size at this point.
                paint.setTextSize(paint.getTextSize() * 0.5f);
                float referenceWidth2 = paint.measureText(reference2);

                if (element.getStrokeStyle()!=null){
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), width, element.getOrder()));
                }
                else{
                    paint.setShader(null);
                }

                // The number is lifted by 20% of the glyph width. A glyph 30 pixels wide raises it
                // by 6 pixels.
                canvas.drawText(reference2, centerX - (referenceWidth2 * 0.5f), y - (symbolWidth * 0.2f), paint);
            } else {
                // For these two texts the number starts one character later
                int numberStart = (element.getText().equals("قالون") || element.getText().equals("نستعليق")) ? start + 2 : start + 1;

                // For two of the texts the number starts two characters in, otherwise one, and
                // both glyph and number are drawn at the caller's size.
                float width = paint.measureText(text.toString().substring(start, end));
                if (element.getStepIndex() != -3) {
                    paint.setShader(null);
                    paint.setColor(element.getStepIndex());
                    RectF rect = new RectF(x, top, x + width, bottom);
                    canvas.drawRect(rect, paint);
                    paint.setColor(originalColor);
                    paint.setShader(shader);
                }

                if (element.getFillStyle() != null) {
                    paint.setColor(Color.parseColor(element.getFillStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getFillStyle(), width, element.getOrder()));
                } else {
                    if (element.getStartTime() != -3) {
                        paint.setShader(null);
                        paint.setColor(element.getStartTime());
                    }
                }
                float centerX = x + (width / 2);
                float floatSymbolWidth23 = paint.measureText("۝");
                canvas.drawText("۝", centerX - (floatSymbolWidth23 * 0.5f), y , paint);

                // With a span of four characters starting at 0, numberStart 2 gives a
                // two-character number, and numberStart 1 gives three characters.
                String reference = text.toString().substring(numberStart, end);
                float floatTargetWidth = paint.measureText(reference);
                if (element.getStrokeStyle() != null) {
                    paint.setColor(Color.parseColor(element.getStrokeStyle().getStartColor()));
                    paint.setShader(GradientFactory.createAngledGradient(element.getStrokeStyle(), width, element.getOrder()));
                }
                else{
                    paint.setShader(null);
                }

                // The number is drawn centered on the glyph, on the same baseline, at the same
                // size.
                canvas.drawText(reference, centerX - (floatTargetWidth * 0.5f), y , paint);
            }


        }catch (Exception e){e.printStackTrace();}

        // Restore the original drawing settings
        paint.setTextSize(originalTextSize);
        // Runs whether or not a branch threw, so later text drawn with this Paint gets back its
        // size, color and shader.
        paint.setColor(originalColor);
        paint.setShader(shader);
    }


    /**
     * Reserves the width of the covered characters at the paint's current size, rounded to whole
     * pixels. fm is left as it is, so the span does not change the line's height.
     */
    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

}
