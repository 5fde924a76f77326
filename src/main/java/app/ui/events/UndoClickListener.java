package app.ui.events;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

/**
 * Undoes one cut-out step. A bitmap entry swaps the bitmap back in; otherwise the last path is
 * moved to the redo stack.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final CutOutActivity activity;

    public UndoClickListener(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cutView != null && activity.cutView.undoStack.size() > 0) {

            Pair pair = activity.cutView.undoStack.pop();

            if (((Pair) pair.first).second != null) {
                // Redo receives the current bitmap and path so that redo can bring back the state
                // being replaced.
                activity.cutView.redoStack.push(new Pair<>(new Pair<>(null, activity.cutView.currentBitmap), activity.cutView.currentPath));
                activity.cutView.currentBitmap = (Bitmap) ((Pair) pair.first).second;
                activity.cutView.bitmapRestoreCount++;
            } else {
                activity.cutView.redoStack.push(pair);

                activity.cutView.redoPaths.push(activity.cutView.paths.pop());
            }

            // States are popped apart from paths and only when any remain, since not every step
            // records one.
            if (activity.cutView.states.size() > 0)
                activity.cutView.redoStates.push(activity.cutView.states.pop());

            if (activity.cutView.undoStack.isEmpty())
                activity.cutView.undoButton.setEnabled(false);

            activity.cutView.redoButton.setEnabled(true);

            activity.cutView.invalidate();
        }
    }
}
