/*
 * Moves the selected layer left by the fraction points[0]/canvasWidth. It records the action with
 * ChangeType.TO_HORIZONTAL_LEFT and redraws the motion view. A click with nothing selected does
 * nothing.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import history.ChangeType;
import sticker.Layer;

public final class AlignLeftClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignLeftClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Layer selectedItem = activity.motionView.getSelectedEntity();

        // The canvas selection wins. The timeline's selected entity is used only when the motion
        // view has none.
        if (selectedItem == null && activity.timeLineView.getSelectedEntity() != null) {
            selectedItem = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (selectedItem != null) {
            // This reduces to translationX - points[0]/canvasWidth. For example, translationX 0.3,
            // points[0] 200 and canvasWidth 1000 give 0.3 - 0.2 = 0.1.
            selectedItem.layer.translationX = -((selectedItem.points[0] / selectedItem.canvasWidth) - selectedItem.layer.translationX);
            
            activity.motionView.recordAction(selectedItem, ChangeType.TO_HORIZONTAL_LEFT);
            
            activity.motionView.invalidate();
        }
    }
}
