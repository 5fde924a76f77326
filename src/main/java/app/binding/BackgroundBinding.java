/*
 * Inflates one of three fragment layouts and checks that each required child view is present
 * before wrapping the layout's root LinearLayout. Each factory inflates without attaching to the
 * parent. It then looks up the required IDs one after another through ViewFinder.findChildById, in
 * a fixed order, and stops at the first null. The found children are not kept; only the root is
 * stored, so any use of a child needs a fresh lookup from root. A missing child ends the factory
 * with a NullPointerException naming that ID, so layout errors surface when the layout is
 * inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

/**
 * Holds the root of whichever layout was inflated; nothing records which of the three factories
 * built it.
 */
public final class BackgroundBinding {

    public final LinearLayout root;

    /**
     * Wraps an already inflated layout without checking any of its children, unlike the static
     * factories.
     */
    public BackgroundBinding(LinearLayout linearLayout) {
        this.root = linearLayout;
    }

    /**
     * Inflates the background layout and requires seven children, from the change-image button to
     * the toolbar, to be present.
     */
    public static BackgroundBinding inflateBackground(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false for attachToRoot returns the inflated layout's own root rather than the
        // parent, which the LinearLayout cast below depends on; adding the view to a container is
        // left to the caller.
        View inflate = layoutInflater.inflate(R.layout.fragment_background, viewGroup, false);
        // missingId is moved to each ID just before that ID is checked, so when a lookup fails it
        // already holds the failing ID; if btn_onBack is absent, for example, the chain stops
        // there and the exception reports btn_onBack, not btn_change_image.
        int missingId = R.id.btn_change_image;
        if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.btn_change_image)) != null) {
            missingId = R.id.btn_onBack;
            if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_onBack)) != null) {
                missingId = R.id.btn_to_effect_bg;
                if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.btn_to_effect_bg)) != null) {
                    missingId = R.id.container_fragment;
                    if (((FrameLayout) ViewFinder.findChildById(inflate, R.id.container_fragment)) != null) {
                        missingId = R.id.name_tool;
                        if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.name_tool)) != null) {
                            missingId = R.id.tab_layout;
                            if (((TabLayout) ViewFinder.findChildById(inflate, R.id.tab_layout)) != null) {
                                missingId = R.id.toolbar;
                                if (((RelativeLayout) ViewFinder.findChildById(inflate, R.id.toolbar)) != null) {
                                    // Reached only when all seven lookups succeed; the cast throws
                                    // ClassCastException if the layout's root element is not a
                                    // LinearLayout.
                                    return new BackgroundBinding((LinearLayout) inflate);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name, so the message gives
        // the package, type and entry name of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates the gamma effect layout and requires twelve children, checked in the order of the
     * nested ifs: three reset labels, the blue, green and red seek bars, their three status texts
     * and their three value texts.
     */
    public static BackgroundBinding inflateGamma(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_gamma_effect, viewGroup, false);
        // Same bookkeeping as in inflateBackground: missingId names the view being checked, so a
        // failed check for seekbar_green, for instance, reports seekbar_green.
        int missingId = R.id.reset_seek_1;
        if (((TextView) ViewFinder.findChildById(inflate, R.id.reset_seek_1)) != null) {
            missingId = R.id.reset_seek_2;
            if (((TextView) ViewFinder.findChildById(inflate, R.id.reset_seek_2)) != null) {
                missingId = R.id.reset_seek_3;
                if (((TextView) ViewFinder.findChildById(inflate, R.id.reset_seek_3)) != null) {
                    missingId = R.id.seekbar_blue;
                    if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_blue)) != null) {
                        missingId = R.id.seekbar_green;
                        if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_green)) != null) {
                            missingId = R.id.seekbar_red;
                            if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_red)) != null) {
                                missingId = R.id.status_blue;
                                if (((TextView) ViewFinder.findChildById(inflate, R.id.status_blue)) != null) {
                                    missingId = R.id.status_green;
                                    if (((TextView) ViewFinder.findChildById(inflate, R.id.status_green)) != null) {
                                        missingId = R.id.status_red;
                                        if (((TextView) ViewFinder.findChildById(inflate, R.id.status_red)) != null) {
                                            missingId = R.id.tv_blue;
                                            if (((TextView) ViewFinder.findChildById(inflate, R.id.tv_blue)) != null) {
                                                missingId = R.id.tv_green;
                                                if (((TextView) ViewFinder.findChildById(inflate, R.id.tv_green)) != null) {
                                                    missingId = R.id.tv_red;
                                                    if (((TextView) ViewFinder.findChildById(inflate, R.id.tv_red)) != null) {
                                                        // The gamma layout's root must also be a
                                                        // LinearLayout, since it shares this binding type
                                                        // and cast.
                                                        return new BackgroundBinding((LinearLayout) inflate);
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
        // Thrown if any of the twelve lookups returns null; the message names only the first
        // missing view, even if later ones are absent too.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates the 3D text layout and requires sixteen children: seven increment, decrement and
     * reset buttons, two spacing rows, the reset control, three seek bars and three text views.
     */
    public static BackgroundBinding inflateI3d(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_i3_d, viewGroup, false);
        int missingId = R.id.btn_decrement;
        if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_decrement)) != null) {
            missingId = R.id.btn_decrement_y;
            if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_decrement_y)) != null) {
                missingId = R.id.btn_increment;
                if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_increment)) != null) {
                    missingId = R.id.btn_increment_y;
                    if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_increment_y)) != null) {
                        missingId = R.id.btn_reset_skew_x;
                        if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_reset_skew_x)) != null) {
                            missingId = R.id.btn_reset_skew_y;
                            if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_reset_skew_y)) != null) {
                                missingId = R.id.btn_reset_word_spacing;
                                if (((ImageButton) ViewFinder.findChildById(inflate, R.id.btn_reset_word_spacing)) != null) {
                                    missingId = R.id.layout_char_spacing;
                                    if (((LinearLayout) ViewFinder.findChildById(inflate, R.id.layout_char_spacing)) != null) {
                                        missingId = R.id.layout_word_spacing;
                                        if (((LinearLayout) ViewFinder.findChildById(inflate, R.id.layout_word_spacing)) != null) {
                                            missingId = R.id.reset;
                                            if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.reset)) != null) {
                                                missingId = R.id.seekbar_skew_x;
                                                if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_skew_x)) != null) {
                                                    missingId = R.id.seekbar_skew_y;
                                                    if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_skew_y)) != null) {
                                                        missingId = R.id.seekbar_word_spacing;
                                                        if (((SeekBar) ViewFinder.findChildById(inflate, R.id.seekbar_word_spacing)) != null) {
                                                            missingId = R.id.tv_skew_x;
                                                            if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.tv_skew_x)) != null) {
                                                                missingId = R.id.tv_skew_y;
                                                                if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.tv_skew_y)) != null) {
                                                                    missingId = R.id.tv_word;
                                                                    if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.tv_word)) != null) {
                                                                        // Only the root survives; none of the sixteen
                                                                        // checked views is stored in the binding.
                                                                        return new BackgroundBinding((LinearLayout) inflate);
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
        // Any null lookup lands here with missingId still set to that view's ID, e.g. tv_word when
        // only the last check fails.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
