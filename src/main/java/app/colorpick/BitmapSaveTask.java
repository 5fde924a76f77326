/*
 * Writes a bitmap on a background thread to a timestamped file in the app's external files
 * directory and reports a FileProvider Uri for it, or null, back to the activity. PNG is used only
 * when format is exactly "png"; anything else is written as JPEG at quality 100. Width and height
 * are captured at construction, so onPostExecute can still report them after the bitmap has been
 * recycled.
 */
package app.colorpick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import base.BaseActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BitmapSaveTask extends AsyncTask<Void, Void, Uri> {
    /**
     * Held weakly so a pending save does not keep a finished activity alive; doInBackground
     * returns null when it has already been cleared.
     */
    public final WeakReference<Activity> activityRef;
    public final int width;
    public final int height;

    public String format;
    public Bitmap bitmap;

    /**
     * The default format "jpg" is written as JPEG by doInBackground.
     */
    public BitmapSaveTask(BaseActivity context, Bitmap bitmap) {
        this.activityRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.format = "jpg";

    }

    public BitmapSaveTask(BaseActivity context, Bitmap bitmap, String format) {
        this.activityRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.format = format;

    }

    @Override
    public Uri doInBackground(Void... voids) {
        final Context context = activityRef.get();
        if (context == null) {
            return null;
        }
        Bitmap bitmap = this.bitmap;
        String format = this.format;

        Uri returnUri = null;
        // The name joins the app name, a timestamp that includes colons, and a dash before the
        // extension, in the form name-timestamp-.png.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss", Locale.US);
        String currentDateTimeString = sdf.format(new Date());
        String file = context.getString(R.string.app_name);
        String fileName = file + "-" + currentDateTimeString + "-" + "." + format;
        File imageFile = new File(context.getExternalFilesDir(null), fileName);
        String authority = context.getApplicationContext().getPackageName() + ".MyProvider";
        // getUriForFile runs outside the try block, so anything it throws is not turned into a
        // null result.
        Uri photoURI = FileProvider.getUriForFile(context, authority, imageFile);
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            if (format.equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

            } else {

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

            }

            fout.flush();

            fout.close();
            // returnUri is set only after a successful close, so an exception or an
            // OutOfMemoryError while writing leaves the result null; the OutOfMemoryError is not
            // logged.
            returnUri = photoURI;
        } catch (OutOfMemoryError memoryError) {
        } catch (Exception e) {
            Log.e("SaveBitmap", "Exception" + e.getMessage());
        }
        return returnUri;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Uri uri) {
        super.onPostExecute(uri);

        if (activityRef.get() != null) {

            // For CropActivity the bitmap is recycled and dropped before the callback, so that
            // callback must not read it; the width and height stored at construction report its
            // size.
            if (activityRef.get() instanceof CropActivity) {
                if (this.bitmap != null) {
                    if (!this.bitmap.isRecycled()) {
                        this.bitmap.recycle();
                    }
                    this.bitmap = null;

                }
                ((CropActivity) activityRef.get()).onCropComplete(uri, width, height);
            } else if (activityRef.get() instanceof BaseActivity) {
                ((BaseActivity) activityRef.get()).onCropComplete(uri, width, height);

            }
        }

    }


}
