/*
 * Inflates the solid colour panel and checks that its swatch list and both image buttons exist
 * before wrapping the root. Only the root view is kept, so callers look the children up
 * themselves.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * View binding of the solid colour panel (fragment_color): the swatch list and its two buttons.
 */
public final class ColorBinding {

    @NonNull
    public final LinearLayout rootView;

    public ColorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // Passing false lets root supply layout params without attaching the view, so the caller
        // must add it.
        View rootView = inflater.inflate(R.layout.fragment_color, root, false);
        // id always names the view being checked, so the exception reports the first one that is
        // missing.
        int id = R.id.rv_color;
        if (((RecyclerView) ViewFinder.findChildViewById(rootView, R.id.rv_color)) != null) {
            id = R.id.add_color_solid;
            if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.add_color_solid)) != null) {
                id = R.id.picker_color_solid;
                if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.picker_color_solid)) != null) {
                    return new ColorBinding((LinearLayout) rootView);
                }
            }
        }
        // Reached only when a check failed; getResourceName turns id into its resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
