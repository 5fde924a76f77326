/*
 * Reads and writes colour choices in the "ActPreference" shared preferences, with each gradient
 * kept as one "start,end" string and a secret flag kept as a boolean. Readers return null when the
 * key is absent; otherwise they split the string at commas and build a GradientSpec from the first
 * two parts. Writers use apply(), so the change reaches memory at once and is written to disk in
 * the background.
 */
package app.colorpick;

import android.content.Context;
import android.content.SharedPreferences;
import app.model.effect.GradientSpec;

public final class ColorPrefs {

    public static GradientSpec getLastColorIcon(Context context) {
        String string =
                context.getSharedPreferences("ActPreference", 0).getString("PREF_LAST_COLOR_ICON", null);
        if (string == null) {
            return null;
        }
        // Expects the "start,end" form that saveLastColorIcon writes, so "#111,#222" gives start
        // "#111" and end "#222".
        String[] split = string.split(",");
        return new GradientSpec(split[0], split[1]);
    }

    public static GradientSpec getColorNumber(Context context) {
        String string =
                context.getSharedPreferences("ActPreference", 0).getString("COLOR_NUMBER", null);
        if (string == null) {
            return null;
        }
        String[] split = string.split(",");
        return new GradientSpec(split[0], split[1]);
    }

    public static boolean isSecret(Context context) {
        return context.getSharedPreferences("ActPreference", 0)
                .getBoolean("PREF__is_secret", false);
    }

    public static void saveLastColorIcon(Context context, GradientSpec gradientSpec) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", 0).edit();
        edit.putString(
                "PREF_LAST_COLOR_ICON",
                gradientSpec.getStartColor() + "," + gradientSpec.getEndColor());
        edit.apply();
    }

    public static void saveLastColorQuranName(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", 0).edit();
        // The single value is stored as both start and end, so "#abc" is saved as "#abc,#abc".
        edit.putString("PREF_LAST_COLOR_QURAN", str + "," + str);
        edit.apply();
    }


    public static void saveLastColorQuran(Context context, GradientSpec gradientSpec) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", 0).edit();
        edit.putString("PREF_LAST_COLOR_QURAN", gradientSpec.getStartColor() + "," + gradientSpec.getEndColor());
        edit.apply();
    }


}
