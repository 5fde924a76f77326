package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Brush tool icon: switches back to the last drawing brush and shows the brush panel; a second tap on the active tool hides or shows the panel.
 */
public final class BrushToolClick implements View.OnClickListener {
    public final BrushActivity owner;

    public BrushToolClick(BrushActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // When the brush is already active, the tap only toggles the panel. INVISIBLE keeps its
        // layout space.
        if (owner.selectedToolId == R.id.icon_brush) {
            owner.menuContainer.setVisibility(owner.menuContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            return;
        }
        // The old tool is deselected before this icon is marked, so only one icon shows as
        // selected.
        owner.drawingView.clearSelection();
        BrushActivity.deselectTool(owner);
        owner.brushIcon.setSelected(true);
        owner.brushIcon.setColorFilter(-15436826);
        owner.selectedToolId = R.id.icon_brush;
        // brushCallback may not be set yet. In that case the brush is not applied, but the tool
        // still switches.
        if (owner.brushCallback != null) {
            owner.brushCallback.applyBrush(owner.currentBrush);
        }
        owner.menuContainer.setVisibility(View.VISIBLE);
    }
}
