package filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The picture filters of the cut-out and filter screens. Each step takes the bitmap and returns a
 * new one, except blurInPlace and vignette, which change the given (mutable) bitmap.
 */
public final class ImageFilters {

    /** Gaussian noise per pixel, kept between calls of addNoise for bitmaps of the same size. */
    public static double[] noise;
    /**
     * Standard deviation of the noise currently held in noise.
     */
    public static float noiseStrength;
    public static int[] channels;

    private ImageFilters() {
    }

    /**
     * Truncates after the range check, e.g. 254.9 gives 254; NaN fails both tests and casts to 0.
     */
    private static int clamp(double value) {
        return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(Bitmap source, int[] pixels) {
        // The result is always a new mutable ARGB_8888 bitmap, whatever the source config.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return result;
    }

    /** Applies a 256-entry table to each colour channel; alpha is kept. */
    private static Bitmap mapChannels(Bitmap bitmap, int[] red, int[] green, int[] blue) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Each table needs 256 entries, indexed by the channel value 0..255.
            pixels[i] = Color.argb(Color.alpha(p), red[Color.red(p)], green[Color.green(p)], blue[Color.blue(p)]);
        }
        return bitmapOf(bitmap, pixels);
    }

    /** Adds value (-255..255) to every colour channel. */
    public static Bitmap adjustBrightness(Bitmap bitmap, int value) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // With value 40, 10 becomes 50 and 230 becomes 255.
            table[i] = clamp(i + value);
        }
        return mapChannels(bitmap, table, table, table);
    }

    /** value 0 keeps the picture; 100 doubles the distance of each channel from mid grey. */
    public static Bitmap adjustContrast(Bitmap bitmap, int value) {
        // value 100 gives factor 2, so 100 becomes 72 and 200 clamps to 255; value -100 makes
        // every channel 128.
        double factor = (100.0 + value) / 100.0;
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp((i - 128) * factor + 128);
        }
        return mapChannels(bitmap, table, table, table);
    }

    /** value 0 keeps the picture, -100 makes it grey, positive values strengthen the colours. */
    public static Bitmap adjustSaturation(Bitmap bitmap, int value) {
        double factor = (100.0 + value) / 100.0;
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma weights summing to 1, so a grey pixel stays unchanged.
            double grey = 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
            pixels[i] = Color.argb(Color.alpha(p), clamp(grey + (Color.red(p) - grey) * factor),
                    clamp(grey + (Color.green(p) - grey) * factor), clamp(grey + (Color.blue(p) - grey) * factor));
        }
        return bitmapOf(bitmap, pixels);
    }

    /** Rounds every channel to a multiple of offset, so fewer colours remain. */
    public static Bitmap reduceColorDepth(Bitmap bitmap, int offset) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // offset 32: 0 gives 0 after clamping -1, 40 gives 31, 255 gives 255; offset 0 throws
            // ArithmeticException.
            int shifted = i + offset / 2;
            table[i] = clamp(shifted - shifted % offset - 1);
        }
        return mapChannels(bitmap, table, table, table);
    }

    /** Scales the alpha of every pixel to percent (100 keeps it). */
    public static Bitmap adjustIntensity(Bitmap bitmap, int percent) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Writes alpha straight into the top byte and keeps the colour bits; alpha 200 at 50
            // becomes 100, above 100 percent alpha stops at 255.
            pixels[i] = (clamp(Color.alpha(p) * percent / 100.0) << 24) | (p & 0xFFFFFF);
        }
        return bitmapOf(bitmap, pixels);
    }

    /** Box blur of the given radius, written back into the bitmap, which must be mutable. */
    public static void blurInPlace(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        int[] pass = new int[pixels.length];
        // Rows first (neighbours 1 apart), then columns (neighbours width apart); two separate
        // buffers keep a pass from reading its own output.
        boxBlur(pixels, pass, width, height, radius, 1, width);
        boxBlur(pass, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each line of count pixels (step apart; lines lineStep apart) over 2 radius + 1. */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only pixels inside, so with
                // radius 2 the first pixel averages 3; radius 0 copies.
                for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += Color.alpha(p);
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    n++;
                }
                // Integer division truncates toward zero.
                out[base + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    /** Gamma per channel; 1 keeps the channel, larger values lighten it. */
    public static Bitmap adjustGamma(Bitmap bitmap, double red, double green, double blue) {
        return mapChannels(bitmap, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    private static int[] gammaTable(double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // Gamma 2 maps 64 to 128; the 0.5 rounds to the nearest value.
            table[i] = Math.min(255, (int) (255.0 * Math.pow(i / 255.0, 1.0 / gamma) + 0.5));
        }
        return table;
    }

    /** Scales each channel by its percentage (100 keeps it). */
    public static Bitmap applyColorBalance(Bitmap bitmap, double red, double green, double blue) {
        // 150 percent gives factor 1.5, so 200 clamps to 255.
        return mapChannels(bitmap, scaleTable(red / 100.0), scaleTable(green / 100.0), scaleTable(blue / 100.0));
    }

    private static int[] scaleTable(double factor) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(i * factor);
        }
        return table;
    }

    /** Adds the given amount to each channel (0 keeps it). */
    public static Bitmap applyColorShift(Bitmap bitmap, double red, double green, double blue) {
        return mapChannels(bitmap, shiftTable(red), shiftTable(green), shiftTable(blue));
    }

    private static int[] shiftTable(double amount) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(i + amount);
        }
        return table;
    }

    /** Mixes the tint colour over the picture at half strength. */
    public static Bitmap applyTint(Bitmap bitmap, Integer color) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // color must not be null, as it is unboxed; red 200 under a tint with red 0 becomes
            // 100.
            pixels[i] = Color.argb(Color.alpha(p), (Color.red(p) + Color.red(color)) / 2,
                    (Color.green(p) + Color.green(color)) / 2, (Color.blue(p) + Color.blue(color)) / 2);
        }
        return bitmapOf(bitmap, pixels);
    }

    public static Bitmap grayscale(Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = clamp(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
        }
        return bitmapOf(bitmap, pixels);
    }

    public static Bitmap invert(Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            // XOR flips only the colour bits, so alpha is kept; 200 becomes 55.
            pixels[i] = pixels[i] ^ 0x00FFFFFF;
        }
        return bitmapOf(bitmap, pixels);
    }

    public static Bitmap sepia(Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            // Bright pixels overflow before clamping: white sums to about 344 in red.
            pixels[i] = Color.argb(Color.alpha(p), clamp(0.393 * r + 0.769 * g + 0.189 * b),
                    clamp(0.349 * r + 0.686 * g + 0.168 * b), clamp(0.272 * r + 0.534 * g + 0.131 * b));
        }
        return bitmapOf(bitmap, pixels);
    }

    /** Darkens the corners of the (mutable) bitmap, in place. */
    public static void vignette(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        double cx = width / 2.0, cy = height / 2.0;
        // d is 0 at the centre and 1 at a corner, so the factor runs from 1 down to 0.2.
        double maxDistance = Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDistance;
                double factor = 1.0 - d * d * 0.8;
                int p = pixels[y * width + x];
                pixels[y * width + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) * factor),
                        clamp(Color.green(p) * factor), clamp(Color.blue(p) * factor));
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Adds gaussian noise, ten times 0.27% of the width in strength. */
    public static Bitmap addNoise(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int size = width * bitmap.getHeight();
        // The noise is regenerated only when the pixel count changes; a 100x200 bitmap after a
        // 200x100 one reuses the old pattern and strength.
        if (noise == null || noise.length != size) {
            noise = new double[size];
            // Width 1000 gives a standard deviation of 27.
            noiseStrength = width * 0.0027f * 10.0f;
            Random random = new Random();
            for (int index = 0; index < size; index++) {
                // The same offset goes to all three channels of a pixel, so only brightness
                // varies.
                noise[index] = random.nextGaussian() * noiseStrength;
            }
        }
        channels = new int[3];
        int[] pixels = pixelsOf(bitmap);
        for (int index = 0; index < size; index++) {
            int p = pixels[index];
            channels[0] = clamp(Color.red(p) + noise[index]);
            channels[1] = clamp(Color.green(p) + noise[index]);
            channels[2] = clamp(Color.blue(p) + noise[index]);
            pixels[index] = Color.argb(Color.alpha(p), channels[0], channels[1], channels[2]);
        }
        return bitmapOf(bitmap, pixels);
    }

    /** 3x3 convolution with the given kernel, divided by factor and moved by offset. */
    private static Bitmap convolve(Bitmap bitmap, int[] kernel, int factor, int offset) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        int[] out = pixels.clone();
        // The one-pixel border keeps its source values from the clone; bitmaps narrower or shorter
        // than 3 come back unchanged.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    // The kernel is read row by row: k / 3 picks the row offset -1..1, k % 3 the
                    // column.
                    int p = pixels[(y + k / 3 - 1) * width + x + k % 3 - 1];
                    r += Color.red(p) * kernel[k];
                    g += Color.green(p) * kernel[k];
                    b += Color.blue(p) * kernel[k];
                }
                // The centre alpha is kept; the sum is divided, truncating, before offset is
                // added.
                out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        clamp(r / factor + offset), clamp(g / factor + offset), clamp(b / factor + offset));
            }
        }
        return bitmapOf(bitmap, out);
    }

    public static Bitmap gaussianBlur(Bitmap bitmap) {
        // Weights sum to 16, so even areas keep their brightness.
        return convolve(bitmap, new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    public static Bitmap sharpen(Bitmap bitmap) {
        // Weights sum to 3, so even areas keep their brightness.
        return convolve(bitmap, new int[]{0, -2, 0, -2, 11, -2, 0, -2, 0}, 3, 0);
    }

    public static Bitmap emboss(Bitmap bitmap) {
        // Weights sum to 0, so even areas become grey 127.
        return convolve(bitmap, new int[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    /** Pencil look of a grey picture: light where the picture is even, dark along its edges. */
    public static Bitmap sketch(Bitmap bitmap) {
        // Weights sum to 0 and the sign is flipped: even areas give 255, a pixel brighter than its
        // neighbours darkens, a darker one stays white.
        return convolve(bitmap, new int[]{-1, -1, -1, -1, 8, -1, -1, -1, -1}, -1, 255);
    }
}
