/*
 * Works out the zoom that fits an image into the movement area under the settings' fit method,
 * along with the minimum and maximum zoom, and leaves all three in public fields. The rotation of
 * the given State changes the sizes used before the fit is applied.
 */
package ui.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;

public final class ScaleCalculator {
    public final Settings state;
    public static final Matrix tempMatrix = new Matrix();
    public static final RectF tempRect = new RectF();
    /**
     * Filled by computeScale, so read them only after it has run.
     */
    public float minScale, maxScale;
    public float scale;

    public ScaleCalculator(final Settings settings) {
        state = settings;
    }

    public final void computeScale(final State t) {
        final float cw = state.getImageW();
        final float ch = state.getImageH();
                final float vw = state.getMovementAreaW();
        final float vh = state.getMovementAreaH();

        // Any zero size would divide by zero in the ratios below, so all three values become 1.
        if (cw == 0f || ch == 0f || vw == 0f || vh == 0f) {
            scale = 1f;
            maxScale = 1f;
            minScale = 1f;
            return;
        }

        minScale = state.getMinZoom();
        maxScale = state.getMaxZoom();
        float contentWidth = cw;
        float contentHeight = ch;
        float paddingWidth = vw;
        float paddingHeight = vh;
        final float rotation = t.getRotation();
        // With the OUTSIDE fit the viewport's rotated bounding box is used. Otherwise the content's box
        // is used; for example, 100×50 content rotated 90° becomes 50×100.
        if (!State.equals(rotation, 0f)) {
            if (state.getFitMethod() == Settings.Fit.OUTSIDE) {
                // The viewport is turned back by the rotation, so a 100×50 area at 90° gives
                // 50×100.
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

        // Case 0 fits the width, 1 the height, 2 takes the smaller ratio and 3 the larger. For
        // content 200×100 in a 100×100 area they give 0.5, 1, 0.5 and 1.
        switch (state.getFitMethod().ordinal()) {
            case 0 -> scale = paddingWidth / contentWidth;
            case 1 -> scale = paddingHeight / contentHeight;
            case 2 -> scale = Math.min(paddingWidth / contentWidth, paddingHeight / contentHeight);
            case 3 -> scale = Math.max(paddingWidth / contentWidth, paddingHeight / contentHeight);
            default -> scale = minScale > 0 ? minScale : 1f;
        }
        // A limit of zero or below counts as unset and takes the fitted scale.
        if (minScale <= 0f) minScale = scale;
        if (maxScale <= 0f) maxScale = scale;
        // With fill-viewport, the limit widens to the scale instead of clamping it.
        if (scale > maxScale) {
            if (state.isFillViewport())
                maxScale = scale;
            else
                scale = maxScale;
        }
        // The minimum is capped to the maximum before the lower clamp, so without fill-viewport the
        // scale always ends within minScale..maxScale.
        if (minScale > maxScale) minScale = maxScale;
        if (scale < minScale) {
            if (state.isFillViewport())
                minScale = scale;
            else
                scale = minScale;
        }
    }
}
