package app.history;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One undo or redo step of the drawing: the pixels of the drawing layer under rect, taken before
 * the change.
 */
public final class ActionItem {
    public Bitmap bitmap;
    /**
     * bitmap is not final because ActionStack nulls it when it drops the step.
     */
    public final Rect rect;

    public ActionItem(Bitmap bitmap, Rect rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    public final int getSize() {
        // 0 for a null or recycled bitmap, so freed pixels count for nothing.
        return bitmap != null && !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
    }

    @Override
    public String toString() {
        return "ActionItem{rect=" + rect + ", size=" + getSize() + "}";
    }
}
