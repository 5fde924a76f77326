/*
 * Inflates the fragment_edit_color_shape layout, checks nine required child views in a fixed
 * order, and pairs the root LinearLayout with the layout_edit_gradient container. Any missing view
 * stops the chain and raises a NullPointerException that names that view's resource. getLayout
 * returns the root whatever classId holds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

// viewBinding
public final class ColorPanelBinding {

    /**
     * 0 for the two-LinearLayout constructor, 1 for the RelativeLayout form and 2 for the FButton
     * form; it does not change what getLayout returns.
     */
    public final int classId;
    @NonNull
    public final LinearLayout layout;

    /**
     * Secondary view: the second LinearLayout, the FButton or the RelativeLayout, depending on
     * which constructor ran.
     */
    @NonNull
    public final View view;



    public ColorPanelBinding(@NonNull LinearLayout layout, @NonNull LinearLayout view) {
        this.classId = 0;
        this.layout = layout;
        this.view = view;
    }

    public ColorPanelBinding(@NonNull LinearLayout linearLayout, @NonNull FButton fButton) {
        this.classId = 2;
        this.layout = linearLayout;
        this.view = fButton;
    }

    /**
     * Here the first argument becomes view and the second becomes layout, the reverse of the other
     * constructors' argument order.
     */
    public ColorPanelBinding(@NonNull RelativeLayout relativeLayout, @NonNull LinearLayout layout) {
        this.classId = 1;
        this.view = relativeLayout;
        this.layout = layout;
    }

    @NonNull
    public final LinearLayout getLayout() {
        switch (classId) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

    @NonNull
    public static ColorPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToRoot is false, so root only provides layout parameters and the returned view is
        // not yet added to any parent.
        View rootView = inflater.inflate(R.layout.fragment_edit_color_shape, root, false);
        // Each step sets id before the lookup it guards, so the throw below reports the first view
        // found missing; if checkbox_gradient is absent, the message names R.id.checkbox_gradient.
        int id = R.id.btn_decrement;
        if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_decrement)) != null) {
            id = R.id.btn_increment;
            if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_increment)) != null) {
                id = R.id.checkbox_gradient;
                if (((CheckBox) ViewFinder.findChildViewById(rootView, R.id.checkbox_gradient)) != null) {
                    id = R.id.hint_color_fill;
                    if (((RoundRectView) ViewFinder.findChildViewById(rootView, R.id.hint_color_fill)) != null) {
                        id = R.id.layout_color;
                        if (((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_color)) != null) {
                            id = R.id.layout_edit_gradient;
                            // This is the only lookup whose result is kept, because it becomes the
                            // binding's view; every other lookup only checks that the view is
                            // present.
                            LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_edit_gradient);
                            if (linearLayout != null) {
                                id = R.id.picker_color_fill;
                                if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.picker_color_fill)) != null) {
                                    id = R.id.seekbar_edit_gradient;
                                    if (((SeekBar) ViewFinder.findChildViewById(rootView, R.id.seekbar_edit_gradient)) != null) {
                                        id = R.id.status_size;
                                        if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.status_size)) != null) {
                                            // The cast requires the layout's root to be a
                                            // LinearLayout, or a ClassCastException is thrown.
                                            return new ColorPanelBinding((LinearLayout) rootView, linearLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
