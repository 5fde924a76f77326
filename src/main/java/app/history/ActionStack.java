package app.history;

import java.util.ArrayList;

/**
 * Undo and redo lists of drawing snapshots. totalSize counts the bytes held by both lists; when it
 * passes maxSize the oldest undo steps are recycled and dropped.
 */
public final class ActionStack {
    public final ArrayList<ActionItem> undoList = new ArrayList<>();
    public final ArrayList<ActionItem> redoList = new ArrayList<>();
    public long totalSize;
    /**
     * A quarter of the heap limit, e.g. a 512 MB heap allows 128 MB of snapshots.
     */
    public final long maxSize = Runtime.getRuntime().maxMemory() / 4;

    public final void push(ArrayList<ActionItem> list, ActionItem item) {
        list.add(item);
        totalSize += item.getSize();
        // Only undo steps are trimmed, oldest first, and the newest always stays even if it alone
        // passes maxSize.
        while (totalSize > maxSize && undoList.size() > 1) {
            ActionItem oldest = undoList.remove(0);
            // Subtracted before recycling, since getSize reads 0 once the bitmap is recycled.
            totalSize -= oldest.getSize();
            if (oldest.bitmap != null && !oldest.bitmap.isRecycled()) {
                oldest.bitmap.recycle();
            }
            oldest.bitmap = null;
        }
    }

    public final ActionItem pop(ArrayList<ActionItem> list) {
        // An empty list throws IndexOutOfBoundsException.
        ActionItem item = list.remove(list.size() - 1);
        totalSize -= item.getSize();
        return item;
    }
}
