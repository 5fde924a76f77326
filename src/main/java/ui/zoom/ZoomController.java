package ui.zoom;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import animation.PositionAnimatorHolder;
import app.gesture.GestureSettings;
import app.gesture.ZoomHost;
import app.transition.PositionAnimator;

public final class ZoomController {

    public final ZoomHost host;
    public final PositionAnimatorHolder positionView;

    public static final RectF tempRect = new RectF();
    public static final Point tempPoint = new Point();

    public final float thresholdPx;

    public float scale = 1f;
    public float pivotX, pivotY;
    public float startX, startY;
    public float startScale;
    public boolean dragging, flinging, entering, exiting, scrolling, animating;
    public float exitScale = 1f;

    /**
     * Active only when gestures are enabled, exitMode is not 4 (disabled is mapped to 4), the view
     * holds a position animator, and that animator has not settled.
     */
    public final boolean isActive() {
        final GestureSettings settings = host.settings;
        final int s = settings.isEnabled() ? settings.exitMode : 4;
        final boolean on = s != 4;
        final PositionAnimatorHolder holder = positionView;
        return on && holder != null && !holder.getPositionAnimator().settled;
    }

    public ZoomController(final View view, final ZoomHost host) {
        this.host = host;
        // A view that is not a PositionAnimatorHolder leaves this null, and isActive() is then
        // false.
        this.positionView = view instanceof PositionAnimatorHolder ? (PositionAnimatorHolder) view : null;
        // 30 dp in pixels. At density 3.0 that is 90 px.
        thresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, view.getContext().getResources().getDisplayMetrics());
    }

    public final void enter() {
        if (!isActive()) {
            return;
        }

        positionView.getPositionAnimator().start(host.transform, scale);
        positionView.getPositionAnimator();
        PositionAnimator.throwIllegalState();
    }

    public final void exit() {
        // The pointer count is only decremented while entering or exiting.
        final boolean canExitAnimation = isTransitioning();
        if (canExitAnimation) {
            GestureSettings settings = host.settings;
            settings.activePointers = settings.activePointers - 1;
            PositionAnimator positionAnimator = positionView.getPositionAnimator();

            if (!positionAnimator.cancelled && isActive()) {
                final float progress = positionAnimator.progress;
                // An exit before 75% of the entry progress is rejected with an exception.
                if (progress < 0.75f) {
                    throw new IllegalStateException("You should call enter(...) before calling exit(...)");
                }

                float currentScale = host.transform.scale;

                if (progress < 1f) {
                    PositionAnimator.throwIllegalState();
                }
            }
        }
        // The state reset runs on every call, whether or not a transition was in progress.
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
