/*
 * Runs on the canvas view's queue after EditorActionListener.moveItem posts it with a position.
 * The three type checks are independent of each other. Each match copies the layer, sets the
 * copy's translation to x and y, passes it to StudioActivity.applyOffset with the source's zOrder,
 * then focuses it. A layer of any other type is left alone.
 */
package zendenex.asaloun.quranvideoeditinh;

import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.ShapeLayer;
import sticker.Layer;

/**
 * Puts a copy of a bitmap, sticker or shape layer at the given point and focuses it.
 */
public final class CloneEntityTask implements Runnable {
    /**
     * The listener that posted this task; only its activity is read, to reach the canvas and the
     * StudioActivity helpers.
     */
    private final EditorActionListener owner;
    private final Layer entity;
    /**
     * The target translation for the copy, written to translationX and translationY.
     */
    private final float x;
    private final float y;

    public CloneEntityTask(EditorActionListener owner, Layer entity, float x, float y) {
        this.owner = owner;
        this.entity = entity;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // An OutOfMemoryError from any step ends the task quietly, and the remaining steps,
        // including focusing, are skipped.
        try {
            if (entity instanceof BitmapLayer) {
                Layer copy = ((BitmapLayer) entity).copy();
                copy.layer.translationX = x;
                copy.layer.translationY = y;
                StudioActivity.applyOffset(owner.activity, copy, entity.zOrder);
                owner.activity.motionView.focusEntity(copy);
            }
            if (entity instanceof BitmapSticker) {
                Layer copy = ((BitmapSticker) entity).copy();
                copy.layer.translationX = x;
                copy.layer.translationY = y;
                StudioActivity.applyOffset(owner.activity, copy, entity.zOrder);
                owner.activity.motionView.focusEntity(copy);
            }
            if (entity instanceof ShapeLayer) {
                Layer copy = ((ShapeLayer) entity).copy();
                copy.layer.translationX = x;
                copy.layer.translationY = y;
                StudioActivity.applyOffset(owner.activity, copy, entity.zOrder);
                owner.activity.motionView.focusEntity(copy);
            }
        } catch (OutOfMemoryError ignored) {
        }
    }
}
