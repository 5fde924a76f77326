package app.util;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Looks views up inside an inflated layout, measures distances and angles between touch points,
 * and holds the attribute sets of the app's custom widgets.
 */
public final class ViewFinder {
    /** buttonColor, cornerRadius, shadowColor, shadowEnabled, shadowHeight, in that order. */
    public static final int[] fButtonAttrs = R.styleable.FButton;
    public static final int[] roundRectViewAttrs = R.styleable.RoundRectView;
    public static final int[] circleViewAttrs = R.styleable.CircleView;

    /** The view with the given id inside root (root itself included), or null. */
    public static View findChildViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static View findChildById(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View find(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View findChildView(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View findView(View root, int id) {
        return findChildViewById(root, id);
    }

    /** Straight-line distance between two points. */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    /** Direction from the first point to the second, in degrees from the x axis (-180 to 180). */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float getAngle(float x1, float y1, float x2, float y2) {
        return angleBetween(x1, y1, x2, y2);
    }

    public static float angle(float x1, float y1, float x2, float y2) {
        return angleBetween(x1, y1, x2, y2);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
