package app.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/** The app's shared interface font and the editor state that its screens hand to one another. */
public final class FontUtils {
    public static final String UI_FONT = "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf";

    public static Typeface fontCache;

    /** The interface font, loaded from the assets once. */
    public static Typeface getTypeface(Context context, Resources resources) {
        if (fontCache == null) {
            fontCache = Typeface.createFromAsset(resources.getAssets(), UI_FONT);
        }
        return fontCache;
    }

    /** Loads the interface font ahead of the screens that set it. */
    public static void initAppResources(Context context, Resources resources) {
        getTypeface(context, resources);
    }
}
