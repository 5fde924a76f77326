package animation;

/**
 * Lets a caller fetch a position animator without knowing the concrete class.
 */
public interface PositionAnimatorHolder {
    n1.PositionAnimator getPositionAnimator();
}
