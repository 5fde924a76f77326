/*
 * Undoes the latest cut in the activity's CutView by popping its cuts stack and moving the
 * matching state onto the redo stacks, then updates the undo and redo buttons and redraws.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;

public final class CutUndoClickListener implements View.OnClickListener {
    public final CutOutActivity editor;

    public CutUndoClickListener(CutOutActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(final View view) {
        CutView cutView = editor.cutView;
        // A missing view or an empty cut history makes the click a no-op.
        if (cutView != null && cutView.cuts.size() > 0) {
            Pair pop = cutView.cuts.pop();
            // An entry whose inner pair holds no bitmap is an ordinary cut: it moves to redoCuts
            // unchanged, and the last done item moves to unDoneItemCuts with it.
            if (((Pair) pop.first).second != null) {
                // The entry holds a previous bitmap: swap it back in
                cutView.redoCuts.push(new Pair<>(new Pair<>(null, cutView.imageBitmap), cutView.stroke));
                cutView.imageBitmap = (Bitmap) ((Pair) pop.first).second;
                cutView.autoCount--;
            } else {
                cutView.redoCuts.push(pop);
                cutView.unDoneItemCuts.push(cutView.doneItemCuts.pop());
            }
            if (cutView.actionStack.size() > 0) {
                cutView.redoActionStack.push(cutView.actionStack.pop());
            }
            // Undo is disabled only once the history is empty; redo is always enabled because an
            // entry was just pushed.
            if (cutView.cuts.isEmpty()) {
                cutView.undoButton.setEnabled(false);
            }
            cutView.redoButton.setEnabled(true);
            cutView.invalidate();
        }
    }
}
