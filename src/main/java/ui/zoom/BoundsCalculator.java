/*
 * Computes, for a gesture State, the rectangle of allowed image positions and clamps points
 * against it. updateBounds works out the movement area and the image rectangle, picks a rule from
 * the settings' bounds type, and stores the result in bounds together with the rotation and pivot
 * it used. clampToBounds relies on those fields, so it must follow updateBounds. The scratch
 * matrix, point and rect objects are static and shared by every instance, so calls must not
 * overlap.
 */
package ui.zoom;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.utils.GravityUtils;

public final class BoundsCalculator {
    public final Settings state;
    public float rotation;
    public float pivotX, pivotY;
    public final RectF bounds = new RectF();
    public static final Matrix tempMatrix = new Matrix();
    public static final float[] tempPoints = new float[2];
    public static final Point tempPoint = new Point();
    public static final Rect tempRect = new Rect();
    public static final RectF tempRectF = new RectF();

    public BoundsCalculator(final Settings settings) {
        state = settings;
    }

    /**
     * Rotates the point into the unrotated frame of bounds, clamps it with viewW and viewH of
     * slack on each side, then rotates it back; for example, with bounds.left -50 and viewW 10, x
     * = -80 becomes -60.
     */
    public final void clampToBounds(final float x, final float y, final float viewW, final float viewH, final PointF out) {
        float[] pts = tempPoints;
        pts[0] = x;
        pts[1] = y;
        if (rotation != 0f) {
            final Matrix m = tempMatrix;
            m.setRotate(-rotation, pivotX, pivotY);
            m.mapPoints(pts);
        }
        pts[0] = Math.max(bounds.left - viewW, Math.min(pts[0], bounds.right + viewW));
        pts[1] = Math.max(bounds.top - viewH, Math.min(pts[1], bounds.bottom + viewH));
        if (rotation != 0f) {
            final Matrix m = tempMatrix;
            m.setRotate(rotation, pivotX, pivotY);
            m.mapPoints(pts);
        }
        out.set(pts[0], pts[1]);
    }

    public final void updateBounds(final State t) {
        final RectF movement = tempRectF;
        final Rect view = tempRect;
        // Writes the movement area into view; the same Rect is reused below for the image
        // position.
        GravityUtils.getMovementAreaPosition(state, view);
        movement.set(view);
        // With the OUTSIDE fit, the rotation comes from the transform and pivots on the centre of
        // the movement area. The area is rotated backwards so the later bounds share one frame.
        if (state.getFitMethod() == Settings.Fit.OUTSIDE) {
            rotation = t.getRotation();
            pivotX = movement.centerX();
            pivotY = movement.centerY();
            if (!State.equals(rotation, 0f)) {
                final Matrix m = tempMatrix;
                m.setRotate(-rotation, pivotX, pivotY);
                m.mapRect(movement);
            }
        } else {
            rotation = 0f;
            pivotY = 0f;
            pivotX = 0f;
        }
        // The transform's matrix, rotated back about the same pivot so the image rect shares the
        // movement area's frame.
        Matrix matrix = tempMatrix;
        t.get(matrix);
        if (!State.equals(rotation, 0f)) {
            matrix.postRotate(-rotation, pivotX, pivotY);
        }
        GravityUtils.getImagePosition(matrix, state, view);
        // Each case sets the range for the image rect's left and top. In case 0, an image larger
        // than the area may slide only while it still covers the area: area 0..100 with image
        // width 150 gives left -50 and right 0. A smaller image is pinned to the position
        // GravityUtils gave.
        switch (state.getBoundsType().ordinal()) {
            case 0 -> {
                if (movement.width() < view.width()) {
                    bounds.left = movement.left - (view.width() - movement.width());
                    bounds.right = movement.left;
                } else {
                    bounds.left = bounds.right = view.left;
                }
                if (movement.height() < view.height()) {
                    bounds.top = movement.top - (view.height() - movement.height());
                    bounds.bottom = movement.top;
                } else {
                    bounds.top = bounds.bottom = view.top;
                }
            }
            case 1 -> {

                // Case 1 differs only for an image smaller than the area, which may move anywhere
                // inside it; area width 100 with image width 60 gives left 0 and right 40.
                if (movement.width() < view.width()) {

                    bounds.left = movement.left - (view.width() - movement.width());
                    bounds.right = movement.left;
                } else {
                    bounds.left = movement.left;
                    bounds.right = movement.right - view.width();
                }

                if (movement.height() < view.height()) {
                    bounds.top = movement.top - (view.height() - movement.height());
                    bounds.bottom = movement.top;
                } else {
                    bounds.top = movement.top;
                    bounds.bottom = movement.bottom - view.height();
                }
            }
            case 2 -> {
                // The image may move until it only touches the area from outside on each side.
                bounds.left = movement.left - view.width();
                bounds.right = movement.right;
                bounds.top = movement.top - view.height();
                bounds.bottom = movement.bottom;
            }
            case 3 -> {
                // The range keeps the default pivot point inside the image; the pivot is first
                // moved into the same unrotated frame.
                final Point anchor = tempPoint;
                GravityUtils.getDefaultPivot(state, anchor);
                final float[] pts = tempPoints;
                pts[0] = anchor.x;
                pts[1] = anchor.y;
                if (!State.equals(rotation, 0f)) {
                    matrix.setRotate(-rotation, pivotX, pivotY);
                    matrix.mapPoints(pts);
                }
                bounds.left = pts[0] - view.width();
                bounds.right = pts[0];
                bounds.top = pts[1] - view.height();
                bounds.bottom = pts[1];
            }
            default -> bounds.set(-5.368709E08F, -5.368709E08F,
                    5.368709E08F, 5.368709E08F);
        }

        // So far the bounds describe the bounding box of the transformed image. Offsetting by the
        // mapped origin minus the box corner turns them into values for the matrix's own
        // translation, which differ once the image is rotated.
        if (state.getFitMethod() != Settings.Fit.OUTSIDE) {
            t.get(matrix);
            movement.set(0f, 0f, state.getImageW(), state.getImageH());
            matrix.mapRect(movement);
            final float[] pts = tempPoints;
            pts[1] = 0f;
            pts[0] = 0f;
            matrix.mapPoints(pts);
            bounds.offset(pts[0] - movement.left, pts[1] - movement.top);
        }
    }
}
