package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Hides the tool panel and drops the layer selection, leaving the whole picture in view.
 */
public final class EditorClearClick implements View.OnClickListener {
    public final BrushActivity owner;

    public EditorClearClick(BrushActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE, not GONE, so the panel keeps its layout space.
        owner.menuContainer.setVisibility(View.INVISIBLE);
        // Dropping the selection removes its handles, so the whole picture shows.
        owner.drawingView.clearSelection();
    }
}
