/*
 * Tracks the state of an exit gesture around a GestureController and a view that may hold a
 * ViewPositionAnimator. isActive gates the work in enter and exit. exit also resets the gesture
 * fields to their starting values, whether or not it touched the animator.
 */
package ui.zoom;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;

import animation.PositionAnimatorHolder;

public final class ZoomController {

    public final GestureController host;
    public final PositionAnimatorHolder positionView;

    public static final RectF tempRect = new RectF();
    public static final Point tempPoint = new Point();

    /**
     * 30 dp converted to pixels with the view's display density.
     */
    public final float thresholdPx;

    public float scale = 1f;
    public float pivotX, pivotY;
    public float startX, startY;
    public float startScale;
    public boolean dragging, flinging, entering, exiting, scrolling, animating;
    public float exitScale = 1f;

    /**
     * Active only when gestures are enabled, the exit type is not NONE (disabled counts as NONE),
     * the view holds a position animator, and that animator is not leaving.
     */
    public final boolean isActive() {
        final Settings settings = host.getSettings();
        final Settings.ExitType s = settings.isEnabled() ? settings.getExitType() : Settings.ExitType.NONE;
        final boolean on = s != Settings.ExitType.NONE;
        final PositionAnimatorHolder holder = positionView;
        return on && holder != null && !holder.getPositionAnimator().isLeaving();
    }

    public ZoomController(final View view, final GestureController host) {
        this.host = host;
        // Views that do not implement PositionAnimatorHolder leave this null, which makes isActive
        // false.
        this.positionView = view instanceof PositionAnimatorHolder ? (PositionAnimatorHolder) view : null;
        thresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, view.getContext().getResources().getDisplayMetrics());
    }

    public final void enter() {
        if (!isActive()) {
            return;
        }

        // When active, the animator is set to the host state at the current scale, and the method
        // then always throws IllegalStateException; only an inactive controller returns normally.
        positionView.getPositionAnimator().setToState(host.getState(), scale);
        positionView.getPositionAnimator();
        throw new IllegalStateException("You should call enter(...) before calling setState(...)");
    }

    public final void exit() {
        // Bounds are only enabled again while entering or exiting.
        final boolean canExitAnimation = isTransitioning();
        if (canExitAnimation) {
            Settings settings = host.getSettings();
            settings.enableBounds();
            ViewPositionAnimator positionAnimator = positionView.getPositionAnimator();

            // Below 0.75 progress this throws. From 0.75 up to just under 1 the animator is set
            // again at that same progress, and at 1 nothing is changed.
            if (!positionAnimator.isLeaving() && isActive()) {
                final float progress = positionAnimator.getPosition();
                if (progress < 0.75f) {
                    throw new IllegalStateException("You should call enter(...) before calling exit(...)");
                }

                float currentScale = host.getState().getZoom();

                if (progress < 1f) {
                    positionAnimator.setState(progress, false, true);
                }
            }
        }
        // Runs on every call; flinging, scrolling, animating and the pivot fields are the only
        // state exit leaves untouched.
        entering = false;
        exiting = false;
        dragging = false;
        scale = 1f;
        startScale = 0f;
        startX = 0f;
        startY = 0f;
        exitScale = 1f;

    }

    public final boolean isTransitioning() {
        return entering || exiting;
    }
}
