/*
 * On click, it takes the latest entry off the cut view's redo stack and moves it back onto the
 * cuts stack, then moves the matching action across and updates the buttons.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

public final class UndoClickListener implements View.OnClickListener {
    public final CutOutActivity activity;

    public UndoClickListener(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cutView != null && activity.cutView.redoCuts.size() > 0) {

            Pair pair = activity.cutView.redoCuts.pop();

            // A non-null bitmap inside the entry marks a whole-image change: the current image and
            // stroke are pushed instead, the stored bitmap becomes the image and autoCount grows.
            // Otherwise the entry itself goes back on cuts, and one item cut moves from undone to
            // done.
            if (((Pair) pair.first).second != null) {
                activity.cutView.cuts.push(new Pair<>(new Pair<>(null, activity.cutView.imageBitmap), activity.cutView.stroke));
                activity.cutView.imageBitmap = (Bitmap) ((Pair) pair.first).second;
                activity.cutView.autoCount++;
            } else {
                activity.cutView.cuts.push(pair);

                activity.cutView.doneItemCuts.push(activity.cutView.unDoneItemCuts.pop());
            }

            if (activity.cutView.redoActionStack.size() > 0)
                activity.cutView.actionStack.push(activity.cutView.redoActionStack.pop());

            // The redo button is disabled once its stack is empty; undo is always enabled after a
            // move.
            if (activity.cutView.redoCuts.isEmpty())
                activity.cutView.redoButton.setEnabled(false);

            activity.cutView.undoButton.setEnabled(true);

            activity.cutView.invalidate();
        }
    }
}
