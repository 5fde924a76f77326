package app.ui.events;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/**
 * Moves the newest brush stroke from the undo stack to the redo stack and redraws.
 */
public final class UndoBrushClickListener implements View.OnClickListener {

    public final TachkilBrushColorAct activity;

    @Override
    public final void onClick(View view) {
        TachkilColorHandView colorHandView = this.activity.colorHandView;
        // With an empty undo stack a click does nothing, so pop is never called on an empty stack.
        if (colorHandView.strokes.size() > 0) {
            Pair<RectF, Paint> pair = colorHandView.strokes.pop();
            colorHandView.redoStrokes.push(pair);
            if (colorHandView.strokes.isEmpty()) {
                // The undo button stays enabled while strokes remain, and is disabled once the
                // last one is undone.
                colorHandView.undoBtn.setEnabled(false);
            }
            // Redo always has at least the stroke just moved, so it is enabled here.
            colorHandView.redoBtn.setEnabled(true);
            // Redraw so the removed stroke disappears from the view.
            colorHandView.invalidate();
        }
    }

    public UndoBrushClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}

// Annotate1=  Implements the click listener for the "Undo Brush" button.
// When the button is clicked, it pops the top element from the undo stack and adds it to the
// redo stack, so the undone stroke can be redone.

// Annotate3= The UndoBrushClickListener class is an implementation of the View.OnClickListener
// interface and is used to handle the onClick() event when the user clicks on the undo brush button
// in the user interface. In this class, the onClick() method is used to check if the undo stack
// contains any brush strokes. If so, the last brush stroke is popped from the stack and pushed to the
// redo stack. If the undo stack is empty, the undo brush button is disabled. The method then sets the
// redo brush button to be enabled and invalidates the view to reflect the changes.

// Annotate4= The code defines a class called UndoBrushClickListener that implements the interface
// View.OnClickListener. When a user clicks on a view, the onClick event is triggered and the onClick
// method is called. In this method, the code removes the last action from the undo stack and pushes
// it onto the redo stack. If the undo stack is empty, the undo button is disabled. The redo button is
// also enabled.
