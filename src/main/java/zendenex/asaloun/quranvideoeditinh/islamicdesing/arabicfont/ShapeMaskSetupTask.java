/*
 * Restores the saved shape mask, if any, and then shows the mask fragment. Nothing happens when
 * the activity has no motion view. With a saved workspace.animation, the image is reloaded at the
 * view's size, and a GradientShadowLayer is rebuilt from the saved layer, gradient and image
 * index. The fragment is shown only after that callback, so it opens with the mask in place.
 * Without a saved mask, the fragment is shown at once.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.graphics.Bitmap;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

import app.colorpick.BitmapLoader;
import sticker.GradientShadowLayer;

public final class ShapeMaskSetupTask implements Runnable {
    public final ShapeMaskActivity activity;

    public ShapeMaskSetupTask(ShapeMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FilterCutView view = activity.motionView;
        if (view == null) {
            return;
        }
        // Width and height are read once here and passed to showMaskFragment on both paths.
        int textureMaxSize = view.getmWidth();
        int maskMaxSize = activity.motionView.getmHeight();
        if (activity.workspace.animation != null) {
            BitmapLoader.loadSizedAsync(activity, activity.motionView.getmWidth(),
                    activity.motionView.getmHeight(), activity.workspace.animation.type, new BitmapLoader.BitmapCallback() {
                        public void accept(Bitmap loadedBitmap) {
                            activity.motionView.setShapeMaskEntity(new GradientShadowLayer(
                                    loadedBitmap,
                                    activity.workspace.animation.view,
                                    activity.motionView.getmWidth(),
                                    activity.motionView.getmHeight(),
                                    activity.workspace.animation.group,
                                    activity.workspace.animation.type));
                            // Called inside the callback so the entity is set before the fragment
                            // appears.
                            ShapeMaskActivity.showMaskFragment(activity, textureMaxSize, maskMaxSize);
                        }
                    });
        } else {
            ShapeMaskActivity.showMaskFragment(activity, textureMaxSize, maskMaxSize);
        }
    }
}
