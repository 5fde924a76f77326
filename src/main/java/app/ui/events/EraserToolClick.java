/*
 * Eraser icon handler, built like the brush tool's: a tap on the active eraser only toggles the
 * panel between visible and invisible; otherwise the selection is cleared, other icons are reset,
 * the eraser icon is marked and tinted, and the panel is shown.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Eraser tool icon: strokes now clear the drawing, with the eraser preset.
 */
public final class EraserToolClick implements View.OnClickListener {
    public final BrushActivity owner;

    public EraserToolClick(BrushActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.selectedToolId == R.id.icon_eraser) {
            owner.menuContainer.setVisibility(owner.menuContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            return;
        }
        owner.drawingView.clearSelection();
        BrushActivity.deselectTool(owner);
        owner.eraserIcon.setSelected(true);
        owner.eraserIcon.setColorFilter(-15436826);
        owner.selectedToolId = R.id.icon_eraser;
        // brushCallback may be null, and then only the icon state changes.
        if (owner.brushCallback != null) {
            owner.brushCallback.applyBrush(owner.eraserBrush);
        }
        owner.menuContainer.setVisibility(View.VISIBLE);
    }
}
