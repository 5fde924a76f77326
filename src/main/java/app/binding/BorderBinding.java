/*
 * Inflates the border settings layout, confirms that its twenty-one required child views exist,
 * and wraps the root RelativeLayout. The single factory runs a fixed chain of lookups through
 * ViewFinder.findChildById, each check guarded by the one before, and returns only when every one
 * is non-null. On the first null the chain stops and a NullPointerException names that view's
 * resource. The children themselves are not retained; the binding exposes just the root.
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
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

/**
 * Binding for the border layout whose only state is its RelativeLayout root.
 */
public final class BorderBinding {

    public final RelativeLayout root;

    /**
     * Stores the given layout as is; no child checks happen on this path, so a binding built here
     * carries no guarantee about its contents.
     */
    public BorderBinding(RelativeLayout relativeLayout) {
        this.root = relativeLayout;
    }

    /**
     * Requires the three LinearLayouts checked first, the gradient checkbox and its row, inner and
     * outer colour hints and pickers, four seek bars and eight text labels.
     */
    public static BorderBinding inflateBorder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the inflated RelativeLayout itself comes back and the caller
        // decides where to attach it; the parent only supplies layout parameters.
        View view = layoutInflater.inflate(R.layout.fragment_border, viewGroup, false);
        // missingId always holds the ID about to be checked; if seekbar_opacity is the first
        // absent view, the eleven earlier checks pass, missingId has just been set to
        // seekbar_opacity, and that name goes into the exception.
        int missingId = R.id.a;
        if (((LinearLayout) ViewFinder.findChildById(view, R.id.a)) != null) {
            missingId = R.id.b;
            if (((LinearLayout) ViewFinder.findChildById(view, R.id.b)) != null) {
                missingId = R.id.c;
                if (((LinearLayout) ViewFinder.findChildById(view, R.id.c)) != null) {
                    missingId = R.id.checkbox_gradient;
                    if (((CheckBox) ViewFinder.findChildById(view, R.id.checkbox_gradient)) != null) {
                        missingId = R.id.hint_color_inner;
                        if (((RoundRectView) ViewFinder.findChildById(view, R.id.hint_color_inner)) != null) {
                            missingId = R.id.hint_color_outer;
                            if (((RoundRectView) ViewFinder.findChildById(view, R.id.hint_color_outer)) != null) {
                                missingId = R.id.ly_gradient;
                                if (((LinearLayout) ViewFinder.findChildById(view, R.id.ly_gradient)) != null) {
                                    missingId = R.id.picker_color_inner;
                                    if (((ImageButton) ViewFinder.findChildById(view, R.id.picker_color_inner)) != null) {
                                        missingId = R.id.picker_color_outer;
                                        if (((ImageButton) ViewFinder.findChildById(view, R.id.picker_color_outer)) != null) {
                                            missingId = R.id.seekbar_gradient;
                                            if (((SeekBar) ViewFinder.findChildById(view, R.id.seekbar_gradient)) != null) {
                                                missingId = R.id.seekbar_inner;
                                                if (((SeekBar) ViewFinder.findChildById(view, R.id.seekbar_inner)) != null) {
                                                    missingId = R.id.seekbar_opacity;
                                                    if (((SeekBar) ViewFinder.findChildById(view, R.id.seekbar_opacity)) != null) {
                                                        missingId = R.id.seekbar_outer;
                                                        if (((SeekBar) ViewFinder.findChildById(view, R.id.seekbar_outer)) != null) {
                                                            missingId = R.id.status_gradient;
                                                            if (((TextView) ViewFinder.findChildById(view, R.id.status_gradient)) != null) {
                                                                missingId = R.id.status_opacity;
                                                                // Some labels are cast to TextCustumFont and others
                                                                // to TextView; a non-null view of an incompatible
                                                                // class would throw ClassCastException here instead
                                                                // of the missing-view error.
                                                                if (((TextCustumFont) ViewFinder.findChildById(view, R.id.status_opacity)) != null) {
                                                                    missingId = R.id.status_seekbar_inner;
                                                                    if (((TextCustumFont) ViewFinder.findChildById(view, R.id.status_seekbar_inner)) != null) {
                                                                        missingId = R.id.status_seekbar_outer;
                                                                        if (((TextCustumFont) ViewFinder.findChildById(view, R.id.status_seekbar_outer)) != null) {
                                                                            missingId = R.id.tv_inner;
                                                                            if (((TextView) ViewFinder.findChildById(view, R.id.tv_inner)) != null) {
                                                                                missingId = R.id.tv_opacity;
                                                                                if (((TextCustumFont) ViewFinder.findChildById(view, R.id.tv_opacity)) != null) {
                                                                                    missingId = R.id.tv_outer;
                                                                                    if (((TextView) ViewFinder.findChildById(view, R.id.tv_outer)) != null) {
                                                                                        missingId = R.id.tv_subscribe;
                                                                                        if (((TextCustumFont) ViewFinder.findChildById(view, R.id.tv_subscribe)) != null) {
                                                                                            // Reached only after tv_subscribe, the twenty-first
                                                                                            // check, succeeds; the root must be a RelativeLayout
                                                                                            // for the cast to hold.
                                                                                            return new BorderBinding((RelativeLayout) view);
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
        // Reports just the first missing view by its full resource name; later checks never ran,
        // so other absent views go unreported until this one is present.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
