package contextutil;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Whether this app holds a permission: PERMISSION_GRANTED or PERMISSION_DENIED. */
public final class SelfPermissionCheck {
    /**
     * A permission never granted to the app also yields PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
