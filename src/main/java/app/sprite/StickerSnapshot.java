package app.sprite;

import android.graphics.RectF;

/**
 * The trim state of a timeline item, kept on its undo and redo stacks.
 */
public final class StickerSnapshot {
    /**
     * Kept as given; a RectF changed later changes this snapshot too.
     */
    public final RectF bounds;
    public final float cropOffset;
    public final float endTime;
    public final float startTime;
    public final float left;
    public final float right;
    public final float angle;

    /**
     * endTime comes before startTime here; swapping them restores a reversed trim.
     */
    public StickerSnapshot(RectF bounds, float cropOffset, float endTime, float startTime, float left, float right, float angle) {
        this.bounds = bounds;
        this.cropOffset = cropOffset;
        this.endTime = endTime;
        this.startTime = startTime;
        this.left = left;
        this.right = right;
        this.angle = angle;
    }
}
