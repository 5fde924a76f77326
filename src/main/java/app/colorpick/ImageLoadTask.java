/*
 * Background task that uses Glide to decode an image URI into a bitmap bounded by the given width
 * and height, bypassing both the disk and memory caches. The result goes to the callback on the UI
 * thread. Out-of-memory and general failures deliver null. An IllegalStateException instead
 * retries through BitmapLoader.loadScaledAsync with the same size, URI and callback. run blocks
 * until decoding finishes, so it belongs on a background thread.
 */
package app.colorpick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;

public final class ImageLoadTask implements Runnable {
    public final BitmapLoader.BitmapCallback callback;
    public final Activity activity;
    public final Uri uri;
    public final int width;
    public final int height;


    public ImageLoadTask(int w, int h, Activity activity, Uri uri, BitmapLoader.BitmapCallback cb) {
        this.activity = activity;
        this.uri = uri;
        this.width = w;
        this.height = h;
        callback = cb;
    }

    @Override
    public final void run() {
        FutureTarget<Bitmap> futureTarget;
        try {
            // override with centerInside keeps the aspect ratio. For example, a 4000x3000 source
            // with a 1000x1000 bound comes out at about 1000x750.
            futureTarget = Glide.with(activity).asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(this.width, this.height).centerInside().submit();
            // get blocks until the image is decoded. The mutable ARGB_8888 copy keeps the
            // callback's bitmap separate from the resource Glide releases when the target is
            // cleared next.
            final Bitmap bitmap = futureTarget.get().copy(Bitmap.Config.ARGB_8888, true);
            Glide.with(activity).clear(futureTarget);
            // The callback always runs on the UI thread, whichever thread executed run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ImageLoadTask.this.callback.accept(bitmap);
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("OutOfMemoryError", "OutOfMemoryError");
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ImageLoadTask.this.callback.accept(null);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Nothing is posted on this path; the callback is handed to the fallback loader
            // instead.
            BitmapLoader.loadScaledAsync(width, height, activity, uri, callback);
        } catch (Exception e) {
            Log.e("Exception", new StringBuilder("").append(e.getMessage()).toString());
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoadTask.this.callback.accept(null);
                }
            });
            return;
        }
    }
}
