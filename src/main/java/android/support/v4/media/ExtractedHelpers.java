package android.support.v4.media;

import android.graphics.drawable.GradientDrawable;

/**
 * Small helpers that the shrinker pulled out of the app's methods.
 */
public final class ExtractedHelpers {

    /** Starts a StringBuilder with the given text. */
    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /** (a - b) * c + d, e.g. a point between two bounds: plusScaledDifference(max, min, fraction, min). */
    public static float plusScaledDifference(float a, float b, float c, float d) {
        // Example: plusScaledDifference(10, 2, 0.5f, 2) is (10 - 2) * 0.5 + 2 = 6, halfway from 2
        // to 10.
        return (a - b) * c + d;
    }

    /** d - (a - b) * c, e.g. the midpoint of two corners: minusScaledDifference(x1, x2, 0.5f, x1). */
    public static float minusScaledDifference(float a, float b, float c, float d) {
        // Example: minusScaledDifference(2, 10, 0.5f, 2) is 2 - (2 - 10) * 0.5 = 6, the midpoint
        // of 2 and 10.
        return d - (a - b) * c;
    }

    /** The gradient direction stored as 0..7 (the slider's steps), in GradientDrawable's order. */
    public static GradientDrawable.Orientation orientationAt(int orientation) {
        // The index follows the enum's declaration order, so the slider's steps must keep that
        // order; a value outside 0..7 throws ArrayIndexOutOfBoundsException.
        return GradientDrawable.Orientation.values()[orientation];
    }

    /** Inflates layout from the context of parent, into root when attach is set. */
    public static android.view.View inflate(android.view.ViewGroup parent, int layout, android.view.ViewGroup root, boolean attach) {
        // With attach true and a root given, the returned view is root, not the inflated layout.
        return android.view.LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Sets label to the string res of resources and returns the view with nextId in root. */
    public static android.view.View setTextAndFind(android.content.res.Resources resources, int res, android.widget.TextView label, android.view.View root, int nextId) {
        label.setText(resources.getString(res));
        // nextId is looked up under root, not under label; a missing id gives null.
        return root.findViewById(nextId);
    }

    /** Joins two strings: concat("#", code). */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** (a + b + c) * d, e.g. the middle of a run of text: scaledSum(x, width, x, 0.5f) is x + width / 2. */
    public static float scaledSum(float a, float b, float c, float d) {
        // Example: scaledSum(10, 40, 10, 0.5f) is (10 + 40 + 10) * 0.5 = 30, the middle of a run
        // from 10 with width 40.
        return (a + b + c) * d;
    }

    /**
     * Groups a text curve type into its path family: 1 and 2 (circles) give 0, 3 (wave) 1, 4 and
     * 5 (arches) 2, 6 (spiral) 3, 7 and 8 (diagonal lines) 4; any other type gives -1.
     */
    public static int curveFamily(int curveType) {
        switch (curveType) {
            case 1: case 2: return 0;
            case 3: return 1;
            case 4: case 5: return 2;
            case 6: return 3;
            case 7: case 8: return 4;
            default: return -1;
        }
    }

    /** Sets the visibility of two views found under view by id. */
    public static void setVisibilities(android.view.View view, int firstId, int firstVisibility, int secondId, int secondVisibility) {
        // A missing id throws NullPointerException, and if it is the second id, the first view has
        // already changed.
        view.findViewById(firstId).setVisibility(firstVisibility);
        view.findViewById(secondId).setVisibility(secondVisibility);
    }

    /** Sets the tab's title to the string res of resources and its icon to the drawable icon. */
    public static void setTabTextAndIcon(android.content.res.Resources resources, int res, com.google.android.material.tabs.TabLayout.Tab tab, int icon) {
        tab.setText(resources.getString(res));
        tab.setIcon(icon);
    }
}
