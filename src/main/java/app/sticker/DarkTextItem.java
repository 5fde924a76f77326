/*
 * Box item that shows the text of a LayerConfig layer. StickerItem.draw fills the box with
 * backgroundColor, then drawContent writes the text in white at 40% of the box height, roughly
 * centred vertically. The text is read from source.layer on every draw, but its bounds are
 * measured once, so baseline keeps the text measured at construction. selectAt picks the box or
 * one of its two side handles. setLeft, setRight and setTop move the box, while snapLeft and
 * snapRight only copy the stored limits into left and right.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.drawing.LayerConfig;
import sticker.Layer;
import sticker.TextBitmapRenderer;

public final class DarkTextItem extends StickerItem {

    public TextBitmapRenderer source;
    public Paint textPaint;
    /**
     * Stored by setLeftLimit and setRightLimit and copied into left or right by snapLeft and
     * snapRight; nothing here checks them against the bounds.
     */
    public float leftLimit, rightLimit;
    public float baseline, height;
    public Rect textBounds;
    /**
     * Handle reported by getActiveHandle: -1 for none, 0 for left, 1 for right. selectAt is its
     * only writer here, and it is kept apart from StickerItem.activeHandle.
     */
    public int handleIndex;
    public float touchX;

    /**
     * bottom serves both as the box height (top starts at 0) and as the size scale. With bottom
     * 100, the text is 40 tall, the handles 46 wide, the corner radius 9.2, the handle inset 7 and
     * the border stroke 10.
     */
    public DarkTextItem(TextBitmapRenderer source, float left, float bottom, float right) {
        super(bottom);
        this.height = bottom;
        this.source = source;
        bounds = new RectF(left, 0.0f, right, bottom);
        this.left = bounds.left;
        this.right = bounds.right;
        this.backgroundColor = 0xff5e5ce8;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(bounds.height() * 0.4f);
        textPaint.setTypeface(source.textPaint.getTypeface());
        textPaint.setColor(0xffffffff);
        textBounds = new Rect();
        String text = ((LayerConfig) source.layer).text;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        baseline = bounds.top + bounds.height() * 0.5f + textBounds.height() * 0.5f;
        // Handles get their real position only in StickerItem.draw while selected, so until then
        // hit tests see them at the origin.
        leftHandle = new RectF(0.0f, 0.0f, 0.46f * bottom, bottom);
        rightHandle = new RectF(0.0f, 0.0f, leftHandle.width(), bottom);
        cornerRadius = rightHandle.width() * 0.2f;
        handleInset = bottom * 0.07f;
    }

    @Override
    public final void setLeftLimit(float limit) {
        leftLimit = limit;
    }

    @Override
    public final void setRightLimit(float limit) {
        rightLimit = limit;
    }

    @Override
    public final void setTouchX(float x) {
        touchX =  x;
    }

    @Override
    public final boolean selectAt(PointF touch) {
        // The left handle is tested first and wins where both overlap. A handle hit selects the
        // item even outside the bounds.
        selected = bounds.contains(touch.x, touch.y);
        activeRect = null;
        touchX = touch.x;
        handleIndex = -1;
        if (leftHandle.contains(touchX, touch.y)) {
            activeRect = leftHandle;
            handleIndex = 0;
            selected = true;
        } else if (rightHandle.contains(touch.x, touch.y)) {
            activeRect = rightHandle;
            handleIndex = 1;
            selected = true;
        }
        return selected;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Drawn from bounds.left with no padding; the clip in StickerItem.draw cuts off text wider
        // than the box.
        canvas.drawText(((LayerConfig) source.layer).text, bounds.left, baseline, textPaint);
    }

    @Override
    public final float getTouchX() {
        return touchX;
    }

    @Override
    public final Layer getContent() {
        return source;
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public final RectF getActiveRect() {
        return activeRect;
    }

    @Override
    public final int getActiveHandle() {
        return handleIndex;
    }

    @Override
    public final float getLeft() {
        return left;
    }

    @Override
    public final float getRight() {
        return right;
    }

    @Override
    public final void updateOffset() {

    }

    @Override
    public final void snapLeft() {
        // Only the left field changes; bounds.left stays put until the next setLeft.
        left = leftLimit;
    }

    @Override
    public final void snapRight() {
        right = rightLimit;
    }

    @Override
    public final void setRight(float value) {
        right = value;
        bounds.right = value;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void setLeft(float value) {
        // Negative values clamp to 0, keeping left and bounds.left equal; setRight has no clamp.
        if (value < 0.0f) {
            value = 0;
        }
        left = value;
        bounds.left = value;
    }

    @Override
    public final void setTop(float value) {
        // Keeps the constructor height and recomputes the baseline with the constructor's formula;
        // the handles follow at the next selected draw.
        bounds.top = value;
        bounds.bottom = value + height;
        baseline = bounds.top + bounds.height() * 0.5f + textBounds.height() * 0.5f;
    }
}
