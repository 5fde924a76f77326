/*
 * Background task that decodes a URI into a bitmap with BitmapLoader.decodeSized at the given size
 * and posts the result to the callback on the UI thread. An OutOfMemoryError or any other
 * exception delivers null. An IllegalStateException instead falls back to
 * BitmapLoader.loadScaledAsync, which is given the same size, URI and callback.
 */
package app.colorpick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public final class UriBitmapTask implements Runnable {
    public final BitmapLoader.BitmapCallback callback;
	public final Activity activity;
    public final int width;
	public final int height;
    public final Uri uri;


    public UriBitmapTask(int w, int h, Activity activity, Uri uri, BitmapLoader.BitmapCallback cb) {
		this.activity = activity;
        this.width = w;
		this.height = h;
        this.uri = uri;
        callback = cb;
    }

    @Override
    public final void run() {
        try {
            // Decoding runs on whatever thread calls run. The bitmap is final so the posted
            // Runnable can capture it.
            final Bitmap bitmap = BitmapLoader.decodeSized(width,height,activity,uri);
			// Posting to the UI thread lets the callback touch views directly.
			activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    UriBitmapTask.this.callback.accept(bitmap);
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("OutOfMemoryError", "OutOfMemoryError");
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callback.accept(null);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // This path posts nothing here; the callback is passed to the fallback loader instead
            // of receiving null.
            BitmapLoader.loadScaledAsync(width, height, activity, uri, callback);
        } catch (Exception e) {
            // A message-less exception is logged as the text "null", since append turns a null
            // message into that string.
            Log.e("Exception", new StringBuilder("").append(e.getMessage()).toString());
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.accept(null);
                }
            });
            return;
        }
    }
}
