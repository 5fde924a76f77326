/*
 * On each pre-draw pass, reads the rotation of fab.q and, only when it differs from the cached
 * fab.j, stores it and calls fab.m(); returning true never cancels the draw.
 */
package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public final class FabRotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final FloatingActionButtonImpl fab;

    @Override
    public final boolean onPreDraw() {
        FloatingActionButtonImpl fab = this.fab;
        float rotation = fab.q.getRotation();
        if (fab.j != rotation) {
            fab.j = rotation;
            fab.m();
        }
        return true;
    }

    public FabRotationListener(FloatingActionButtonImpl fab) {
        this.fab = fab;
    }
}
