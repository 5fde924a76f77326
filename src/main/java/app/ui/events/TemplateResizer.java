package app.ui.events;

import android.util.Pair;
import android.widget.FrameLayout;

import app.colorpick.StudioUtils;
import app.model.effect.ProjectState;

/**
 * Sizes the cut view to the target aspect ratio once layout has given it real dimensions.
 */
public final class TemplateResizer implements Runnable {
    public final CutOutActivity owner;

    public TemplateResizer(CutOutActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CutOutActivity activity = this.owner;
        // If the cut view isn't initialized yet, do nothing
        if (activity.cutView == null) return;

        // Store the updated output width and height from the view itself
        activity.outputWidth = activity.cutView.getWidth();
        activity.outputHeight = activity.cutView.getHeight();

        ProjectState workspace = activity.project;

        int targetWidth;
        int targetHeight;
        boolean skipAdjustment;
        int ratioOption = workspace.opacity;

        // When editing a background with option 0, the sticker's own size is used. Option 23 uses
        // the stored custom size.
        if (activity.isForBg && ratioOption == 0) {
            // If the editing bg and ratio option is Original, use the sticker dims
            targetWidth = activity.cutView.getSelectedTemplate().sticker.width;
            targetHeight = activity.cutView.getSelectedTemplate().sticker.height;
            skipAdjustment = false;
        } else if (workspace.opacity == 23) {
            // If the ratio option is custom size
            targetWidth = workspace.outline;
            targetHeight = workspace.padding;
            skipAdjustment = false;
        } else {
            // Compute a fit‑size based on the current ratio and view dims
            Pair<Integer, Integer> size =
                    StudioUtils.computeFitSize(ratioOption,
                            activity.outputWidth,
                            activity.outputHeight);
            targetWidth = size.first;
            targetHeight = size.second;
            skipAdjustment = true;
        }

        // Scales the target to fit inside the view while keeping its ratio. For example, 2000x1000
        // in a 1000x1000 view gives ratios 2 and 1, so the result is 1000x500.
        if (!skipAdjustment) {
            float widthRatio = (targetWidth * 1.0f) / activity.outputWidth;
            float heightRatio = (targetHeight * 1.0f) / activity.outputHeight;

            if (widthRatio > heightRatio) {
                targetHeight = (int) ((targetHeight) * (1.0f / widthRatio));
                targetWidth = activity.outputWidth;
            } else {
                targetWidth = (int) ((targetWidth) * (1.0f / heightRatio));
                targetHeight = activity.outputHeight;
            }
        }

        activity.cutView.setLayoutParams(
                new FrameLayout.LayoutParams(targetWidth, targetHeight)
        );
    }
}
