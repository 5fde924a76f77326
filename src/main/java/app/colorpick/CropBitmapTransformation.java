/*
 * Glide transformation that cuts a sub-rectangle out of the loaded bitmap, with the region given
 * as fractions of the source size.
 */
package app.colorpick;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.model.effect.InsetBox;

import java.security.MessageDigest;

public final class CropBitmapTransformation extends BitmapTransformation {
    public final InsetBox cropParams;

    public CropBitmapTransformation(InsetBox insetBox) {
        this.cropParams = insetBox;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // Left and top scale to the origin, and right and bottom scale to the width and height of
        // the cut: a 1000x500 source with 0.1, 0.2, 0.5, 0.6 gives x 100, y 100, width 500, height
        // 300.
        return Bitmap.createBitmap(bitmap, Math.round(((float) bitmap.getWidth()) * cropParams.left), Math.round(((float) bitmap.getHeight()) * cropParams.top), Math.round(((float) bitmap.getWidth()) * cropParams.right), Math.round(((float) bitmap.getHeight()) * cropParams.bottom));
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // All four fractions enter the cache key, so two crops of one image are cached apart.
        messageDigest.update(("app.colorpick.CropBitmapTransformation:" + cropParams.left + "," + cropParams.top + "," + cropParams.right + "," + cropParams.bottom).getBytes(Key.CHARSET));
    }
}
