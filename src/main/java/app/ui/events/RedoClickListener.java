/*
 * Reapplies the most recently undone drawing step in the BrushActivity's DrawingView. Pixel
 * history lives in the view's ActionStack. The redone item's rectangle is first copied from the
 * current drawing bitmap onto the undo list, and then the stored pixels are drawn back. A parallel
 * stroke history also moves its top layer from redoStrokes to strokeHistory. For layers that are
 * not brush strokes, the matching path entry moves from redoStack to undoStack. UndoClickListener2
 * performs the mirror of each move, so the two listeners keep these stacks paired.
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

public final class RedoClickListener implements View.OnClickListener {
    public final BrushActivity editor;

    public RedoClickListener(BrushActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        DrawingView drawingView = editor.drawingView;
        // Without an ActionStack the click throws instead of being ignored.
        if (drawingView.actionStack == null) {
            throw new IllegalStateException("Redo functionality is disable you can enable it by calling setUndoAndRedoEnable(true)");
        }
        // Nothing happens when the redo list is empty or while a stroke is being drawn, so a redo
        // never interleaves with drawing.
        if (!(drawingView.actionStack.redoList.size() == 0)) {
            DrawingPerformer drawingPerformer = drawingView.drawingPerformer;
            if (drawingPerformer == null || !drawingPerformer.isDrawing) {
                ActionStack actionStack = drawingView.actionStack;
                ActionItem item = actionStack.pop(actionStack.redoList);
                // The snapshot size is right minus left by bottom minus top; for example, a rect
                // of (10, 20, 110, 70) copies a 100 by 50 region that starts at (10, 20).
                Rect rect = item.rect;
                // Save the current region for undo before reapplying the redone one
                Bitmap bmp = Bitmap.createBitmap(drawingView.drawingBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                ActionItem actionItem = new ActionItem(bmp, rect);
                ActionStack actionStack2 = drawingView.actionStack;
                actionStack2.getClass();
                Log.d("ActionStack", "Add getAction to undo stack: " + actionItem);
                actionStack2.push(actionStack2.undoList, actionItem);
                drawingView.isUntouched = false;
                Canvas canvas = drawingView.drawingCanvas;
                Bitmap bitmap = item.bitmap;
                Rect rect2 = item.rect;
                // The stored pixels are drawn at the rectangle's top-left corner, so they cover
                // exactly the region that was just copied.
                canvas.drawBitmap(bitmap, rect2.left, rect2.top, drawingView.srcModePaint);
                drawingView.invalidate();

                // Stroke bookkeeping runs only when redoStrokes has an entry, independent of the
                // pixel redo above.
                if (drawingView.redoStrokes.size() > 0) {
                    DrawingLayer layer = drawingView.redoStrokes.pop();

                    // Brush layers move no path entry; other layers pop one only if redoStack is
                    // not empty.
                    if (layer.owner != DrawingView.EffectType.BRUSH && drawingView.redoStack.size() > 0) {
                        final Pair<Pair<Path, Integer>, DrawingView.EffectType> pop = drawingView.redoStack.pop();
                        // Eraser, mosaic and blur paths are re-added to drawingStack with a flag
                        // of false for the eraser and true otherwise; every other type goes only
                        // to undoStack.
                        if (pop.second == DrawingView.EffectType.ERASER || pop.second == DrawingView.EffectType.MOSAIC || pop.second == DrawingView.EffectType.BLUR) {
                            drawingView.drawingStack.add(new Pair<>(new Pair<>(pop.first.first, pop.first.second), pop.second == DrawingView.EffectType.ERASER ? false : true));
                        }
                        drawingView.undoStack.push(pop);
                    }

                    drawingView.strokeHistory.push(layer);
                }
            }
        }
    }
}
