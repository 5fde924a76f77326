/*
 * Stores the loaded bitmap as the fragment's cached out-transition preview, then refreshes the
 * adapter with it and a fresh out-animation list under the "out" key.
 */
package app.transition;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class OutBitmapCallback implements BitmapLoader.BitmapCallback {
    public final TransitionFragment fragment;

    public OutBitmapCallback(TransitionFragment transitionFragment) {
        this.fragment = transitionFragment;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        this.fragment.outBitmap = bitmap;
        this.fragment.adapter.setData(bitmap, TransitionFragment.getOutAnimations(), "out");
    }
}
