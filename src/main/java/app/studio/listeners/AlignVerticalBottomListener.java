package app.studio.listeners;

import android.view.View;

import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

/**
 * Uses the same selection rule as the other align listeners and does nothing when neither view has
 * a selection.
 */
public final class AlignVerticalBottomListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignVerticalBottomListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Layer layer = activity.motionView.getSelectedEntity();
        if (layer == null && activity.timeLineView.getSelectedEntity() != null) {
            layer = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (layer != null) {
            layer.moveToBottomEdge();
            // Recorded under TO_VERTICAL_BOTTOM after the move, then the canvas is redrawn.
            activity.motionView.recordAction(layer, ChangeType.TO_VERTICAL_BOTTOM);
            activity.motionView.invalidate();
        }
    }
}
