/*
 * Chains two animations on one view: when the slide-in starts, the view is made visible; when it
 * ends, the fadeIn animation starts, and that animation's own listener handles what follows.
 */
package app.ui.events;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the done picture has slid in, its fade-in starts.
 */
public final class SlideInAnimationListener implements Animation.AnimationListener {
    public final View layout;
    public final Animation fadeIn;

    public SlideInAnimationListener(View layout, Animation fadeIn) {
        this.layout = layout;
        this.fadeIn = fadeIn;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The view may start hidden; it is made visible here so the slide is seen from its first
        // frame.
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.startAnimation(fadeIn);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
