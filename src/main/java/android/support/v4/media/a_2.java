package android.support.v4.media;

/**
 * Small helpers that the shrinker pulled out of the app's methods.
 */
public final class a_2 {

    /** Starts a StringBuilder with the given text. */
    public static StringBuilder v(String text) {
        return new StringBuilder(text);
    }

    /** (a - b) * c + d, e.g. a point between two bounds: k(max, min, fraction, min). */
    public static float k(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
