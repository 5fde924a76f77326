/*
 * Sizes the editor canvas from the motion view's current size. It caches the view's width and
 * height, takes a requested size from the project's format code, and scales custom sizes to fit
 * inside the view. The final size is written back into the fragment's cached fields and passed to
 * setCanvasSize.
 */
package app.ui.events;

import android.graphics.Point;
import android.util.Pair;
import android.view.View;

import app.colorpick.StudioUtils;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;

public final class CanvasFitTask implements Runnable {
    public final FilterActivity fragment;
    @Override
    public final void run() {
        FilterActivity fragment = this.fragment;
        View motionView = fragment.motionView;
        // A null motion view leaves the cached size and the canvas unchanged.
        if (motionView == null)
            return;
        fragment.cachedWidth = motionView.getWidth();
        fragment.cachedHeight = fragment.motionView.getHeight();
        int width, height;
        ProjectState project = fragment.workspace;
        int bgType = project.opacity;
        boolean fitToView = true;
        // Code 0 uses the custom StickerAsset size only while bgMode is set; without bgMode, code
        // 0 goes to computeFitSize like the other codes.
        if (fragment.bgMode && bgType == 0) {
            StickerAsset textStyle = project.textStyle;
            width = textStyle.width;
            height = textStyle.height;
        } else if (bgType == 23) {
            width = project.outline;
            height = project.padding;
            fragment.motionView.setCustom_dimension(new Point(width, height));
        } else {
            // computeFitSize already returns a size made for the view, so the aspect fit below is
            // skipped.
            fitToView = false;
            Pair<Integer, Integer> size = StudioUtils.computeFitSize(bgType, fragment.cachedWidth,
                fragment.cachedHeight);
            width = size.first;
            height = size.second;
        }
        if (fitToView) {
            // Scale the requested size down so it fits inside the view, keeping its aspect ratio
            float widthRatio = width * 1f / fragment.cachedWidth;
            float heightRatio = height * 1f / fragment.cachedHeight;
            // The side that overflows more sets the scale. For example, a 2000×1000 request in a
            // 1000×1000 view gives ratios 2.0 and 1.0, so the width becomes 1000 and the height
            // 500.
            boolean isAspectRatio = widthRatio > heightRatio;
            if (isAspectRatio) {
                height = (int) ((1f / widthRatio) * height);
                width = fragment.cachedWidth;
            } else {
                width = (int) ((1f / heightRatio) * width);
                height = fragment.cachedHeight;
            }
        }
        // After this runs, the cached fields hold the canvas size rather than the view size.
        fragment.cachedWidth = width;
        fragment.cachedHeight = height;
        fragment.motionView.setCanvasSize(width, height);
    }
    public CanvasFitTask(FilterActivity fragment) {
        this.fragment = fragment;
    }
}
