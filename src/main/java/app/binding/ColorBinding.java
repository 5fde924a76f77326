/*
 * Inflates the fragment_islam layout, confirms that its required child views are present, and
 * wraps the root LinearLayout together with one child view. The classId field only records which
 * constructor built the object. inflate is the usual entry point and throws when any required view
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

// viewBinding
public final class ColorBinding {

    /**
     * Set by each constructor: 1 for the RelativeLayout form, 2 for the ImageButton form, and the
     * caller's value for the three-argument form.
     */
    public final int classId;
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final View view;



    public ColorBinding(@NonNull LinearLayout layout, @NonNull View view, int i) {
        this.classId = i;
        this.layout = layout;
        this.view = view;
    }

    public ColorBinding(@NonNull LinearLayout linearLayout, @NonNull ImageButton imageButton) {
        this.classId = 2;
        this.layout = linearLayout;
        this.view = imageButton;
    }

    public ColorBinding(@NonNull RelativeLayout relativeLayout, @NonNull LinearLayout layout) {
        this.classId = 1;
        this.view = relativeLayout;
        this.layout = layout;
    }

    /**
     * Every branch returns layout, so the result is the same for any classId.
     */
    @NonNull
    public final LinearLayout getLayout() {
        switch (classId) {
            case 0:
                return layout;
            case 2:
                return layout;
            default:
                return layout;
        }
    }

    @NonNull
    public static ColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToRoot is false, so root only supplies layout parameters and the caller must add
        // the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_islam, root, false);
        // id always holds the view currently being checked, so when the chain falls through, the
        // exception names the first missing view; if rv is absent, id is R.id.rv when the throw is
        // reached.
        int id = R.id.layout_tittle;
        if (((RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.layout_tittle)) != null) {
            id = R.id.rv;
            if (((RecyclerView) ViewFinder.findChildViewById(rootView, R.id.rv)) != null) {
                id = R.id.show_fragment_image;
                ImageButton imageButton = (ImageButton) ViewFinder.findChildViewById(rootView, R.id.show_fragment_image);
                if (imageButton != null) {
                    id = R.id.tittle_image;
                    if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tittle_image)) != null) {
                        // The cast assumes the layout's root is a LinearLayout; any other root
                        // type raises a ClassCastException here.
                        return new ColorBinding((LinearLayout) rootView, imageButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
