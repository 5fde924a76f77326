/*
 * Answers a device feature query from static Boolean caches that are filled from PackageManager on
 * first use.
 */
package device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceFeatures {
    public static Boolean sChinaSpecialCache;

    public static Boolean sTvCache;
    public static Boolean sWatchCache;

    public static Boolean sTvCacheSync;

    // The watch feature is only cached; the result depends on the "cn.google" feature and the SDK level.
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isWatch(Context context) {
        PackageManager pm = context.getPackageManager();

        if (sWatchCache == null) {
            boolean hasSysFeature = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
            sWatchCache = hasSysFeature;
        }

        // Null means the feature has not been asked about yet; once set, the cached answer is
        // reused on later calls.
        if (sChinaSpecialCache == null) {
            sChinaSpecialCache = context.getPackageManager().hasSystemFeature("cn.google");
        }

        int sdk = Build.VERSION.SDK_INT;
        // True only with the cn.google feature and an SDK below 26 or at least 30; on API 28 or 29
        // it returns false even when the feature is present.
        return sChinaSpecialCache && (sdk < Build.VERSION_CODES.O || sdk >= Build.VERSION_CODES.R);
    }
}
