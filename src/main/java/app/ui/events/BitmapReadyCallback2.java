/*
 * Takes a bitmap loaded for the cut-out screen and chooses what to do with it. If the cut view
 * reports effects, the bitmap goes to a background ProcessTemplateTask; otherwise masking starts
 * on it directly.
 */
package app.ui.events;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class BitmapReadyCallback2 implements BitmapLoader.BitmapCallback {
    public final CutOutActivity fragment;
    @Override
    public void accept(Bitmap bitmap) {
        if (fragment.cutView.hasEffects())
            fragment.new ProcessTemplateTask().execute(new Bitmap[] { bitmap });
        else
            fragment.startMasking(bitmap);
    }
    public BitmapReadyCallback2(CutOutActivity fragment) {
        this.fragment = fragment;
    }
}
