/*
 * Rebuilds a text layer's bitmap on the background thread that onFontApplied starts. It then posts
 * RefreshViewRunnable to the UI thread, so the redraw follows the finished rebuild.
 */
package zendenex.asaloun.quranvideoeditinh;

import sticker.TextBitmapRenderer;

public final class SaveEntityTask implements Runnable {

    public final StudioEditorListener listener;
    public final TextBitmapRenderer textLayer;

    public SaveEntityTask(StudioEditorListener listener, TextBitmapRenderer textLayer) {
        this.listener = listener;
        this.textLayer = textLayer;
    }

    @Override
    public void run() {
        textLayer.refreshBitmap();
        this.listener.activity.runOnUiThread(new RefreshViewRunnable(this));
    }
}
