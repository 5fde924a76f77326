package app.studio.listeners;

import android.view.View;

import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

public final class AlignVerticalTopListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignVerticalTopListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Layer layer = activity.motionView.getSelectedEntity();
        if (layer == null && activity.timeLineView.getSelectedEntity() != null) {
            layer = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (layer != null) {
            // points[1] is divided by canvasHeight so it is compared with translationY as a
            // fraction of canvas height.
            float yTranslation = (layer.points[1] / layer.canvasHeight) - layer.layer.translationY;
            // This assigns rather than translates, so translationY becomes translationY -
            // points[1] / canvasHeight.
            layer.layer.translationY = -yTranslation;
            activity.motionView.recordAction(layer, ChangeType.TO_VERTICAL_TOP);
            activity.motionView.invalidate();
        }
    }
}
