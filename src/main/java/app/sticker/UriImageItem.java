/*
 * Box item that draws a bitmap from its left edge, shifted by cropOffset and pendingOffset, and
 * turns horizontal moves into time values. updateOffset tracks a drag in pendingOffset. snapLeft
 * folds that drag into cropOffset and shifts startTime by the rounded change in position, while
 * snapRight shifts endTime and caps it at maxTime. getContent returns null, so callers must handle
 * a missing layer.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import sticker.Layer;

public final class UriImageItem extends StickerItem {

    public Uri uri;
    public Bitmap bitmap;
    public boolean ready, trimmed;
    /** Set while the audio lies under the timeline cursor. */
    public boolean audioInView;
    public float leftLimit, rightLimit, height, pixelsPerSecond, pendingOffset;
    public int maxTime, minTime;

    public UriImageItem(Bitmap bitmap, Uri uri, float width, float height, float top, float left, float angle, float pixelsPerSecond, int maxTime, float cropOffset) {
        super(top);
        this.cropOffset = cropOffset;
        this.bitmap = bitmap;
        // Stored multiplied by 1000, and endTime starts equal to it.
        this.maxTime = maxTime * 1000;
        endTime = this.maxTime;
        this.pixelsPerSecond = pixelsPerSecond;
        ready = true;
        this.uri = uri;
        this.angle = angle;
        this.height = top;
        // RectF takes left, top, right, bottom, so the width argument becomes bounds.left, height
        // the top, left the right edge and top the bottom. top also sets the item height and the
        // stroke scales.
        bounds = new RectF(width, height, left, top);
        this.left = bounds.left;
        this.right = bounds.right;
        this.backgroundColor = 0xffff5e62;
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(0xffdadada);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(top * 0.01f);
        leftHandle = new RectF(0.0f, 0.0f, 0.46f * top, top);
        rightHandle = new RectF(0.0f, 0.0f, leftHandle.width(), top);
        // handleInset is never set here and stays 0, so StickerItem.draw makes the handles span
        // the full box height.
        cornerRadius = rightHandle.width() * 0.2f;
    }

    public Paint outlinePaint;

    public int handleIndex;
    public float touchX;

    @Override
    public final void setLeftLimit(float limit) {
        leftLimit =  limit;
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
        // With bounds.left 300, cropOffset 50 and pendingOffset 20, the bitmap is drawn at x =
        // 230, so the part 70 pixels in appears at the box's left edge.
        canvas.drawBitmap(bitmap, bounds.left - cropOffset - pendingOffset, bounds.top, null);
    }

    @Override
    public final Layer getContent() {
        return null;
    }

    @Override
    public final void snapLeft() {
        // For bounds.left 250, pixelsPerSecond 100 and offset 0, round(2.5) is 3, so startTime
        // grows by 3000. The result is then clamped up to minTime.
        float delta = Math.round((bounds.left / pixelsPerSecond)) * 1000 - offset;
        startTime += delta;
        cropOffset += pendingOffset;
        pendingOffset = 0.0f;
        if (startTime < minTime) {
            startTime = minTime;
        }
        left = leftLimit;
    }

    @Override
    public final void snapRight() {
        // Applies the same rounding to the right edge; endTime is capped at maxTime but has no
        // lower bound.
        float delta = Math.round((bounds.right / pixelsPerSecond)) * 1000 - offset;
        endTime += delta;
        if (endTime > maxTime) {
            endTime = maxTime;
        }
        right = rightLimit;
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
        // For bounds.left 180 and referenceX 120, pendingOffset becomes 60, shifting the bitmap in
        // drawContent until snapLeft folds it in.
        pendingOffset = Math.abs(bounds.left) - Math.abs(referenceX);
    }

    @Override
    public final float getTouchX() {
        return touchX;
    }

    public final float getAngle() {
        return angle;
    }

    @Override
    public final void setRight(float value) {
        bounds.right = value;
        right = value;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void setLeft(float value) {
        if (value < 0.0f) {
            value = 0;
        }
        left = value;
        bounds.left = value;
    }

    @Override
    public final void setTop(float value) {
        bounds.top = value;
        // drawContent reads bounds.top directly, so no other position needs updating.
        bounds.bottom = value + height;
    }
}
