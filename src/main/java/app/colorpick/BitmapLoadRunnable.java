/*
 * Decodes a Uri on a worker thread into a bitmap that fits inside width×height, then hands the
 * bitmap to the callback on the activity's UI thread, or null on failure. An IllegalStateException
 * restarts the whole load through BitmapLoader.loadScaledAsync unless the activity is finishing or
 * destroyed.
 */
package app.colorpick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public final class BitmapLoadRunnable implements Runnable {
    public final Activity activity;
    public final int width;
    public final int height;
    public final Uri uri;
    public final BitmapLoader.BitmapCallback callback;

    public BitmapLoadRunnable(int width, int height, Activity activity, Uri uri, BitmapLoader.BitmapCallback callback) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // decodeSized blocks until Glide finishes, which is why this runs on its own thread
            // and not on the UI thread.
            Bitmap newBitmap = BitmapLoader.decodeSized(width, height, this.activity, this.uri);
            this.activity.runOnUiThread(() -> BitmapLoadRunnable.this.callback.accept(newBitmap));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("OutOfMemoryError", "OutOfMemoryError");
            this.activity.runOnUiThread(() -> BitmapLoadRunnable.this.callback.accept(null));
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            // Retrying starts a fresh thread with the same arguments while the activity is alive.
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                this.activity.runOnUiThread(() -> BitmapLoadRunnable.this.callback.accept(null));
            } else {
                BitmapLoader.loadScaledAsync(this.width, this.height, this.activity, this.uri, this.callback);
            }
        } catch (Exception e3) {
            Log.e("Exception", "" + e3.getMessage());
            e3.printStackTrace();
            this.activity.runOnUiThread(() -> BitmapLoadRunnable.this.callback.accept(null));
        }
    }
}
