/*
 * Posted by TextChangeListener when a LayerConfig model is added. It marks Arabic text as mirrored
 * and builds a TextBitmapRenderer for the canvas, then shrinks the font until the text fits.
 * Finally it redraws the bitmap, adds the entity, registers it as a text layer and switches the
 * activity to mode 34.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import app.colorpick.StudioUtils;

import app.drawing.LayerConfig;

import sticker.TextBitmapRenderer;

public final class PlaceStickerTask implements Runnable {
    private final TextChangeListener owner;
    private final LayerConfig config;

    public PlaceStickerTask(TextChangeListener owner, LayerConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        if (StudioUtils.containsArabic(config.text))
            config.mirrored = true;
        TextBitmapRenderer renderer = new TextBitmapRenderer(config,
                owner.activity.motionView.getmWidth(),
                owner.activity.motionView.getmHeight(),
                owner.activity.fontLoader,
                (Drawable) null
        );
        Point point = renderer.measureSize(config);
        int width = point.x;
        int height = point.y;
        int maxSize = (int) ((float) Math.min(
                owner.activity.motionView.getmWidth(),
                owner.activity.motionView.getmHeight()) * 0.85f);
        // The loop stops once both sides fit within 85% of the shorter canvas side, or when
        // decreaseFontSize returns false. For example, 1080x1920 gives a limit of 918, so text
        // 1000 wide keeps shrinking.
        while ((width > maxSize || height > maxSize) && ((LayerConfig) renderer.layer).transform.decreaseFontSize()) {
            Point updatedSize = renderer.measureSize(config);
            width = updatedSize.x;
            height = updatedSize.y;
        }
        renderer.refreshBitmap();
        owner.activity.motionView.addEntity(renderer);
        StudioActivity.addTextLayer(owner.activity, renderer);
        owner.activity.setMode(34);
    }
}
