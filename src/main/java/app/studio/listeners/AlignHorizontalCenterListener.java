package app.studio.listeners;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import app.drawing.LayerConfig;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

/**
 * Moves the selected layer so its center sits on the canvas's horizontal midline. The vertical
 * position is unchanged.
 */
public final class AlignHorizontalCenterListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignHorizontalCenterListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The canvas selection wins. The timeline selection's content is used only when the canvas
        // has nothing selected.
        Layer layer = activity.motionView.getSelectedEntity();
        if (layer == null && activity.timeLineView.getSelectedEntity() != null) {
            layer = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (layer != null) {
            PointF center = layer.getCenter();
            app.drawing.Layer config = layer.layer;
            // The offset is a fraction of canvas width. With width 1000 and center x 300 it is
            // (500 - 300) / 1000 = 0.2.
            config.translate(((0.5F * layer.canvasWidth) - center.x) / layer.canvasWidth, 0.0F);
            activity.motionView.recordAction(layer, ChangeType.TO_HORIZONTAL_CENTER);
            activity.motionView.invalidate();
        }
    }
}
