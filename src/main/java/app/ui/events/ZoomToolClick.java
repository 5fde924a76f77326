package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Zoom tool icon: one finger pans and two fingers zoom the picture; nothing is drawn.
 */
public final class ZoomToolClick implements View.OnClickListener {
    public final BrushActivity owner;

    public ZoomToolClick(BrushActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.selectedToolId == R.id.icon_zoom) {
            // Zoom has no panel, so a repeat tap does nothing.
            return;
        }
        owner.drawingView.clearSelection();
        BrushActivity.deselectTool(owner);
        owner.zoomIcon.setSelected(true);
        owner.zoomIcon.setColorFilter(-15436826);
        owner.selectedToolId = R.id.icon_zoom;
        // While pan mode is on, touches pan and zoom instead of drawing.
        owner.drawingView.panMode = true;
    }
}
