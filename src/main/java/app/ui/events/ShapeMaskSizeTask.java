package app.ui.events;

import android.graphics.Point;
import android.util.Pair;

import app.colorpick.StudioUtils;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

/**
 * Sizes the mask canvas once the view is laid out: a picture background or a custom size is
 * fitted inside the view keeping its aspect, other ratios come from computeFitSize. Setting the
 * canvas size calls back onSizeChanged, which sets up the mask.
 */
public final class ShapeMaskSizeTask implements Runnable {
    public final ShapeMaskActivity activity;

    public ShapeMaskSizeTask(ShapeMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShapeMaskActivity a = activity;
        // A run after the view is gone does nothing.
        if (a.motionView == null) {
            return;
        }
        a.unusedWidth = a.motionView.getWidth();
        a.unusedHeight = a.motionView.getHeight();
        int width;
        int height;
        ProjectState project = a.workspace;
        boolean fitToView = true;
        // opacity holds the canvas-ratio code here. Code 0 with a textStyle takes the picture's
        // own size; code 23 takes the custom size stored in outline and padding.
        if (project.opacity == 0 && project.textStyle != null) {
            StickerAsset textStyle = project.textStyle;
            width = textStyle.width;
            height = textStyle.height;
        } else if (project.opacity == 23) {
            width = project.outline;
            height = project.padding;
            a.motionView.setCustom_dimension(new Point(width, height));
        } else {
            fitToView = false;
            // These ratio sizes already fit the view, so they are used unscaled.
            Pair<Integer, Integer> size = StudioUtils.computeFitSize(project.opacity, a.unusedWidth, a.unusedHeight);
            width = size.first;
            height = size.second;
        }
        if (fitToView) {
            // For example, a 1000 x 1000 view and a 2000 x 1000 picture give ratios of 2.0 and
            // 1.0. Width wins, so the canvas is 1000 x 500.
            float widthRatio = width * 1f / a.unusedWidth;
            float heightRatio = height * 1f / a.unusedHeight;
            if (widthRatio > heightRatio) {
                height = (int) ((1f / widthRatio) * height);
                width = a.unusedWidth;
            } else {
                width = (int) ((1f / heightRatio) * width);
                height = a.unusedHeight;
            }
        }
        // From here on, these fields hold the canvas size, not the view size.
        a.unusedWidth = width;
        a.unusedHeight = height;
        // This comes last because it triggers onSizeChanged, which sets up the mask with this
        // size.
        a.motionView.setCanvasSize(width, height);
    }
}
