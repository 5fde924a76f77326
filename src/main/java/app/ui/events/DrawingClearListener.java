/*
 * Clears the brush screen's drawing and eases the image back to a centred fit. An untouched canvas
 * in brush mode is left as it is. Otherwise the stroke, undo, redo and drawing stacks are emptied
 * and the canvas is erased to transparent. The fit animation runs after a clear, or whenever the
 * view is zoomed.
 */
package app.ui.events;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

public final class DrawingClearListener implements View.OnClickListener {
    public final BrushActivity host;

    public DrawingClearListener(BrushActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DrawingView dv = host.drawingView;
        boolean fromStartState;
        if (dv.isUntouched && dv.effect == DrawingView.EffectType.BRUSH) {
            fromStartState = false;
        } else {
            // Every history list is emptied together, so undo and redo cannot bring back strokes
            // from before the clear.
            dv.strokeHistory.clear();
            dv.redoStrokes.clear();
            dv.undoStack.clear();
            dv.redoStack.clear();
            dv.drawingStack.clear();
            dv.clearUndoHistory();
            dv.drawingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            dv.invalidate();
            dv.isUntouched = true;
            fromStartState = true;
        }

        // Animate the image back to fit on screen after a clear or when it is zoomed
        if (fromStartState || host.drawingView.getScaleFactor() != 1.0f) {
            DrawingView drawingZise = host.drawingView;
            float toScale = drawingZise.fitScale(drawingZise.drawingBitmap.getWidth(), drawingZise.drawingBitmap.getHeight());
            // Centres the scaled bitmap: for a view 1080 wide and a bitmap 2000 wide fitted at
            // 0.5, the offset is (1080 - 1000) / 2 = 40.
            float toTx = (drawingZise.getWidth() - drawingZise.drawingBitmap.getWidth() * toScale) / 2.0f;
            float toTy = (drawingZise.getHeight() - drawingZise.drawingBitmap.getHeight() * toScale) / 2.0f;
            // ObjectAnimator sets these properties by name through matching setters on
            // DrawingView, so renaming a setter breaks the animation.
            ObjectAnimator a = ObjectAnimator.ofFloat(drawingZise, "scaleFactor", drawingZise.scaleFactor, toScale);
            ObjectAnimator b = ObjectAnimator.ofFloat(drawingZise, "drawingTranslationX", drawingZise.translateX, toTx);
            ObjectAnimator c = ObjectAnimator.ofFloat(drawingZise, "drawingTranslationY", drawingZise.translateY, toTy);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(a, b, c);
            set.start();
            host.undoButton.setEnabled(true);
            host.redoButton.setEnabled(false);
        }
    }
}
