package app.studio.listeners;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import app.drawing.LayerConfig;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

public final class AlignHorizontalCenterListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignHorizontalCenterListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Layer layer = activity.canvasView.getSelectedEntity();
        if (layer == null && activity.timeline.getSelectedEntity() != null) {
            layer = activity.timeline.getSelectedEntity().getContent();
        }

        if (layer != null) {
            PointF center = layer.getCenter();
            LayerConfig config = layer.config;
            config.translate(((0.5F * layer.width) - center.x) / layer.width, 0.0F);
            activity.canvasView.alignEntity(layer, ChangeType.TO_HORIZONTAL_CENTER);
            activity.canvasView.invalidate();
        }
    }
}
