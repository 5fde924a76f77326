/*
 * Inflates the fragment_outline layout, checks eleven required child views in a fixed order, and
 * builds a binding from the root LinearLayout and the layout_color_bg_outline_text container.
 * Because id is updated before each lookup, a missing view ends the chain with a
 * NullPointerException that names it. The constructors differ only in classId and in which
 * argument lands in container, and getLayout returns layout regardless of classId.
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
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

// viewBinding
public final class GradientBinding {

    /**
     * 0 for the two-argument LinearLayout constructor, 1 when an int is also passed, and 2 for the
     * RelativeLayout form; inflate always produces 1.
     */
    public final int classId;
    @NonNull
    public final LinearLayout layout;

    /**
     * Typed as ViewGroup so it can hold either a LinearLayout or a RelativeLayout, depending on
     * the constructor.
     */
    @NonNull
    public final ViewGroup container;



    public GradientBinding(@NonNull LinearLayout layout, @NonNull LinearLayout container) {
        this.classId = 0;
        this.layout = layout;
        this.container = container;
    }

    /**
     * The int argument only selects this overload; classId becomes 1 whatever value is passed.
     */
    public GradientBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout layout, int i) {
        this.classId = 1;
        this.layout = linearLayout;
        this.container = layout;
    }

    /**
     * The RelativeLayout becomes container and the LinearLayout becomes layout, so the argument
     * order is the reverse of the field order used elsewhere.
     */
    public GradientBinding(@NonNull RelativeLayout view, @NonNull LinearLayout layout) {
        this.classId = 2;
        this.container = view;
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
    public static GradientBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToRoot is false, so root only contributes layout parameters and the caller
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_outline, root, false);
        int id = R.id.checkbox_gradient;
        if (((CheckBox) ViewFinder.findChildViewById(rootView, R.id.checkbox_gradient)) != null) {
            id = R.id.hint_color_outline;
            if (((RoundRectView) ViewFinder.findChildViewById(rootView, R.id.hint_color_outline)) != null) {
                id = R.id.layout_color_bg_outline_text;
                // Kept because it becomes container; every other lookup in the chain only tests
                // for presence.
                LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_color_bg_outline_text);
                if (linearLayout != null) {
                    id = R.id.layout_width_bg_outline_text;
                    if (((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_width_bg_outline_text)) != null) {
                        id = R.id.ly_gradient;
                        if (((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.ly_gradient)) != null) {
                            id = R.id.picker_color_outline;
                            if (((ImageButton) ViewFinder.findChildViewById(rootView, R.id.picker_color_outline)) != null) {
                                id = R.id.size_outline;
                                if (((SeekBar) ViewFinder.findChildViewById(rootView, R.id.size_outline)) != null) {
                                    id = R.id.status_size_outline;
                                    if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.status_size_outline)) != null) {
                                        id = R.id.tv_color_outline;
                                        if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_color_outline)) != null) {
                                            id = R.id.tv_subscribe;
                                            if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_subscribe)) != null) {
                                                id = R.id.tv_width;
                                                if (((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_width)) != null) {
                                                    // The trailing 0 picks the three-argument
                                                    // constructor, so the result has classId 1 and
                                                    // layout_color_bg_outline_text as container; the
                                                    // cast requires the root to be a LinearLayout.
                                                    return new GradientBinding((LinearLayout) rootView, linearLayout, 0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still names the lookup that returned null, for example R.id.size_outline if the
        // SeekBar is missing, and getResourceName renders it as package:type/name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
