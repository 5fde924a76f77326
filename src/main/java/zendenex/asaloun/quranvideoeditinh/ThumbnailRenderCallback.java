/*
 * Final callback in the chain that loads the style image, then the background bitmap, then builds
 * the layers. onBuilt adds each layer, choosing addTextLayer for a TextBitmapRenderer and addLayer
 * otherwise, then records it and redraws. onComplete adds noise over a visible background and
 * hides the progress indicator.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.view.View;

import sticker.Layer;
import sticker.TextBitmapRenderer;

import app.colorpick.WidgetBuilder;

public final class ThumbnailRenderCallback implements WidgetBuilder.BuildCallback {
    public final ThumbnailCallback owner;

    @Override
    public final void onComplete() {
        // The view is redrawn here only when noise is added, since it was invalidated when the
        // background bitmap arrived.
        if (this.owner.outer.task.activity.motionView.getSelectedTemplate().background.visible) {
            this.owner.outer.task.activity.motionView.addNoise();
            this.owner.outer.task.activity.motionView.invalidate();
        }
        this.owner.outer.task.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }

    public ThumbnailRenderCallback(final ThumbnailCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onBuilt(final Layer layer) {
        // Layers that arrive after the motion view is gone are ignored.
        if (this.owner.outer.task.activity.motionView != null) {
            if (layer instanceof TextBitmapRenderer) {
                StudioActivity.addTextLayer(this.owner.outer.task.activity, (TextBitmapRenderer)layer);
            }
            else {
                StudioActivity.addLayer(this.owner.outer.task.activity, layer);
            }
            this.owner.outer.task.activity.motionView.recordAddition(layer);
            this.owner.outer.task.activity.motionView.invalidate();
        }
    }
}
