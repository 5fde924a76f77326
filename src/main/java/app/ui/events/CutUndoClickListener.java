package app.ui.events;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;

/**
 * Undo button handler for the cut view; each undo entry is either a bitmap swap or a drawn path.
 */
public final class CutUndoClickListener implements View.OnClickListener {
    public final CutOutActivity editor;

    public CutUndoClickListener(CutOutActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(final View view) {
        CutView cutView = editor.cutView;
        if (cutView != null && cutView.undoStack.size() > 0) {
            Pair pop = cutView.undoStack.pop();
            // A non-null second value in the inner pair marks a bitmap entry rather than a path
            // entry.
            if (((Pair) pop.first).second != null) {
                // The entry holds a previous bitmap: swap it back in
                cutView.redoStack.push(new Pair<>(new Pair<>(null, cutView.currentBitmap), cutView.bitmapTransform));
                cutView.currentBitmap = (Bitmap) ((Pair) pop.first).second;
                cutView.bitmapChangeCount--;
            } else {
                cutView.redoStack.push(pop);
                // Path entries move their path to the redo paths so redo can restore it.
                cutView.redoPaths.push(cutView.paths.pop());
            }
            if (cutView.undoEntries.size() > 0) {
                cutView.redoEntries.push(cutView.undoEntries.pop());
            }
            // The undo button is disabled only when nothing is left; redo is always enabled after
            // an undo.
            if (cutView.undoStack.isEmpty()) {
                cutView.undoButton.setEnabled(false);
            }
            cutView.redoButton.setEnabled(true);
            cutView.invalidate();
        }
    }
}
