package app.common;

/**
 * Small helpers that the shrinker pulled out of the app's methods.
 */
public final class FilterStrings {

    /** The switch index of a background pattern kind: kinds start at 1, cases at 0. */
    public static int ordinal(int kind) {
        // Kind 1 gives index 0, kind 4 gives 3.
        return kind - 1;
    }

    /** Appends a and b to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, String a, String b) {
        // Text already in the builder comes first in the result.
        return builder.append(a).append(b).toString();
    }
}
