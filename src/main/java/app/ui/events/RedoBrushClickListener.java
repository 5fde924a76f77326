package app.ui.events;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/**
 * Moves the most recently undone stroke back onto the undo stack and redraws; a click with an
 * empty redo stack does nothing.
 */
public final class RedoBrushClickListener implements View.OnClickListener {

    public final TachkilBrushColorAct activity;

    @Override
    public final void onClick(View view) {
        TachkilColorHandView colorHandView = this.activity.colorHandView;
        if (colorHandView.redoStack.size() > 0) {
            Pair<RectF, Paint> pair = colorHandView.redoStack.pop();
            colorHandView.undoStack.push(pair);
            if (colorHandView.redoStack.isEmpty()) {
                // Redo is disabled once its stack is empty, and undo always has the restored
                // stroke.
                colorHandView.redoButton.setEnabled(false);
            }
            colorHandView.undoButton.setEnabled(true);
            colorHandView.invalidate();
        }
    }

    public RedoBrushClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}

// Annotate1=  Implements the click listener for the "Redo Brush" button.
// When the button is clicked, it pops the top element from the redo stack, and adds it to the
// undo stack, so the redone stroke can be undone again.
