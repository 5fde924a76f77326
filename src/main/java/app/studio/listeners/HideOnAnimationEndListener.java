/*
 * Animation listener that makes the given layout INVISIBLE once the animation ends; the start and
 * repeat events are ignored.
 */
package app.studio.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    public final LinearLayout layout;

    public HideOnAnimationEndListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // INVISIBLE rather than GONE, so the layout keeps its space in the parent. Any
            // exception from the call is swallowed.
            layout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
