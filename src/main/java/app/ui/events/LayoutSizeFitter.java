/*
 * Fits a BrushActivity's drawing view to the workspace's aspect setting after layout, then applies
 * the size as LinearLayout params. workspace.opacity 0 uses the text style's size only when forBg
 * is set, 23 uses outline by padding, and other values come from StudioUtils.computeFitSize. The
 * explicit sizes are scaled to fill the measured canvas with their aspect kept. The result
 * replaces canvasWidth and canvasHeight.
 */
package app.ui.events;

import android.util.Pair;
import android.widget.LinearLayout;

import app.colorpick.StudioUtils;

public final class LayoutSizeFitter implements Runnable { private final BrushActivity target;
    public LayoutSizeFitter(BrushActivity target) {
        this.target = target;
    }

    @Override
    public final void run() {
        BrushActivity a = target;
        if (a.drawingView == null) {
            return;
        }

        a.canvasWidth = a.drawingView.getWidth();
        a.canvasHeight = a.drawingView.getHeight();

        int scaledWidth;
        int scaledHeight;

        boolean isForBg = false;

        // Without forBg, opacity 0 falls through to computeFitSize.
        if (a.forBg && a.workspace.opacity == 0) {
            app.model.effect.StickerAsset st = a.workspace.textStyle;
            scaledWidth = st.width;
            scaledHeight = st.height;
            isForBg = true;
        } else if (a.workspace.opacity == 23) {
            scaledWidth = a.workspace.outline;
            scaledHeight = a.workspace.padding;
            isForBg = true;
        } else {
            Pair<Integer, Integer> scaledSize = StudioUtils.computeFitSize(
                    a.workspace.opacity,
                    a.canvasWidth,
                    a.canvasHeight
            );

            scaledWidth = scaledSize.first;
            scaledHeight = scaledSize.second;
        }

        // ajusta as dimensões exatas à tela mantendo a proporção
        if (isForBg) {
            // Small sizes are scaled up as well; e.g. 250 by 500 in a 1000 by 1000 canvas gives
            // ratios 0.25 and 0.5, so the width becomes 500 and the height 1000.
            float widthRatio = (float) scaledWidth * 1f / a.canvasWidth;
            float heightRatio = (float) scaledHeight * 1f / a.canvasHeight;

            if (widthRatio > heightRatio) {
                scaledHeight = (int) ((1f / widthRatio) * (float) scaledHeight);
                scaledWidth = a.canvasWidth;
            } else {
                scaledWidth = (int) ((1f / heightRatio) * (float) scaledWidth);
                scaledHeight = a.canvasHeight;
            }
        }

        a.canvasWidth = scaledWidth;
        a.canvasHeight = scaledHeight;
        // Setting new layout params makes the view lay out again at the fitted size.
        a.drawingView.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth, scaledHeight));
    }
}
