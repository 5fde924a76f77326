/*
 * Receives a loaded bitmap and routes it on the owner: when the cut view has effects, a new
 * ProcessTemplateTask runs on the bitmap; otherwise masking starts on it directly.
 */
package app.ui.events;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class BitmapLoadedCallback implements BitmapLoader.BitmapCallback { private final CutOutActivity owner;

    public BitmapLoadedCallback(CutOutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        if (owner.cutView.hasEffects()) {
            owner.new ProcessTemplateTask().execute(bitmap);
        } else {
            owner.startMasking(bitmap);
        }
    }
}
