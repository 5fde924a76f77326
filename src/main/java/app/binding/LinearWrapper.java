/*
 * Wraps a LinearLayout root; the variant is 0 when built with one argument and 1 with two, and the
 * second argument is never read.
 */
package app.binding;

import android.widget.LinearLayout;

public final class LinearWrapper {

    // Tells which constructor created this wrapper.
    public final int variant;

    public final LinearLayout root;

    public LinearWrapper(LinearLayout linearLayout) {
        this.variant = 0;
        this.root = linearLayout;
    }

    public final LinearLayout getRoot() {
        return this.root;
    }

    public LinearWrapper(LinearLayout linearLayout, int ignored) {
        this.variant = 1;
        this.root = linearLayout;
    }

}
