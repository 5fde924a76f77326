/*
 * Sizes the motion view's canvas after layout from the project's aspect setting stored in
 * project.opacity. Value 0 takes the text style's width and height, and 23 takes outline by
 * padding and also registers it as the view's custom dimension. Any other value asks
 * StudioUtils.computeFitSize for a size within the measured view. The two explicit sizes are
 * scaled to fit the view with their aspect kept. The result replaces viewWidth and viewHeight and
 * is passed to setCanvasSize.
 */
package app.ui.events;

import android.graphics.Point;
import android.util.Pair;

import app.colorpick.StudioUtils;
import app.model.effect.StickerAsset;

public final class ImageSizeFitter implements Runnable { private final EditorActivity target;
    public ImageSizeFitter(EditorActivity target) {
        this.target = target;
    }

    @Override
    public final void run() {
        EditorActivity a = target;

        if (a.motionView == null) return;

        a.viewWidth = a.motionView.getWidth();
        a.viewHeight = a.motionView.getHeight();

        int width;
        int height;

        boolean isCustomDimension = false;

        if (a.project.opacity == 0) {

            StickerAsset st = a.project.textStyle;
            width  = st.width;
            height = st.height;
            isCustomDimension = true;
        }
        else if (a.project.opacity == 23) {

            width = a.project.outline;
            height = a.project.padding;

            // Only the 23 case registers a custom dimension on the motion view.
            a.motionView.setCustom_dimension(new Point(a.project.outline, a.project.padding));
            isCustomDimension = true;
        }
        else {
            Pair<Integer,Integer> size = StudioUtils.computeFitSize(
                    a.project.opacity,
                    a.viewWidth,
                    a.viewHeight
            );

            width  = size.first;
            height = size.second;
        }

        // ajusta as dimensões exatas à tela mantendo a proporção
        if (isCustomDimension) {

            // Scales by the larger ratio so the box fits; e.g. 2000 by 1000 in a 1000 by 1000 view
            // gives ratios 2 and 1, so the width becomes 1000 and the height 500.
            float widthRatio  = width  * 1f / a.viewWidth;
            float heightRatio = height * 1f / a.viewHeight;

            if (widthRatio > heightRatio) {
                height = (int) ((1f / widthRatio) * height);
                width = a.viewWidth;
            } else {
                width = (int) ((1f / heightRatio) * width);
                height = a.viewHeight;
            }
        }

        // From here on, viewWidth and viewHeight hold the canvas size, not the measured view size.
        a.viewWidth  = width;
        a.viewHeight = height;

        a.motionView.setCanvasSize(width, height);
    }
}
