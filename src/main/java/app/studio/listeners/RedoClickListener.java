/*
 * Redoes the most recent undone change. It pops a change type from activity.redoChanges and
 * replays it on the canvas, on the timeline, or on both. The type is then pushed onto undoChanges,
 * so UndoClickListener can reverse it. Timeline entries move from the timeline redo stack to its
 * undo stack, with extra handling for split, add and clip edits.
 */
package app.studio.listeners;

import android.util.Pair;
import android.view.View;

import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import app.sticker.UriImageItem;
import history.ChangeType;
import app.editor.LayerFragment;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTimelineCallback;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView.TrimLineCallback;

public final class RedoClickListener implements View.OnClickListener {
    private final StudioActivity activity;

    public RedoClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // While the layer fragment is open, the studio returns to mode 21 before redoing.
        if (LayerFragment.instance != null) {
            activity.setMode(21);
        }

        // With nothing to redo, only the toolbar state is refreshed.
        if (!activity.redoChanges.isEmpty()) {
            ChangeType change = activity.redoChanges.pop();

            if (change == ChangeType.MOTION_AND_TIME_VIEW) {
                // Canvas redo goes through motionView.undo(), the counterpart of the undo2() call
                // in UndoClickListener.
                activity.motionView.undo();
                handleTimeLineRedo();
            } else if (change == ChangeType.MOTION_VIEW) {
                activity.motionView.undo();
            } else if (change == ChangeType.TIME_LINE_VIEW) {
                handleTimeLineRedo();
            }

            // The same type goes back on the undo history, so undo reverses exactly what was
            // redone.
            activity.undoChanges.push(change);
        }
        StudioActivity.updateToolbarState(activity);
    }

    private void handleTimeLineRedo() {
        TimeLineView timelineView = activity.timeLineView;

        // The timeline keeps its own stacks, which can be empty even when redoChanges is not.
        if (!timelineView.redoStack.isEmpty()) {
            Pair<StickerItem, ChangeType> pair = timelineView.redoStack.pop();
            Object item = pair.second;

            // Redoing a delete disables the item again.
            if (item == ChangeType.DELETE) {
                ((StickerItem) pair.first).enabled = false;
            } else if (item == ChangeType.SPLIT) {
                ((StickerItem) pair.first).undo();
                // A split uses two entries: the split entry goes straight to the undo stack, and
                // the entry below it is enabled and pushed at the end.
                timelineView.undoStack.push(pair);
                Pair<StickerItem, ChangeType> newPair = timelineView.redoStack.pop();
                ((StickerItem) newPair.first).enabled = true;
                pair = newPair;
            } else if (item == ChangeType.ADD) {
                ((StickerItem) pair.first).enabled = true;

                // For a re-added clip, the seek view and cursor are shown and the times are
                // refreshed. This is skipped once export has nulled trimLineCallback.
                if (pair.first instanceof ClipThumbnailItem) {
                    if (timelineView.trimLineCallback != null) {
                         ClipThumbnailItem item2 = (ClipThumbnailItem) pair.first;
                         activity.seekView.setVisibility(View.VISIBLE);
                         if (!item2.enabled2) {
                             activity.cursorView.setVisibility(View.VISIBLE);
                             // The cursor lands at the timeline's draw start plus the clip's left
                             // edge plus the cursor padding.
                             float startX = activity.timeLineView.getStartDraw() + item2.bounds.left;
                             activity.cursorView.setX(activity.timeLineView.getPaddingCursur() + startX);
                         }
                         activity.timeLineView.updateTimes();
                         // The seek bar is rebuilt for the new total time and positioned at 0.
                         activity.updateSeekBar(activity.timeLineView.getMaxTime(), 0);
                    }
                } else if (pair.first instanceof UriImageItem) {
                    if (timelineView.trimLineCallback != null) {
                         activity.timeLineView.updateTimes();
                         activity.updateSeekBar(activity.timeLineView.getMaxTime(), 0);
                    }
                }

            } else {
                ((StickerItem) pair.first).undo();
                ((StickerItem) pair.first).enabled = true;
                // After undo() and enabling, a clip edit notifies the callback so the timeline can
                // react to the changed clip.
                if (pair.first instanceof ClipThumbnailItem) {
                     TrimLineCallback callback = timelineView.trimLineCallback;
                     if (callback != null) {
                         ((StudioTimelineCallback) callback).onTimelineChanged();
                     }
                }
            }
             
            // Every branch ends with the handled entry on the undo stack, followed by a redraw.
            timelineView.undoStack.push(pair);
            timelineView.invalidate();
        }
    }
}
