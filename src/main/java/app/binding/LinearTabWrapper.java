/*
 * Holds a LinearLayout root tagged by constructor: variant 0 from the one-argument form, 1 from
 * the two-argument form, whose int is discarded.
 */
package app.binding;

import android.widget.LinearLayout;

public final class LinearTabWrapper {

    // Tells which constructor created this wrapper.
    public final int variant;

    public final LinearLayout root;

    public LinearTabWrapper(LinearLayout linearLayout) {
        this.variant = 0;
        this.root = linearLayout;
    }

    public final LinearLayout getRoot() {
        return this.root;
    }

    public LinearTabWrapper(LinearLayout linearLayout, int ignored) {
        this.variant = 1;
        this.root = linearLayout;
    }

}
