package app.studio.listeners;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import app.drawing.LayerConfig;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

public final class AlignVerticalCenterListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignVerticalCenterListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Layer layer = activity.canvasView.getSelectedEntity();
        if (layer == null && activity.timeline.getSelectedEntity() != null) {
            layer = activity.timeline.getSelectedEntity().getContent();
        }

        if (layer != null) {
            PointF center = layer.getCenter();
            LayerConfig config = layer.config;
            config.translate(0.0F, (layer.height * 0.5F - center.y) / layer.height);
            activity.canvasView.alignEntity(layer, ChangeType.TO_VERTICAL_CENTER);
            activity.canvasView.invalidate();
        }
    }
}
