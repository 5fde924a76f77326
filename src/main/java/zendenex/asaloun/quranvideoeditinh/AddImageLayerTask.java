/*
 * Posted by ImageLoadCallback, this task builds a TextBitmapRenderer from the config, sized to the
 * canvas. It resizes the font when the text is too tall, redraws the bitmap, adds the entity with
 * an offset and registers it as a text layer with the studio.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.drawing.LayerConfig;

import sticker.TextBitmapRenderer;

public final class AddImageLayerTask implements Runnable {
    private final ImageLoadCallback owner;
    private final LayerConfig config;

    public AddImageLayerTask(ImageLoadCallback owner, LayerConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        TextBitmapRenderer renderer = new TextBitmapRenderer(
                config, owner.activity.fontLoader,
                owner.activity.motionView.getmWidth(),
                owner.activity.motionView.getmHeight());
        float height = renderer.measureHeight(config);
        // The limit is half the canvas width. For example, a 1080-wide canvas gives 540, so a
        // measured height of 600 sets the fixed font size, and refreshBitmap then redraws at that
        // size.
        if (height > (float) owner.activity.motionView.getmWidth() * 0.5f)
            ((LayerConfig) renderer.layer).transform.fontSize = 0.081223816f;
        renderer.refreshBitmap();
        owner.activity.motionView.addEntityWithOffset(renderer);
        StudioActivity.addTextLayer(owner.activity, renderer);
    }
}
