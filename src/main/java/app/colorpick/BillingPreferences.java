package app.colorpick;

import android.content.Context;

/**
 * Whether the pro features are unlocked. Only the billing flow's confirmed purchases grant them;
 * a refused or missing purchase revokes them. Locked until then.
 */
public final class BillingPreferences {
    public static final String PREFERENCES = "ActPreference";
    public static final String PRO_KEY = "PREF_is_pro";

    public static boolean isProUnlocked(Context context) {
        // This defaults to false, so a missing key or file reads as locked.
        return context.getSharedPreferences(PREFERENCES, 0).getBoolean(PRO_KEY, false);
    }

    public static boolean isPurchased(Context context) {
        return isProUnlocked(context);
    }

    public static void grantPro(Context context) {
        // apply() writes to disk in the background; reads right after see the new value, but it
        // can be lost if the process dies before the write.
        context.getSharedPreferences(PREFERENCES, 0).edit().putBoolean(PRO_KEY, true).apply();
    }

    public static void saveProUnlocked(Context context) {
        grantPro(context);
    }

    public static void revokePro(Context context) {
        context.getSharedPreferences(PREFERENCES, 0).edit().putBoolean(PRO_KEY, false).apply();
    }

    public static void clearProUnlocked(Context context) {
        revokePro(context);
    }
}
