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
        if (colorHandView.redoStrokes.size() > 0) {
            Pair<RectF, Paint> pair = colorHandView.redoStrokes.pop();
            colorHandView.strokes.push(pair);
            if (colorHandView.redoStrokes.isEmpty()) {
                // Redo is disabled once its stack is empty, and undo always has the restored
                // stroke.
                colorHandView.redoBtn.setEnabled(false);
            }
            colorHandView.undoBtn.setEnabled(true);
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
