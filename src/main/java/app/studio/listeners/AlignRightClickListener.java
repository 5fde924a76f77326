/*
 * Sends the selected layer to the right edge through Layer.moveToRightEdge. It records the action
 * with ChangeType.TO_HORIZONTAL_RIGHT and redraws. With no selection it does nothing.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import history.ChangeType;
import sticker.Layer;

public final class AlignRightClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignRightClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Layer selectedItem = activity.motionView.getSelectedEntity();

        // The timeline's selected entity is used only when the motion view has no selection.
        if (selectedItem == null && activity.timeLineView.getSelectedEntity() != null) {
            selectedItem = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (selectedItem != null) {
            selectedItem.moveToRightEdge();
            
            activity.motionView.recordAction(selectedItem, ChangeType.TO_HORIZONTAL_RIGHT);
            
            activity.motionView.invalidate();
        }
    }
}
