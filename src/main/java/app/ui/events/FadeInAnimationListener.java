/*
 * Fixes the view's final state: when the fade-in ends the view is set VISIBLE, so it stays shown
 * once the animation no longer draws it.
 */
package app.ui.events;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the done picture shown once its fade-in has ended.
 */
public final class FadeInAnimationListener implements Animation.AnimationListener {
    public final View layout;

    public FadeInAnimationListener(View layout) {
        this.layout = layout;
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
