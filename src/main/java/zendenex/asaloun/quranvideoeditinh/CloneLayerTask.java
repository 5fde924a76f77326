/*
 * For a text layer, builds a second layer from a copied config and copied bitmaps, sets the given
 * translation on it and hands it to focusEntity. In every case it then notifies the activity's
 * entity listener.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import app.drawing.TextLayer;

import sticker.Layer;

/**
 * Duplicates a text layer with its own bitmaps and config, offset by the given translation.
 */
public final class CloneLayerTask implements Runnable {
    public final StudioTextStyleListener listener;
    public final Layer layer;
    public final float offsetX;
    public final float offsetY;

    public CloneLayerTask(final StudioTextStyleListener listener, final Layer layer, final float offsetX, final float offsetY) {
        this.listener = listener;
        this.layer = layer;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        if (this.layer instanceof sticker.TextLayer) {
            final sticker.TextLayer source = (sticker.TextLayer) this.layer;
            final Bitmap bitmap = source.bitmap;
            Bitmap copy;
            // The bitmap is copied into a new mutable ARGB_8888 bitmap so edits to the clone leave
            // the source's pixels untouched; a null source bitmap gives null.
            if (bitmap != null) {
                copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            else {
                copy = null;
            }
            final TextLayer config = ((TextLayer) source.layer).copy();
            sticker.TextLayer entity;
            // Without a bitmap, the four-argument constructor is used; otherwise the copy is
            // passed in.
            if (copy == null) {
                entity = new sticker.TextLayer(config, source.canvasWidth, source.canvasHeight, source.fontLoader);
            }
            else {
                entity = new sticker.TextLayer(config, source.canvasWidth, source.canvasHeight, source.fontLoader, copy);
            }
            final Bitmap spareBitmap = source.spareBitmap;
            entity.spareBitmap = spareBitmap != null ? spareBitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
            // refresh runs after the spare bitmap is set and before the translation fields are
            // assigned.
            entity.refresh();
            ((TextLayer) entity.layer).translationX = offsetX;
            ((TextLayer) entity.layer).translationY = offsetY;
            listener.activity.motionView.focusEntity(entity);
        }
        // Runs for other layers too, so the open panel always follows the current selection.
        listener.activity.entityListener.onSelectionChanged(true);
    }
}
