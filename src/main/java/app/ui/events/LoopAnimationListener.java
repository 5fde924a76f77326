/*
 * Keeps a layout animating by starting the stored animation on it again every time an animation it
 * listens to ends.
 */
package app.ui.events;

import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class LoopAnimationListener implements Animation.AnimationListener {
    public final LinearLayout layout;
    public final Animation animation;

    public LoopAnimationListener(LinearLayout layout, Animation animation) {
        this.layout = layout;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The ended animation passed in is ignored; the stored one is always restarted.
        layout.startAnimation(this.animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
