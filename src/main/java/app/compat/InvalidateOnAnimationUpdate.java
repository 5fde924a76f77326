/*
 * On every animator frame, invalidates the parent of the animated view owned by the holder, so the
 * parent redraws while the animation runs.
 */
package app.compat;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import appcompat.WindowDelegate;

public final class InvalidateOnAnimationUpdate implements ValueAnimator.AnimatorUpdateListener {
    public final ViewPropertyAnimatorUpdateListener holder;

    public InvalidateOnAnimationUpdate(WindowDelegate.AnimatedViewHolder viewHolder, View view) {
        this.holder = viewHolder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The holder is cast back to WindowDelegate.AnimatedViewHolder to reach its owner, and the
        // parent must be a View for the cast below.
        final WindowDelegate.AnimatedViewHolder animatedViewHolder = (WindowDelegate.AnimatedViewHolder) holder;
        final View animatedView = animatedViewHolder.owner.animatedView;
        final ViewParent parent = animatedView.getParent();
        final View view = (View) parent;
        view.invalidate();
    }
}
