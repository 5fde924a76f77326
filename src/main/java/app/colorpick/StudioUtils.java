package app.colorpick;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** Small helpers that the studio and the other screens share. */
public final class StudioUtils {

    /** The given fraction of the screen's width, in pixels. */
    public static int getScaledSize(Context context, float fraction) {
        return getScreenWidthFraction(context, fraction);
    }

    public static int getScreenWidthFraction(Context context, float fraction) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * fraction);
    }

    public static int getScreenHeightFraction(Context context, float fraction) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * fraction);
    }

    /** Whether the device is awake; screens skip their setup while it is not. */
    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /**
     * The file extension of a picked item, lower case: from its MIME type for a content uri, else
     * from its path; "" when neither tells.
     */
    public static String getImageExtension(Context context, Uri uri) {
        String extension;
        if ("content".equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension == null ? "" : extension.toLowerCase(Locale.ROOT);
    }
}
