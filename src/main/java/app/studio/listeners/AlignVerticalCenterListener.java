package app.studio.listeners;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import app.drawing.LayerConfig;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.Layer;

/**
 * Moves the selected layer so its center sits on the canvas's vertical midline. The horizontal
 * position is unchanged.
 */
public final class AlignVerticalCenterListener implements View.OnClickListener {
    public final StudioActivity activity;

    public AlignVerticalCenterListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The canvas selection wins. The timeline selection's content is used only when the canvas
        // has nothing selected.
        Layer layer = activity.motionView.getSelectedEntity();
        if (layer == null && activity.timeLineView.getSelectedEntity() != null) {
            layer = activity.timeLineView.getSelectedEntity().getContent();
        }

        if (layer != null) {
            PointF center = layer.getCenter();
            app.drawing.Layer config = layer.layer;
            // The offset is a fraction of canvas height. With height 800 and center y 600 it is
            // (400 - 600) / 800 = -0.25.
            config.translate(0.0F, (layer.canvasHeight * 0.5F - center.y) / layer.canvasHeight);
            activity.motionView.recordAction(layer, ChangeType.TO_VERTICAL_CENTER);
            activity.motionView.invalidate();
        }
    }
}
