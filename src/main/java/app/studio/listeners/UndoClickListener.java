/*
 * Undoes the latest change. It pops a change type from activity.undoChanges and reverses it on the
 * canvas, on the timeline, or on both, then pushes the type onto redoChanges for
 * RedoClickListener. Timeline entries move from the undo stack to the redo stack. After each one
 * the callback hears which item changed, unless export has nulled it.
 */
package app.studio.listeners;

import android.util.Pair;
import android.view.View;

import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import history.ChangeType;
import app.editor.LayerFragment;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTimelineCallback;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView.TrimLineCallback;

public final class UndoClickListener implements View.OnClickListener {
    private final StudioActivity activity;

    public UndoClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // While the layer fragment is open, the studio returns to mode 21 before undoing.
        if (LayerFragment.instance != null) {
            activity.setMode(21);
        }

        // With nothing to undo, only the toolbar state is refreshed.
        if (!activity.undoChanges.isEmpty()) {
            ChangeType change = activity.undoChanges.pop();

            if (change == ChangeType.MOTION_AND_TIME_VIEW) {
                // Canvas undo goes through undo2(), which RedoClickListener pairs with
                // motionView.undo().
                activity.motionView.undo2();
                handleTimeLineUndo();
            } else if (change == ChangeType.MOTION_VIEW) {
                activity.motionView.undo2();
            } else if (change == ChangeType.TIME_LINE_VIEW) {
                handleTimeLineUndo();
            }
            
            activity.redoChanges.push(change);
        }
        StudioActivity.updateToolbarState(activity);
    }

    private void handleTimeLineUndo() {
        TimeLineView timelineView = activity.timeLineView;
        
        // The timeline stack is checked on its own, because it can be empty while undoChanges is
        // not.
        if (!timelineView.undoStack.isEmpty()) {
            Pair<StickerItem, ChangeType> pair = timelineView.undoStack.pop();
            Object item = pair.second;

            if (item == ChangeType.DELETE) {
                // Restore deleted item
                ((StickerItem) pair.first).enabled = true;
            } else if (item == ChangeType.SPLIT) {
                ((StickerItem) pair.first).enabled = false;
                // A split uses two entries: the split piece is disabled and sent to redo, and the
                // next undo entry is popped and has redo() called on it.
                timelineView.redoStack.push(pair);
                Pair<StickerItem, ChangeType> newPair = timelineView.undoStack.pop();
                ((StickerItem) newPair.first).redo();
                pair = newPair;
            } else if (item == ChangeType.ADD) {
                // Remove added item
                ((StickerItem) pair.first).enabled = false;
            } else {
                ((StickerItem) pair.first).redo();
                
                // Any other change calls redo() on the item; clips also trigger onTimelineChanged.
                if (pair.first instanceof ClipThumbnailItem) {
                    TrimLineCallback callback = timelineView.trimLineCallback;
                    if (callback != null) {
                        ((StudioTimelineCallback) callback).onTimelineChanged();
                    }
                }
            }

            // Reports the item that was finally handled, which is the second entry after a split.
            TrimLineCallback callback = timelineView.trimLineCallback;
            if (callback != null) {
                ((StudioTimelineCallback) callback).onItemChanged((StickerItem) pair.first);
            }

            // The handled pair goes to the redo stack, and the timeline is redrawn.
            timelineView.redoStack.push(pair);
            timelineView.invalidate();
        }
    }
}
