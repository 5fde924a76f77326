package activityutil;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks the user for runtime permissions; the answer arrives in onRequestPermissionsResult. */
public final class PermissionRequester {
    /**
     * The answer reaches the activity under requestCode, so each kind of request needs its own
     * code to be told apart.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
