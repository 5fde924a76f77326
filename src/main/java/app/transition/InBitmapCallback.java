/*
 * Stores the loaded bitmap as the fragment's cached in-transition preview, then refreshes the
 * adapter with it and a fresh in-animation list under the "in" key.
 */
package app.transition;

import android.graphics.Bitmap;

import app.colorpick.BitmapLoader;

public final class InBitmapCallback implements BitmapLoader.BitmapCallback {
    public final TransitionFragment fragment;

    public InBitmapCallback(TransitionFragment transitionFragment) {
        this.fragment = transitionFragment;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        this.fragment.inBitmap = bitmap;
        this.fragment.adapter.setData(bitmap, TransitionFragment.getInAnimations(), "in");
    }
}
