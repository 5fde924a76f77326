/*
 * Runnable that writes the crop rectangle's size into the activity's statusDimension label as
 * lastY + "x" + lastX, swapping the axes when the activity is rotated.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.graphics.Rect;

public final class CropSizeUpdater implements Runnable {

    public final CropOverlayMoveListener owner;
    public final Rect cropRect;

    public CropSizeUpdater(CropOverlayMoveListener owner, Rect cropRect) {
        this.owner = owner;
        this.cropRect = cropRect;
    }

    @Override
    public final void run() {
        if (cropRect == null) {
            return;
        }
        final int newCropWidth = cropRect.height();
        final int newCropHeight = cropRect.width();
        // The early exit compares lastX with the rect's height and lastY with its width, so an
        // unchanged unrotated size writes nothing.
        if (owner.activity.lastX == newCropWidth && owner.activity.lastY == newCropHeight) {
            return;
        }
        // Example: a rect 300 wide and 200 tall shows "200x300" when rotated and "300x200"
        // otherwise.
        if (owner.activity.rotated) {
            owner.activity.lastY = cropRect.height();
            owner.activity.lastX = cropRect.width();
        } else {
            owner.activity.lastY = cropRect.width();
            owner.activity.lastX = cropRect.height();
        }
        String statusDimensionString = owner.activity.lastY + "x" + owner.activity.lastX;
        owner.activity.statusDimension.setText(statusDimensionString);
    }
}
