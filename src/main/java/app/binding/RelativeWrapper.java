/*
 * Keeps a RelativeLayout root and a variant tag: 0 when built alongside a LinearLayout, 2
 * alongside a RecyclerView. The second constructor argument is never stored, and getRoot's cast
 * always holds because both constructors take a RelativeLayout.
 */
package app.binding;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class RelativeWrapper {

    // Tells which constructor created this wrapper.
    public final int variant;

    public final ViewGroup root;

    public RelativeWrapper(RelativeLayout relativeLayout, LinearLayout linearLayout) {
        this.variant = 0;
        this.root = relativeLayout;
    }

    public final RelativeLayout getRoot() {
        return (RelativeLayout) this.root;
    }

    public RelativeWrapper(RelativeLayout relativeLayout, RecyclerView recyclerView) {
        this.variant = 2;
        this.root = relativeLayout;
    }
}
