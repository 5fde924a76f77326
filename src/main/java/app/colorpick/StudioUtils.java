package app.colorpick;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Small helpers that the studio and the other screens share. */
public final class StudioUtils {

    /** The given fraction of the screen's width, in pixels. */
    public static int getScaledSize(Context context, float fraction) {
        return getScreenWidthFraction(context, fraction);
    }

    /**
     * The file extension of a picked item, lower case: from its MIME type for a content uri, else
     * from its path; "" when neither tells.
     */
    public static String getImageExtension(Context context, Uri uri) {
        String extension;
        // A content uri's path is not a file name, so the MIME type gives the extension.
        if ("content".equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        // Locale.ROOT lowers "PNG" to "png" whatever the default locale, which AppHolder may have
        // changed.
        return extension == null ? "" : extension.toLowerCase(Locale.ROOT);
    }

    /** The configuration of every bitmap the editor draws into: 8 bits a channel with alpha. */
    public static Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /** The configuration of the pattern copies; the same as getBitmapConfig. */
    public static Bitmap.Config getBitmapConfigCopy() {
        return getBitmapConfig();
    }

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        // Walks base contexts until an Activity appears; a plain application context ends the loop
        // and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The given fraction of the screen's width, in pixels. */
    public static int getScreenWidthFraction(Context context, float fraction) {
        return (int) (getScreenWidth(context) * fraction);
    }

    /** The given fraction of the screen's height, in pixels. */
    public static int getScreenHeightFraction(Context context, float fraction) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * fraction);
    }

    /** The shorter side of the screen, in pixels. */
    public static int getScreenMinSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** A fifth of the screen's shorter side: the cell size of the icon grids. */
    public static int getScreenMinSizeFraction(Context context) {
        return (int) (getScreenMinSize(context) * 0.2f);
    }

    /** Whether the device is awake with its screen on. */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no power manager, the screen counts as on.
        return powerManager == null || powerManager.isInteractive();
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        // alpha must be 0..255: 256 shifts out to 0 and a negative value sets every colour bit.
        // Example: 0xFF112233 with 128 gives 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int getRedComponent(int color) {
        // Example: 0xFF336699 gives 0x33, which is 51.
        return (color >> 16) & 0xFF;
    }

    /** "#AARRGGBB", upper case: the form the colour pickers and gradients keep. */
    public static String toArgbHex(int color) {
        // Example: 0x80FF0000 gives "#80FF0000"; negative ints print as their 32-bit pattern.
        return String.format("#%08X", color);
    }

    /** "#RRGGBB", upper case, without the alpha: the form ffmpeg's colour source takes. */
    public static String toHexRgb(int color) {
        // Example: 0xFF336699 gives "#336699".
        return String.format("#%06X", color & 0x00FFFFFF);
    }

    /** Milliseconds as ffmpeg's "HH:MM:SS.mmm" time. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Example: 3723045 ms gives "01:02:03.045"; hours do not wrap at 24. Locale.US keeps ASCII
        // digits even under an Arabic default locale.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
    }

    /** Whether the text holds an Arabic letter or mark. */
    public static boolean containsArabic(String text) {
        // Null counts as having no Arabic.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // These are the Unicode Arabic, Arabic Supplement, Arabic Extended-A and both Arabic
            // Presentation Forms blocks.
            if ((c >= '\u0600' && c <= '\u06FF') || (c >= '\u0750' && c <= '\u077F') || (c >= '\u08A0' && c <= '\u08FF')
                    || (c >= '\uFB50' && c <= '\uFDFF') || (c >= '\uFE70' && c <= '\uFEFF')) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text without its Arabic marks (harakat, Quranic annotation signs, the small alef) and
     * tatweel, so that a search can match an ayah as it is typed.
     */
    public static String stripArabicDiacritics(String text) {
        // Letters stay and only the listed marks and tatweel go, so marked and unmarked spellings
        // compare equal.
        return text.replaceAll("[\u0610-\u061A\u064B-\u065F\u0670\u06D6-\u06ED\u0640]", "");
    }

    /** The part of a workspace id after its dash, or null when it has none. */
    public static String getSuffixAfterDash(String id) {
        // Only the first dash counts: "a-b-c" gives "b-c", and a trailing dash gives "".
        int dash = id.indexOf('-');
        if (dash < 0) {
            return null;
        }
        return id.substring(dash + 1);
    }

    /** Output size in pixels of a canvas-ratio code, as the editor's size list numbers them. */
    public static Pair<Integer, Integer> getRatioSize(int ratio) {
        // Codes 4 and 7 share one size; any code not listed, 5 among them, gets 1080 x 1920.
        switch (ratio) {
            case 3: return new Pair<>(1080, 1080);
            case 4:
            case 7: return new Pair<>(750, 1334);
            case 6: return new Pair<>(1080, 1350);
            case 8: return new Pair<>(735, 1102);
            case 9: return new Pair<>(1920, 1080);
            case 10: return new Pair<>(2560, 1440);
            case 11: return new Pair<>(1200, 675);
            case 12: return new Pair<>(1280, 720);
            case 13: return new Pair<>(1640, 624);
            case 14: return new Pair<>(1200, 630);
            case 15: return new Pair<>(1080, 566);
            case 16: return new Pair<>(1200, 628);
            case 17: return new Pair<>(1600, 1200);
            case 18: return new Pair<>(1080, 608);
            case 19: return new Pair<>(1024, 500);
            case 20: return new Pair<>(1702, 630);
            case 21: return new Pair<>(1500, 500);
            case 22: return new Pair<>(1920, 480);
            default: return new Pair<>(1080, 1920);
        }
    }

    /** The largest size of the ratio's shape that fits in width x height. */
    public static Pair<Integer, Integer> computeFitSize(int ratio, int width, int height) {
        Pair<Integer, Integer> size = getRatioSize(ratio);
        // Example: ratio 9 (1920 x 1080) in 960 x 960 scales by 0.5 to 960 x 540.
        float scale = Math.min(width / (float) size.first, height / (float) size.second);
        return new Pair<>(Math.round(size.first * scale), Math.round(size.second * scale));
    }

    /** The ratio's shape scaled so that its longer side is maxSize. */
    public static Pair<Integer, Integer> computeScaledSize(int ratio, int maxSize) {
        // Square bounds make the ratio's longer side maxSize.
        return computeFitSize(ratio, maxSize, maxSize);
    }

    /** Writes the bitmap as a PNG in the app's external files folder; returns its file uri. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = writePng(new File(context.getExternalFilesDir(null), name), bitmap);
        // The result is null when the PNG could not be written.
        return file == null ? null : Uri.fromFile(file);
    }

    /** The export's border picture: border.png in the app's folder, where the export reads it. */
    public static File saveBorderBitmap(Context context, Bitmap bitmap) {
        return writePng(new File(getAppFolder(context), "border.png"), bitmap);
    }

    /** A layer's picture for the export, numbered by the layer's index; returns its file. */
    public static File saveTemplateBitmap(Context context, Bitmap bitmap, int index) {
        // Saving the same index again overwrites that layer's earlier picture.
        return writePng(new File(getAppFolder(context), "layer_" + index + ".png"), bitmap);
    }

    /** The app's folder inside the external files folder, named after the app. */
    public static File getAppFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), context.getString(R.string.app_name));
        // The result of mkdirs is ignored; an existing folder is the usual case.
        folder.mkdirs();
        return folder;
    }

    /** Writes the bitmap to the file as a PNG; null when it could not be written. */
    public static File writePng(File file, Bitmap bitmap) {
        // try-with-resources closes the stream whether compress succeeds or an IOException is
        // thrown.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether the gradient's two colours are the same, so that it paints one solid colour. */
    public static boolean isSolidColor(GradientSpec gradient) {
        // Compared ignoring case, so "#ff0000" and "#FF0000" count as one colour.
        return gradient.getStartColor().equalsIgnoreCase(gradient.getEndColor());
    }

    /** Whether both ends of the gradient hold the same colour; the editors' name for isSolidColor. */
    public static boolean hasEqualFields(GradientSpec gradient) {
        return isSolidColor(gradient);
    }

    /** The sticker pictures of one category: drawables prefix1, prefix2, ... up to the first missing one. */
    public static java.util.ArrayList<Integer> getDrawableIds(Context context, String prefix) {
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        for (int i = 1; ; i++) {
            int id = context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName());
            // getIdentifier gives 0 for a missing name, so the first gap ends the list: without
            // prefix3, prefix4 and later are never found.
            if (id == 0) {
                return ids;
            }
            ids.add(id);
        }
    }

    public static java.util.ArrayList<Integer> getFlowerDrawableIds(Context context) {
        return getDrawableIds(context, "ic_flowers_");
    }

    public static java.util.ArrayList<Integer> getPaperDrawableIds(Context context) {
        return getDrawableIds(context, "ic_paper_");
    }

    public static java.util.ArrayList<Integer> getBrsuhDrawableIds(Context context) {
        return getDrawableIds(context, "ic_brush_");
    }

    public static java.util.ArrayList<Integer> getMuslimDrawableIds(Context context) {
        return getDrawableIds(context, "ic_muslim_");
    }

    public static java.util.ArrayList<Integer> getArrowDrawableIds(Context context) {
        return getDrawableIds(context, "ic_arrow_");
    }
}
