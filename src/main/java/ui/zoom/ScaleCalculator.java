package ui.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.filter.FilterStrings;
import app.gesture.GestureSettings;
import app.gesture.TransformState;

/**
 * Computes the fitting scale for the content, then reconciles it with the configured minimum and
 * maximum zoom.
 */
public final class ScaleCalculator {
    public final GestureSettings state;
    public static final Matrix tempMatrix = new Matrix();
    public static final RectF tempRect = new RectF();
    public float minScale, maxScale;
    public float scale;

    public ScaleCalculator(final GestureSettings settings) {
        state = settings;
    }

    public final void computeScale(final TransformState t) {
        final float cw = state.scaledWidth;
        final float ch = state.scaledHeight;
        final boolean useMovementArea = state.hasMovementArea;
        final float vw = useMovementArea ? state.movementWidth : state.viewportWidth;
        final float vh = useMovementArea ? state.movementHeight : state.viewportHeight;

        // Any zero size would divide by zero below, so everything falls back to 1.
        if (cw == 0f || ch == 0f || vw == 0f || vh == 0f) {
            scale = 1f;
            maxScale = 1f;
            minScale = 1f;
            return;
        }

        minScale = state.minZoom;
        maxScale = state.maxZoom;
        float contentWidth = cw;
        float contentHeight = ch;
        float paddingWidth = vw;
        float paddingHeight = vh;
        final float rotation = t.rotation;
        // With rotStart 4 the viewport's rotated bounding box is used. Otherwise the content's box
        // is used; for example, 100×50 content rotated 90° becomes 50×100.
        if (!TransformState.nearlyEqual(rotation, 0f)) {
            if (state.rotStart == 4) {
                tempMatrix.setRotate(-rotation);
                tempRect.set(0f, 0f, vw, vh);
                tempMatrix.mapRect(tempRect);
                paddingWidth = tempRect.width();
                paddingHeight = tempRect.height();
            } else {
                final Matrix matrix = tempMatrix;
                matrix.setRotate(rotation);
                final RectF rectF = tempRect;
                rectF.set(0f, 0f, cw, ch);
                matrix.mapRect(rectF);
                contentWidth = rectF.width();
                contentHeight = rectF.height();
            }
        }

        // Viewport 1000×500 with content 200×200 gives: case 0 → 5, case 1 → 2.5, case 2 (fit) →
        // 2.5, case 3 (cover) → 5.
        switch (FilterStrings.ordinal(state.rotStart)) {
            case 0 -> scale = paddingWidth / contentWidth;
            case 1 -> scale = paddingHeight / contentHeight;
            case 2 -> scale = Math.min(paddingWidth / contentWidth, paddingHeight / contentHeight);
            case 3 -> scale = Math.max(paddingWidth / contentWidth, paddingHeight / contentHeight);
            default -> scale = minScale > 0 ? minScale : 1f;
        }
        // A non-positive limit means the limit is taken from the computed scale.
        if (minScale <= 0f) minScale = scale;
        if (maxScale <= 0f) maxScale = scale;
        // With over-zoom, the limit widens to the scale instead of clamping it.
        if (scale > maxScale) {
            if (state.overZoomEnabled)
                maxScale = scale;
            else
                scale = maxScale;
        }
        // The minimum is capped to the maximum before the lower clamp, so without over-zoom the
        // scale always ends within minScale..maxScale.
        if (minScale > maxScale) minScale = maxScale;
        if (scale < minScale) {
            if (state.overZoomEnabled)
                minScale = scale;
            else
                scale = minScale;
        }
    }
}
