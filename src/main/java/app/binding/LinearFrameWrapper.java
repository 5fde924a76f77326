/*
 * Holds a LinearLayout root with a variant tag: 1 from the one-argument constructor, or whatever
 * value the two-argument constructor receives.
 */
package app.binding;

import android.widget.LinearLayout;

public final class LinearFrameWrapper {

    // Tells which constructor created this wrapper.
    public final int variant;

    public final LinearLayout root;

    public LinearFrameWrapper(LinearLayout linearLayout) {
        this.variant = 1;
        this.root = linearLayout;
    }

    public final LinearLayout getRoot() {
        return this.root;
    }

    public LinearFrameWrapper(LinearLayout linearLayout, int variant) {
        this.variant = variant;
        this.root = linearLayout;
    }

}
