/*
 * Build callback for the background value -3 after the style image loads. onBuilt adds each layer
 * through addTextLayer or addLayer, records it and redraws the view. onComplete adds noise over a
 * visible background before hiding the progress indicator.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.view.View;

import sticker.Layer;
import sticker.TextBitmapRenderer;

import app.colorpick.WidgetBuilder;

public final class RenderDoneCallback implements WidgetBuilder.BuildCallback {
    public final BitmapLoadedCallback outer;

    @Override
    public final void onComplete() {
        if (this.outer.task.activity.motionView.getSelectedTemplate().background.visible) {
            this.outer.task.activity.motionView.addNoise();
            this.outer.task.activity.motionView.invalidate();
        }
        this.outer.task.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }

    public RenderDoneCallback(final BitmapLoadedCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onBuilt(final Layer layer) {
        // Layers built after the motion view is gone are ignored.
        if (this.outer.task.activity.motionView != null) {
            if (layer instanceof TextBitmapRenderer) {
                StudioActivity.addTextLayer(this.outer.task.activity, (TextBitmapRenderer)layer);
            }
            else {
                StudioActivity.addLayer(this.outer.task.activity, layer);
            }
            this.outer.task.activity.motionView.recordAddition(layer);
            this.outer.task.activity.motionView.invalidate();
        }
    }
}
