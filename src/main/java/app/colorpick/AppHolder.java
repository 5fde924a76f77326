package app.colorpick;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the user chose (English or Arabic) and a context whose resources speak it. The
 * choice is kept under "Locale.Helper.Selected.Language" in "ActPreference", where the language
 * screen writes it; until then the device's language is used.
 */
public final class AppHolder {
    /**
     * This is the same file name BillingPreferences uses, so both keep their values in one
     * preferences file.
     */
    public static final String PREFERENCES = "ActPreference";
    public static final String LANGUAGE_KEY = "Locale.Helper.Selected.Language";

    public static String getLanguage(Context context) {
        // The fallback is read on every call, so the device language is followed until a choice is
        // saved.
        return context.getSharedPreferences(PREFERENCES, 0)
                .getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
    }

    /** The chosen language, or defaultLanguage while none is chosen. */
    public static String getLanguage(Context context, String defaultLanguage) {
        return context.getSharedPreferences(PREFERENCES, 0).getString(LANGUAGE_KEY, defaultLanguage);
    }

    /**
     * Applies the chosen language to the context's resources and returns a context made for it.
     */
    public static Context getLocalizedContext(Context context) {
        // The stored value is used as a language code.
        Locale locale = new Locale(getLanguage(context));
        // This also changes the process-wide default, so locale-dependent formatting everywhere
        // follows the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The layout direction follows the locale, so Arabic lays screens out right-to-left.
        config.setLayoutDirection(locale);
        // The passed context's own resources change as well, besides the returned context.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public static Context getInstance(Context context) {
        return getLocalizedContext(context);
    }

    public static Context getContext(Context context) {
        return getLocalizedContext(context);
    }

    public static Context getResourceContext(Context context) {
        return getLocalizedContext(context);
    }
}
