/*
 * Applies a loaded bitmap to the selected template of a ShapeMaskActivity's motion view, storing
 * the source URI with it. A null bitmap, a missing view or no selected template makes it return
 * without changes. After setting the image, it rebuilds centred cut paths at the bitmap's size,
 * hands the view a mutable copy and redraws.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.net.Uri;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

public final class ShapeMaskBitmapCallback implements BitmapLoader.BitmapCallback { private final ShapeMaskActivity activity;  private final Uri uri;
    public ShapeMaskBitmapCallback(ShapeMaskActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void accept(Bitmap bitmap) {

        if (bitmap == null) return;
        if (activity.motionView == null) return;
        if (activity.motionView.getSelectedTemplate() == null) return;

        activity.motionView.getSelectedTemplate().setImage(bitmap, uri);

        // The cut paths are built from the bitmap's own size, not the view's.
        activity.motionView.buildCenteredCutPaths(bitmap.getWidth(), bitmap.getHeight());

        // Bitmap.copy with true yields a new mutable bitmap, separate from the one given to the
        // template.
        Bitmap fullScale = bitmap.copy(bitmap.getConfig(), true);
        activity.motionView.setmCopyBitmap(fullScale);
        activity.motionView.updateCopyBitmap();

        activity.motionView.invalidate();
    }
}
