/*
 * Reset handler for the brush coloring screen. It dismisses the dialog, drops all strokes and redo
 * strokes, and creates a padded bounding rectangle if none exists. It then resets the undo and
 * redo buttons and returns the view to its untransformed state, animating only when a transform is
 * active.
 */
package app.colorpick;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

public final class TachkilUndoClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct act;

    public final View[] vi;
    public final Dialog[] dia;

    public TachkilUndoClickListener(TachkilBrushColorAct tachkilBrushColorAct, Dialog[] dialog, View[] vi) {
        this.vi = vi;
        this.dia = dialog;
        this.act = tachkilBrushColorAct;
    }

    @Override
    public void onClick(View view) {
        vi[0] = null;
        this.dia[0].dismiss();
        TachkilColorHandView colorHandView = act.colorHandView;
        colorHandView.strokes.clear();
        colorHandView.redoStrokes.clear();
        // The rectangle is built only when it is missing and a base bitmap exists. It adds a
        // margin of half the bitmap's size on every side, so a 200x100 bitmap gives (-100, -50,
        // 300, 150).
        if (!(colorHandView.fullRect != null || colorHandView.baseBitmap == null)) {
            float width = ((float) colorHandView.baseBitmap.getWidth()) * 0.5f;
            float height = ((float) colorHandView.baseBitmap.getHeight()) * 0.5f;
            colorHandView.fullRect = new RectF(-width, -height, ((float) colorHandView.baseBitmap.getWidth()) + width, ((float) colorHandView.baseBitmap.getHeight()) + height);
        }
        colorHandView.undoBtn.setEnabled(true);
        // Redo is disabled because the redo list was just emptied.
        colorHandView.redoBtn.setEnabled(false);
        // animateReset handles a zoomed or moved view; otherwise a redraw is enough to drop the
        // cleared strokes.
        if (colorHandView.isTransformed()) {
            colorHandView.animateReset();
        } else {
            colorHandView.invalidate();
        }
        act.resetZoomButton.setBackgroundResource(R.drawable.btn_oval_undo);
        // The slot is nulled last, after every step that needed the activity state.
        dia[0] = null;
    }
}
