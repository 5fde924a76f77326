/*
 * Lets any implementing object hand out its ViewPositionAnimator via getPositionAnimator.
 */
package animation;

public interface PositionAnimatorHolder {
    com.alexvasilkov.gestures.animation.ViewPositionAnimator getPositionAnimator();
}
