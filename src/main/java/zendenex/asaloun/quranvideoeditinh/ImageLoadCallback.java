/*
 * Turns a font picked from the font list into a new text layer. It fills a LayerConfig with the
 * font's name as the text, its key as the font, the sample "i" and a starting size. It then picks
 * white or black by sampling the canvas and posts AddImageLayerTask to render and add the layer.
 * Any exception is printed and the pick is dropped.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.adapter.IslamicFontAdapter;

import app.editor.ImageSourceCallback;

import app.drawing.LayerConfig;
import app.drawing.TextStyle;

public final class ImageLoadCallback implements ImageSourceCallback {
    final StudioActivity activity;

    public ImageLoadCallback(StudioActivity activity) {
        this.activity = activity;
    }

    public StudioActivity getStudio() {
        return activity;
    }

    @Override
    public void accept(IslamicFontAdapter.FontItem item) {
        try {
            LayerConfig layer = new LayerConfig();
            layer.text = item.name;
            layer.transform = new TextStyle();
            layer.transform.fontName = item.fontKey;
            layer.transform.text = "i";
            layer.transform.fontSize = 0.3f;
            layer.overridden = true;
            int backgroundColor = activity.motionView.getSelectedTemplate().selectedIndex;
            int pixel;
            // Samples the centre pixel of the canvas copy bitmap; for example, a 1080x1920 copy is
            // read at (540, 960). Without that bitmap, the template's selectedIndex is used as the
            // colour value instead.
            if (activity.motionView.getmCopyBitmap() != null) {
                int centerX = activity.motionView.getmCopyBitmap().getWidth() / 2;
                int centerY = activity.motionView.getmCopyBitmap().getHeight() / 2;
                pixel = activity.motionView.getmCopyBitmap().getPixel(centerX, centerY);
            } else {
                pixel = activity.motionView.getSelectedTemplate().selectedIndex;
            }
            // White text over a darker background, black text otherwise
            if (((pixel >> 16) & 0xFF) <= 235 && backgroundColor != 0xFFFFFF) {
                // For example, pixel 0xFF808080 has red 128, which is at most 235, so it gets
                // white text unless selectedIndex equals 0xFFFFFF.
                layer.transform.setColor("#ffffff");
            } else {
                layer.transform.setColor("#000000");
            }
            activity.motionView.post(new AddImageLayerTask(this, layer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
