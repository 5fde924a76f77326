/*
 * Blocking Glide decodes return mutable ARGB_8888 copies of a bitmap loaded from a Uri, either
 * scaled or cropped, or from an int resource. The async helpers run those decodes on new threads
 * and post the result to a callback on the activity's UI thread. Failures become a null callback,
 * except IllegalStateException, which restarts the same load on a fresh thread while the activity
 * is not destroyed. Each decode clears its Glide target after copying, so the caller owns the
 * returned bitmap apart from Glide's pools.
 */
package app.colorpick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;

import app.model.effect.InsetBox;

import java.util.concurrent.ExecutionException;

public final class BitmapLoader {
    public interface BitmapCallback {
        void accept(Bitmap bitmap);
    }

    /**
     * Must not be called on the main thread, because FutureTarget.get blocks until the decode
     * completes. Disk and memory caches are skipped, so each call decodes the Uri afresh. override
     * with centerInside scales the image down to fit inside width×height and keeps its aspect
     * ratio: a 4000×3000 photo with 1000×1000 becomes 1000×750.
     */
    public static Bitmap decodeSized(int width, int height, Activity activity, Uri uri) throws InterruptedException, ExecutionException {
        FutureTarget<Bitmap> sizedSubmit =
                Glide.with(activity)
                        .asBitmap()
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(width, height)
                        .centerInside()
                        .submit();
        // The copy has to be made before clear, because clear lets Glide reclaim the bitmap it
        // delivered, so returning that bitmap directly could hand out one that gets recycled or
        // reused.
        Bitmap decoded = sizedSubmit.get().copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(activity).clear(sizedSubmit);
        return decoded;
    }

    /**
     * Applies the inset crop through CropBitmapTransformation, with Glide's default caching and no
     * size override.
     */
    public static Bitmap decodeCropped(Activity activity, Uri uri, InsetBox selectedInset) throws InterruptedException, ExecutionException {
        FutureTarget<Bitmap> croppedSubmit =
                Glide.with(activity)
                        .asBitmap()
                        .load(uri)
                        .transform(new CropBitmapTransformation(selectedInset))
                        .submit();
        Bitmap decoded = croppedSubmit.get().copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(activity).clear(croppedSubmit);
        return decoded;
    }

    /**
     * The int goes to Glide's load(Integer), which treats it as a resource ID; unlike decodeSized,
     * this leaves the caches at their defaults.
     */
    public static Bitmap decodeBitmapAt(Context context, int width, int height, int frame) throws InterruptedException, ExecutionException {
        FutureTarget<Bitmap> sizedSubmit =
                Glide.with(context)
                        .asBitmap()
                        .load(frame)
                        .override(width, height)
                        .centerInside()
                        .submit();
        Bitmap decoded = sizedSubmit.get().copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(context).clear(sizedSubmit);
        return decoded;
    }

    public static void loadScaledAsync(int width, int height, Activity activity, Uri uri, BitmapCallback callback) {
        new Thread(new BitmapLoadRunnable(width, height, activity, uri, callback)).start();
    }

    public static void loadSizedAsync(Activity activity, int width, int height, int frame, BitmapCallback callback) {
        // With no callback the method returns before starting any thread, so nothing is decoded.
        if (callback == null) return;
        new Thread(() -> {
            try {
                Bitmap sizedBitmap = decodeBitmapAt(activity, width, height, frame);
                activity.runOnUiThread(() -> callback.accept(sizedBitmap));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("OutOfMemoryError", "OutOfMemoryError");
                activity.runOnUiThread(() -> callback.accept(null));
            } catch (IllegalStateException e) {
                // IllegalStateException starts the whole load again on a new thread with no retry
                // limit while the activity is alive; once it is destroyed the callback gets null.
                e.printStackTrace();
                if (activity.isDestroyed()) {
                    activity.runOnUiThread(() -> callback.accept(null));
                } else {
                    loadSizedAsync(activity, width, height, frame, callback);
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e.getMessage());
                e.printStackTrace();
                activity.runOnUiThread(() -> callback.accept(null));
            }
        }).start();
    }

    public static void loadUriAsync(int width, int height, Activity activity, Uri uri, BitmapCallback callback_result) {
        new Thread(new UriBitmapTask(width, height, activity, uri, callback_result)).start();
    }

    public static void loadCroppedAsync(InsetBox selectedInset, Activity activity, int width, int height, Uri uriLocation, BitmapCallback callback_result) {
        new Thread(() -> {
            try {
                Bitmap newBitmap;
                // A null inset falls back to the scaled, uncropped decode using width and height;
                // when an inset is given, those two values are ignored.
                if (selectedInset != null) {
                    newBitmap = decodeCropped(activity, uriLocation, selectedInset);
                } else {
                    newBitmap = decodeSized(width, height, activity, uriLocation);
                }
                activity.runOnUiThread(() -> callback_result.accept(newBitmap));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("OutOfMemoryError", "OutOfMemoryError");
                activity.runOnUiThread(() -> callback_result.accept(null));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Unlike BitmapLoadRunnable, this retry checks only isDestroyed, so an activity
                // that is finishing still retries.
                if (activity.isDestroyed()) {
                    activity.runOnUiThread(() -> callback_result.accept(null));
                } else {
                    loadCroppedAsync(selectedInset, activity, width, height, uriLocation, callback_result);
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage() + "");
                e.printStackTrace();
                activity.runOnUiThread(() -> callback_result.accept(null));
            }
        }).start();
    }
}
