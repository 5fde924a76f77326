package app.colorpick;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.provider.MediaStore;

import java.io.File;

/** Bitmap work that the layers and the picture screens share: blur, rounded corners, sizes, files. */
public final class BitmapUtils {

    /**
     * A blurred copy of the bitmap: three box-blur passes of the given radius in each direction,
     * close to a Gaussian blur. A radius of 0 or less gives a plain mutable copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        // Copying first leaves the source unmodified and always gives a mutable ARGB_8888 result,
        // even for radius 0.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Two full-size arrays cost 8 bytes a pixel on top of the bitmap.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box passes come close to a Gaussian; each pass widens the spread.
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes into buffer and the vertical pass writes back into
            // pixels, so after each pair the result is in pixels again.
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** The blur that the effect layers ask for by this name: the same as blur. */
    public static Bitmap scaleBitmap(Bitmap source, int radius) {
        return blur(source, radius);
    }

    /** One pass of a running-sum box blur along rows (horizontal) or columns, from in to out. */
    public static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // Example: radius 2 averages a window of 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            // Running per-channel sums, each at most 255 * window.
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indexes past an edge clamp to the edge pixel, so borders repeat the edge colour
                // rather than fading to black.
                int p = in[start + clamp(i, length) * step];
                // >>> keeps alpha in 0..255, where >> would sign-extend the top byte.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // This writes the current window's average before the window slides; integer
                // division floors each channel.
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                // The window slides one step: the pixel at i - radius leaves and the one at i +
                // radius + 1 enters, both clamped.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    public static int clamp(int index, int length) {
        // Example: clamp(-3, 10) is 0 and clamp(12, 10) is 9.
        return Math.max(0, Math.min(length - 1, index));
    }

    /** A copy of the bitmap with its corners rounded to the radius, transparent outside them. */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        // The new bitmap starts transparent, so everything outside the rounded rect stays
        // transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawing the source as a shader lets the anti-aliased round rect cut it with smooth
        // corners.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    /** The size width x height scaled, ratio kept, so that its longer side is max. */
    public static Point fitInside(float max, int width, int height) {
        // Example: max 1000 and 4000 x 3000 give a scale of 0.25 and 1000 x 750. Smaller sizes are
        // scaled up as well.
        float scale = max / Math.max(width, height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }

    public static Point fitWithin(float max, int width, int height) {
        return fitInside(max, width, height);
    }

    public static Point limitSize(float max, int width, int height) {
        return fitInside(max, width, height);
    }

    public static Point scaleToFit(float max, int width, int height) {
        return fitInside(max, width, height);
    }

    public static Point scaleToMax(int max, int width, int height) {
        return fitInside(max, width, height);
    }

    /** Deletes a picture file the app saved, and its entry in the media store if it has one. */
    public static void deleteFile(ContentResolver resolver, File file) {
        try {
            // The media store row is matched on its DATA path; a failure here is only logged, so
            // the file is still deleted.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static void delete(ContentResolver resolver, File file) {
        deleteFile(resolver, file);
    }

    public static void deleteFromMedia(ContentResolver resolver, File file) {
        deleteFile(resolver, file);
    }
}
