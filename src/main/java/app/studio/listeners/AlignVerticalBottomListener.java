package app.studio.listeners;

import android.view.View;

import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

public final class AlignVerticalBottomListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignVerticalBottomListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Layer layer = activity.canvasView.getSelectedEntity();
        if (layer == null && activity.timeline.getSelectedEntity() != null) {
            layer = activity.timeline.getSelectedEntity().getContent();
        }

        if (layer != null) {
            layer.updateBounds();
            activity.canvasView.alignEntity(layer, ChangeType.TO_VERTICAL_BOTTOM);
            activity.canvasView.invalidate();
        }
    }
}
