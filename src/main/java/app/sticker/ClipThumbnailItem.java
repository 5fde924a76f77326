/*
 * Timeline item for one media clip that draws a thumbnail tiled across its bounds, carries left
 * and right trim handles, and turns handle positions into clip start and end times. A touch goes
 * through selectAt, which records touchX and which handle, if any, was hit; dragging then moves
 * the edges through setLeft, setRight and updateOffset. snapLeft and snapRight convert edge pixels
 * into milliseconds with scale, clamp the start to minLeft and the end to maxRight, and set left
 * and right to the limits given earlier.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import sticker.Layer;

public final class ClipThumbnailItem extends StickerItem {

    public float duration;
    public float height;
    public Layer marker;
    /** Set while the clip lies under the timeline cursor. */
    public boolean videoInView;
    public int maxRight;
    public int minLeft;
    public boolean ready;
    /**
     * Divisor from pixels to seconds in the snap methods: with 50, an edge at 250 px is 5 s.
     */
    public float scale;
    public Bitmap thumbnail;
    public float thumbnailY;
    public Uri uri;
    public float touchX;
    public float leftOffset;
    public int touchedHandle;
    public float leftBound;
    public float rightBound;

    public boolean enabled2 = true;


    public ClipThumbnailItem(Bitmap bitmap, Uri uri, float startX, float top, float itemHeight, float endX, float clipDuration, int maxEnd, float timeScale, float initialCropOffset) {
        super(itemHeight);
        cropOffset = initialCropOffset;
        scale = timeScale;
        maxRight = maxEnd;
        endTime = maxEnd;
        thumbnail = bitmap;
        ready = true;
        duration = clipDuration;
        this.uri = uri;
        height = itemHeight;
        // The bottom is top + itemHeight, so the rect keeps the full item height for any top.
        bounds = new RectF(startX, top, endX, top + itemHeight);
        left = bounds.left;
        right = bounds.right;
        backgroundColor = -6581334;
        // The bitmap is used as given, and thumbnailY centres it vertically: top 10, height 100
        // and an 80 px thumbnail give 20.
        thumbnailY = bounds.top + bounds.height() * 0.5f - (thumbnail.getHeight() * 0.5f);
        // Handles are 0.46 of the item height wide, full height, and created at the origin. With
        // height 100 they are 46 wide, with corner radius 9.2 and inset 7.
        leftHandle = new RectF(0.0f, 0.0f, itemHeight * 0.46f, itemHeight);
        rightHandle = new RectF(0.0f, 0.0f, leftHandle.width(), itemHeight);
        cornerRadius = rightHandle.width() * 0.2f;
        handleInset = height * 0.07f;
    }

    public ClipThumbnailItem(Uri uri, Bitmap sourceBitmap, float startX, float itemHeight, float endX, float clipDuration, int maxEnd, float timeScale, float initialCropOffset) {
        super(itemHeight);
        cropOffset = initialCropOffset;
        maxRight = maxEnd;
        endTime = maxEnd;
        scale = timeScale;
        ready = true;
        duration = clipDuration;
        this.uri = uri;
        height = itemHeight;
        bounds = new RectF(startX, 0.0f, endX, itemHeight);
        left = bounds.left;
        right = bounds.right;
        backgroundColor = -6581334;
        // scale the source so its height fills the item while keeping the aspect ratio
        int scaledWidth = Math.round(bounds.height() * sourceBitmap.getWidth()) / sourceBitmap.getHeight();
        // The product is rounded first, then integer division truncates: height 100 and a
        // 1920x1080 source give 192000 / 1080 = 177.
        thumbnail = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, (int) bounds.height(), true);
        thumbnailY = bounds.top + bounds.height() * 0.5f - (thumbnail.getHeight() * 0.5f);
        leftHandle = new RectF(0.0f, 0.0f, itemHeight * 0.46f, itemHeight);
        rightHandle = new RectF(0.0f, 0.0f, leftHandle.width(), itemHeight);
        cornerRadius = rightHandle.width() * 0.2f;
        handleInset = height * 0.07f;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public float getTouchX() {
        return touchX;
    }

    @Override
    public float getLeft() {
        return left;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public float getRight() {
        return right;
    }

    @Override
    public RectF getActiveRect() {
        return activeRect;
    }

    @Override
    public int getActiveHandle() {
        return touchedHandle;
    }

    /**
     * @param touchX the touchX to set
     */
    @Override
    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    /**
     * @param leftBound the leftBound to set
     */
    @Override
    public void setLeftLimit(float leftBound) {
        this.leftBound = leftBound;
    }

    @Override
    public void setRightLimit(float rightBound) {
        this.rightBound = rightBound;
    }

    @Override
    public void setRight(float newRight) {
        right = newRight;
        bounds.right = newRight;
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    @Override
    public void setLeft(float newLeft) {
        if (newLeft < 0.0f) {
            newLeft = 0.0f;
        }
        left = newLeft;
        bounds.left = newLeft;
    }

    @Override
    public void setTop(float newTop) {
        bounds.top = newTop;
        // The bottom follows the stored height, so moving the item never resizes it, and the
        // thumbnail is recentred in the new rect.
        bounds.bottom = height + newTop;
        this.thumbnailY = bounds.top + bounds.height() * 0.5f - (this.thumbnail.getHeight() * 0.5f);
    }

    @Override
    public boolean selectAt(PointF pointF) {
        // A point inside the bounds selects the item, and a handle hit then overrides this,
        // selecting the item even outside its bounds. The left handle is tested first, and
        // touchedHandle stays -1 when neither handle is hit.
        selected = bounds.contains(pointF.x, pointF.y);
        activeRect = null;
        touchedHandle = -1;
        touchX = pointF.x;

        if (leftHandle.contains(touchX, pointF.y)) {
            activeRect = leftHandle;
            touchedHandle = 0;
            selected = true;
        } else if (rightHandle.contains(pointF.x, pointF.y)) {
            activeRect = rightHandle;
            touchedHandle = 1;
            selected = true;
        }

        return selected;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // tile the thumbnail across the item bounds
        float x = bounds.left;
        // The do-while draws at least one tile even when the item is narrower than the thumbnail.
        // With left 0, right 250, 100 px tiles and no offsets, tiles land at 0, 100 and 200.
        do {
            canvas.drawBitmap(thumbnail, x - this.cropOffset - this.leftOffset, this.thumbnailY, null);
            x += (float) thumbnail.getWidth();
        } while (thumbnail.getWidth() + x - this.cropOffset - this.leftOffset <= bounds.right);
        // The last tile gets the same crop and drag shift as the loop tiles, and runs up to or
        // past bounds.right.
        canvas.drawBitmap(thumbnail, x - this.cropOffset - this.leftOffset, this.thumbnailY, null);
    }

    /**
     * Math.round gives whole seconds before the multiply by 1000, so the delta moves in 1000 ms
     * steps: left 250 at scale 50 gives 5000 minus offset.
     */
    @Override
    public void snapLeft() {
        // pixel position converted to milliseconds
        float delta = (Math.round(bounds.left / scale) * 1000) - offset;
        startTime += delta;
        // The drag shift is folded into cropOffset and then cleared; their sum is unchanged, so
        // drawContent shows the same picture after the snap.
        this.cropOffset += this.leftOffset;
        this.leftOffset = 0.0f;
        if (startTime < this.minLeft) {
            startTime = this.minLeft;
        }
        left = leftBound;
    }

    @Override
    public void snapRight() {
        float delta = (Math.round(bounds.right / scale) * 1000) - offset;
        endTime += delta;
        if (this.endTime > this.maxRight) {
            this.endTime = this.maxRight;
        }
        right = rightBound;
    }

    @Override
    public void updateOffset() {
        // With referenceX 100 and bounds.left 130, leftOffset is 30, so drawContent starts the
        // tiles at 100 minus cropOffset and the picture stays put while the edge moves right.
        leftOffset = Math.abs(bounds.left) - Math.abs(referenceX);
    }

    @Override
    public Layer getContent() {
        return null;
    }
}
