/*
 * Reverts the most recent drawing step in the BrushActivity's DrawingView, mirroring
 * RedoClickListener. Before the popped undo item's saved pixels are painted back, its rectangle is
 * copied from the current bitmap onto the redo list, so a redo can restore what this undo
 * replaces. Stroke bookkeeping moves the top layer from strokeHistory to redoStrokes. For layers
 * that are not brush strokes, it also moves the matching path pair from undoStack to redoStack.
 * Each redo click reverses exactly these moves, and that keeps the stacks aligned.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import app.history.ActionItem;
import app.history.ActionStack;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingPerformer;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;
import app.model.effect.DrawingLayer;

public final class UndoClickListener2 implements View.OnClickListener {
    public final BrushActivity editor;

    public UndoClickListener2(BrushActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        DrawingView drawingView = editor.drawingView;
        // Undo depends on the ActionStack; when it is null the click throws instead of being
        // ignored.
        if (drawingView.actionStack == null) {
            throw new IllegalStateException("Undo functionality is disable you can enable it by calling setUndoAndRedoEnable(true)");
        }
        // An empty undo list, or a stroke still being drawn, makes the click a no-op.
        if (!(drawingView.actionStack.undoList.size() == 0)) {
            DrawingPerformer drawingPerformer = drawingView.drawingPerformer;
            if (drawingPerformer == null || !drawingPerformer.isDrawing) {
                ActionStack actionStack = drawingView.actionStack;
                ActionItem item = actionStack.pop(actionStack.undoList);
                // The copied region is right minus left by bottom minus top; for example, a rect
                // of (0, 0, 40, 30) gives a 40 by 30 snapshot. Bitmap.createBitmap throws
                // IllegalArgumentException if the rectangle extends past the drawing bitmap.
                Rect rect = item.rect;
                int left = rect.left;
                int top = rect.top;
                Bitmap bitmap = drawingView.drawingBitmap;
                int right = rect.right;
                // Save the current region for redo before restoring the previous one
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, left, top, right - left, rect.bottom - top);
                ActionItem actionItem = new ActionItem(createBitmap, rect);
                ActionStack actionStack2 = drawingView.actionStack;
                actionStack2.getClass();
                Log.d("ActionStack", "Add getAction to redo stack: " + actionItem);
                actionStack2.push(actionStack2.redoList, actionItem);
                // The view is marked as touched even though its content is being reverted.
                drawingView.isUntouched = false;
                Canvas canvas = drawingView.drawingCanvas;
                Bitmap bitmap2 = item.bitmap;
                Rect rect2 = item.rect;
                canvas.drawBitmap(bitmap2, rect2.left, rect2.top, drawingView.srcModePaint);
                drawingView.invalidate();
                // Stroke bookkeeping runs only when strokeHistory has a layer, independent of the
                // pixel restore above.
                if (drawingView.strokeHistory.size() > 0) {
                    DrawingLayer layer = drawingView.strokeHistory.pop();

                    // Brush layers move no path pair; other layers pop one only if undoStack is
                    // not empty.
                    if (layer.owner != DrawingView.EffectType.BRUSH && drawingView.undoStack.size() > 0) {
                        final Pair<Pair<Path, Integer>, DrawingView.EffectType> peek = drawingView.undoStack.pop();
                        // Redo adds eraser, mosaic and blur entries to drawingStack, so undo drops
                        // its last entry; the size check leaves an empty list untouched.
                        if (peek.second == DrawingView.EffectType.ERASER || peek.second == DrawingView.EffectType.MOSAIC || peek.second == DrawingView.EffectType.BLUR) {
                            if (drawingView.drawingStack.size() > 0) {
                                drawingView.drawingStack.remove(drawingView.drawingStack.size() - 1);
                            }
                        }
                        // The pair goes to redoStack whatever its effect type, so a later redo can
                        // pop it back.
                        drawingView.redoStack.push(peek);
                    }
                    // The layer is pushed even when no path pair moved, keeping redoStrokes in
                    // step with strokeHistory.
                    drawingView.redoStrokes.push(layer);
                }
            }
        }
    }
}
