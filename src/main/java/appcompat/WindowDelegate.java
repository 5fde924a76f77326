package appcompat;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

/**
 * The action bar side of an animated bar: the view that moves, and the listener that redraws its
 * parent on each animation frame.
 */
public class WindowDelegate {
    public View animatedView;

    public static final class AnimatedViewHolder implements ViewPropertyAnimatorUpdateListener {
        public final WindowDelegate owner;

        public AnimatedViewHolder(WindowDelegate owner) {
            this.owner = owner;
        }

        /**
         * Each frame redraws the parent, so the area the view moves through is repainted;
         * animatedView must be attached to a parent by then.
         */
        @Override
        public void onAnimationUpdate(View view) {
            ((View) this.owner.animatedView.getParent()).invalidate();
        }
    }
}
