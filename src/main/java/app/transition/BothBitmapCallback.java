/*
 * Receives the bitmap for the combined transition tab and caches it on the fragment, so later
 * visits to that tab skip loading. It then hands the bitmap to the fragment's adapter with the two
 * rotation entries under the "both" key.
 */
package app.transition;

import android.graphics.Bitmap;

import java.util.ArrayList;

import app.colorpick.BitmapLoader;

import animation2.AnimationListAdapter;

public final class BothBitmapCallback implements BitmapLoader.BitmapCallback {
    public final TransitionFragment fragment;

    public BothBitmapCallback(TransitionFragment transitionFragment) {
        this.fragment = transitionFragment;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        TransitionFragment transitionFragment = this.fragment;
        transitionFragment.bothBitmap = bitmap;
        AnimationListAdapter animationListAdapter = transitionFragment.adapter;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new AnimationListAdapter.AnimationEntry("rotate_l"));
        arrayList.add(new AnimationListAdapter.AnimationEntry("rotate_r"));
        animationListAdapter.setData(bitmap, arrayList, "both");
    }
}
