package app.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.model.effect.GradientSpec;

import java.util.ArrayList;
import java.util.Arrays;

/** The app's shared interface font and the editor state that its screens hand to one another. */
public final class FontUtils {
    /**
     * Relative to the assets folder; if the file is missing, createFromAsset throws at first use.
     */
    public static final String UI_FONT = "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf";

    /**
     * Process-wide, set only by getTypeface and never cleared here.
     */
    public static Typeface fontCache;

    /** The icon fonts the surah search shows surah numbers with, where one has been loaded. */
    public static FontProvider fontProvider;

    /** The font last chosen in the editor (its id, list index and time); reset when the editor is left. */
    public static long lastFontId;
    public static int lastFontIndex;
    public static long lastFontTimestamp;

    /** The interface font, loaded from the assets once. */
    public static Typeface getTypeface(Context context, Resources resources) {
        // Not synchronised: two threads racing here at worst each load the font, and the last
        // write wins.
        if (fontCache == null) {
            fontCache = Typeface.createFromAsset(resources.getAssets(), UI_FONT);
        }
        return fontCache;
    }

    /** Loads the interface font ahead of the screens that set it. */
    public static void initAppResources(Context context, Resources resources) {
        // Warms the cache, so the first screen to set the font does not read the asset itself.
        getTypeface(context, resources);
    }

    /** The colour dialog's solid swatches; "#00FFFFFF" is the transparent one. */
    public static final String[] SOLID_COLORS = {
            "#00FFFFFF", "#FFFFFF", "#000000", "#22201E", "#808080", "#C0C0C0",
            "#FF0000", "#B71C1C", "#800000", "#FF6A00", "#FFA500", "#FFD700",
            "#FFFF00", "#C6FF00", "#00FF00", "#1B5E20", "#009688", "#00BCD4",
            "#0499F2", "#0000FF", "#1A237E", "#6D17CB", "#800080", "#E91E63",
            "#FFC0CB", "#795548", "#D7B98E", "#F5F5DC"};

    /** The colour dialog's gradient swatches, start and end colour in turn. */
    public static final String[] GRADIENT_COLORS = {
            "#6D17CB", "#22E4AC", "#0499F2", "#26F596", "#FF512F", "#F09819",
            "#FFD700", "#B8860B", "#00C6FF", "#0072FF", "#F7971E", "#FFD200",
            "#8E2DE2", "#4A00E0", "#11998E", "#38EF7D", "#FC466B", "#3F5EFB",
            "#000000", "#434343", "#FFFFFF", "#C0C0C0", "#1B5E20", "#A5D6A7"};

    /** A new list of the solid swatches (the colour adapter clears the list it is given). */
    public static ArrayList<String> getSolidColors() {
        // Arrays.asList is fixed-size and backed by SOLID_COLORS; copying lets the adapter clear
        // its list without an UnsupportedOperationException and without touching the array.
        return new ArrayList<>(Arrays.asList(SOLID_COLORS));
    }

    /** A new list of the gradient swatches. */
    public static ArrayList<GradientSpec> getGradientColors() {
        ArrayList<GradientSpec> gradients = new ArrayList<>();
        // Colours are read two at a time; i + 1 < length drops a trailing odd colour instead of
        // overrunning. The 24 colours give 12 gradients.
        for (int i = 0; i + 1 < GRADIENT_COLORS.length; i += 2) {
            gradients.add(new GradientSpec(GRADIENT_COLORS[i], GRADIENT_COLORS[i + 1]));
        }
        return gradients;
    }

    /** The layers that the studio hands to the brush screen (one of the two is set), the editor's
     *  workspace (its size choice) and the context of the screen that set them; that screen clears them. */
    public static sticker.TextBitmapRenderer textLayer;
    public static sticker.BitmapLayer imageLayer;
    public static app.model.effect.ProjectState editorState;
    public static Context appContext;
    /** The layer whose text the text screen edits; that screen clears it. */
    public static sticker.Layer editLayer;

    /** The shared drawer of the gradient shapes behind the text stickers, made with its canvas. */
    public static app.colorpick.ShapeRenderer renderer;

    public static app.colorpick.ShapeRenderer getRenderer() {
        // Made once and shared by every caller.
        if (renderer == null) {
            renderer = new app.colorpick.ShapeRenderer();
            // This Canvas has no bitmap yet; one must be set on it before drawing.
            renderer.canvas = new android.graphics.Canvas();
        }
        return renderer;
    }
}
