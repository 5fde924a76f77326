package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Select tool icon: touches pick, move, scale and turn the template layers instead of drawing.
 */
public final class SelectToolClick implements View.OnClickListener {
    public final BrushActivity owner;

    public SelectToolClick(BrushActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Select has no panel, so a repeat tap does nothing.
        if (owner.selectedToolId == R.id.icon_select) {
            return;
        }
        BrushActivity.deselectTool(owner);
        owner.selectIcon.setSelected(true);
        owner.selectIcon.setColorFilter(-15436826);
        owner.selectedToolId = R.id.icon_select;
        // Unlike the other tools, the selection is not cleared here, so a picked layer stays
        // picked.
        owner.drawingView.setSelectMode(true);
    }
}
