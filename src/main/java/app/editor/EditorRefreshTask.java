/*
 * Pushes an opacity value into the item held by an OpacityFragment2 host, rebuilds or invalidates
 * the cached bitmaps that item's type keeps, then posts the host callback's onClose. Only that
 * final notification is moved to the main Looper, so the rebuild steps run on whichever thread
 * calls run().
 */
package app.editor;

import android.os.Handler;
import android.os.Looper;

import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

/**
 * Applies the opacity to the edited item, refreshes it and notifies the callback on the UI thread.
 */
public final class EditorRefreshTask implements Runnable {

        public final OpacityFragment2 host;
        public final int value;

        public EditorRefreshTask(OpacityFragment2 host, int value) {
            this.host = host;
            this.value = value;
        }

        @Override
        public void run() {
            // These are separate ifs, not else-ifs, so an item matching several types gets each
            // refresh; only a BitmapSticker receives the alpha value.
            if (host.item instanceof BitmapSticker) {
                ((BitmapSticker) host.item).fillConfig.alpha = value;
                ((BitmapSticker) host.item).rebuildBitmaps();
            }
            if (host.item instanceof BitmapLayer) {
                ((BitmapLayer) host.item).rebuildBitmap();
            }
            if (host.item instanceof TextBitmapRenderer) {
                ((TextBitmapRenderer) host.item).invalidateBitmap();
            }
            if (host.item instanceof TextSticker) {
                ((TextSticker) host.item).clearBitmap();
            }

            new Handler(Looper.getMainLooper()).post(() -> host.callback.onClose());
        }
    }
