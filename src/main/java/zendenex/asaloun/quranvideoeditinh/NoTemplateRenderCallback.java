/*
 * Build callback for the style-image path when the project has no background. Each built layer
 * goes to addTextLayer when it is a TextBitmapRenderer and to addLayer otherwise, and is then
 * recorded and redrawn.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.view.View;

import sticker.Layer;
import sticker.TextBitmapRenderer;

import app.colorpick.WidgetBuilder;

public final class NoTemplateRenderCallback implements WidgetBuilder.BuildCallback {
    public final BitmapLoadedCallback outer;

    public NoTemplateRenderCallback(final BitmapLoadedCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onComplete() {
        // This only hides the progress indicator; no noise is added on this path.
        this.outer.task.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }

    @Override
    public final void onBuilt(final Layer layer) {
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
