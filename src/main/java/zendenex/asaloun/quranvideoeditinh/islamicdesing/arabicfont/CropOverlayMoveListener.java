/*
 * Refreshes the size label whenever the crop window moves: the moved rect's width and height fill
 * the first two crop_status slots, and the current cropping rect's width and height fill the last
 * two. Nothing changes while getCroppingRect returns null.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageView;

public  class CropOverlayMoveListener implements CropImageView.OnSetCropOverlayMovedListener {
    public final CropActivity activity;

    public CropOverlayMoveListener(CropActivity activity) {
        this.activity =activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCropOverlayMoved(Rect rect) {
        Rect croppingRect = activity.cropView.getCroppingRect();
        if (croppingRect != null) {
            final String statusText = String.format(activity.getString(R.string.crop_status),
                    rect.width(), rect.height(),
                    croppingRect.width(), croppingRect.height());
            activity.statusDimension.setText(statusText);
        }
    }
}
