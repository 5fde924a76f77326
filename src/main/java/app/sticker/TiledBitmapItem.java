/*
 * Box item that fills its bounds with copies of one bitmap laid side by side. The constructor
 * scales the source bitmap to the box height, keeping its aspect ratio, and centres that tile
 * vertically. drawContent repeats the tile rightward from the left edge, and StickerItem.draw
 * clips the overflow. Unlike the text items, selectAt records the touched handle in the inherited
 * activeHandle, so clearActiveHandle resets what getActiveHandle returns.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import sticker.Layer;

public final class TiledBitmapItem extends StickerItem {

    public Layer content;
    public float leftLimit, rightLimit, tileY, height;
    public Bitmap tile;
    public float touchX;

    public TiledBitmapItem(Bitmap sourceBitmap, Layer layer, float left, float bottom, float right, int color) {
        super(bottom);
        content = layer;
        height = bottom;
        bounds = new RectF(left, 0.0f, right, bottom);
        this.left = bounds.left;
        this.right = bounds.right;
        backgroundColor = color;

        // The tile width is round(height × source width) divided by the source height, using
        // integer division; a 200×100 source in a 50-tall box gives a 100×50 tile. A source height
        // of 0 throws ArithmeticException, and createScaledBitmap needs both sizes to be positive.
        tile = Bitmap.createScaledBitmap(sourceBitmap, Math.round(bounds.height() * sourceBitmap.getWidth()) / sourceBitmap.getHeight(), (int) bounds.height(), true);
        // The tile height is the box height truncated to an int, so this is half the fractional
        // remainder: a 50.6-tall box gives a 50-tall tile at 0.3.
        tileY = bounds.top + bounds.height() * 0.5f - tile.getHeight() * 0.5f;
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
        selected = bounds.contains(touch.x, touch.y);
        activeRect = null;
        touchX = touch.x;
        activeHandle = -1;
        if (leftHandle.contains(touchX, touch.y)) {
            activeRect = leftHandle;
            activeHandle = 0;
            selected = true;
        } else if (rightHandle.contains(touch.x, touch.y)) {
            activeRect = rightHandle;
            activeHandle = 1;
            selected = true;
        }
        return selected;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        float tileX = bounds.left;

        // At least one tile is drawn inside the loop, and the loop continues while the next full
        // tile fits. One more tile is always drawn after it. For left 0, right 250 and tile width
        // 100, tiles go at 0, 100 and 200, the last clipped at 250.
        do {
            canvas.drawBitmap(tile, tileX, tileY, null);
            tileX += tile.getWidth();
        } while (tileX + tile.getWidth() <= bounds.right);

        canvas.drawBitmap(tile, tileX, tileY, null);
    }

    @Override
    public final float getTouchX() {
        return touchX;
    }

    @Override
    public final Layer getContent() {
        return content;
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
        return activeHandle;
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
        if (value < 0.0f) {
            value = 0;
        }
        left = value;
        bounds.left = value;
    }

    @Override
    public final void setTop(float value) {
        bounds.top = value;
        bounds.bottom = value + height;
        // Re-centres the existing tile after the move; the tile is not rescaled.
        tileY = bounds.top + bounds.height() * 0.5f - tile.getHeight() * 0.5f;
    }

}
