/*
 * Shows the gradient tool panel: a toolbar with a back button and title above a container that
 * hosts the shared BorderFragment. A single instance lives in a static field; getInstance creates
 * it on first use and onDestroyView clears it, so the next request builds a new one. onCreateView
 * checks the inflated layout's required children, then, only when resources and a listener were
 * supplied, wires the back button, sets the title and swaps BorderFragment into the container. The
 * back button refreshes the studio's editor panels and opens panel 41 through the listener, which
 * must be a RefreshCallback.
 */
package app.studio.color;

import zendenex.asaloun.quranvideoeditinh.RefreshCallback;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import app.editor.LayerItemContract;
import app.binding.LinearTabWrapper;
import app.model.effect.PointerState;
import app.colorpick.BillingPreferences;
import app.util.ViewFinder;

public class GradientFragment extends Fragment {
    /**
     * Shared by every getInstance caller; reset to null in onDestroyView.
     */
    public static GradientFragment instance;
    public LinearTabWrapper binding;
    public LayerItemContract listener = null;
    public PointerState model = null;
    public Resources resources;

    public GradientFragment() {
    }

    /**
     * The RefreshCallback is stored as the layer listener, and the back button later casts it back
     * to RefreshCallback. Android recreates fragments through the no-argument constructor, which
     * leaves these fields null; onCreateView then returns the view without wiring it.
     */
    public GradientFragment(Resources resources, RefreshCallback refreshCallback, PointerState tVar) {
        this.listener = refreshCallback;
        this.model = tVar;
        this.resources = resources;
    }

    /**
     * Synchronized on the class, so concurrent first calls build one fragment. Once the instance
     * is set, the arguments of later calls have no effect until onDestroyView resets it.
     */
    public static synchronized GradientFragment getInstance(int i, Resources resources, RefreshCallback refreshCallback, PointerState tVar) {
        if (instance == null) {
            instance = new GradientFragment(resources, refreshCallback, tVar);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_border_setup, viewGroup, false);
        // every required child is checked; the first missing one is reported
        int id = R.id.btn_onBack;
        if ((ImageButton) ViewFinder.findChildViewById(view, id) != null) {
            id = R.id.container_fragment;
            if ((FrameLayout) ViewFinder.findChildViewById(view, id) != null) {
                id = R.id.name_tool;
                if ((TextCustumFont) ViewFinder.findChildViewById(view, id) != null) {
                    id = R.id.tab_layout;
                    if ((TabLayout) ViewFinder.findChildViewById(view, id) != null) {
                        id = R.id.toolbar;
                        if ((RelativeLayout) ViewFinder.findChildViewById(view, id) != null) {
                            id = R.id.view;
                            if (ViewFinder.findChildViewById(view, id) != null) {
                                // Built only after all six children are found, so the binding
                                // never wraps an incomplete layout.
                                this.binding = new LinearTabWrapper((LinearLayout) view, 0);
                                View back = this.binding.getRoot();
                                // Without resources or a listener, the view is returned bare: no
                                // click handler, no title and no child fragment.
                                if (this.resources != null && this.listener != null) {
                                    back.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // Read when the click happens, so the listener in the
                                            // field at that moment is the one used.
                                            LayerItemContract listener = GradientFragment.this.listener;
                                            if (listener != null) {
                                                RefreshCallback callback = (RefreshCallback) listener;
                                                // Editor panels are refreshed before panel 41 is
                                                // opened.
                                                StudioActivity.refreshEditorPanels(callback.getStudio());
                                                callback.getStudio().openPanel(41);
                                            }
                                        }
                                    });
                                    BillingPreferences.isProUnlocked(requireContext());

                                    ((TextView) back.findViewById(R.id.name_tool)).setText(this.resources.getString(R.string.gradient));

                                    // The child fragment manager ties BorderFragment's lifecycle
                                    // to this fragment.
                                    FragmentManager fragmentManager = getChildFragmentManager();
                                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    Resources resources = this.resources;
                                    LayerItemContract layerItemContract = this.listener;
                                    PointerState tVar = this.model;
                                    BorderFragment panelFragment;
                                    // Locks on BorderFragment.class while checking and setting
                                    // BorderFragment.instance, so concurrent callers create at most
                                    // one BorderFragment.
                                    synchronized (BorderFragment.class) {
                                        if (BorderFragment.instance == null) {
                                            BorderFragment.instance = new BorderFragment(resources, layerItemContract, tVar);
                                        }
                                        panelFragment = BorderFragment.instance;
                                    }
                                    // Replace leaves only BorderFragment in the container. With no
                                    // back stack entry, Back does not undo it, and
                                    // commitAllowingStateLoss avoids the exception a plain commit
                                    // throws after state has been saved.
                                    transaction.replace(R.id.container_fragment, panelFragment);
                                    transaction.disallowAddToBackStack();
                                    transaction.commitAllowingStateLoss();
                                }
                                return back;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check failed. id then names the missing view, for example
        // R.id.tab_layout when the first three children exist but the tab layout does not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        LinearTabWrapper linearTabWrapper = this.binding;
        if (linearTabWrapper != null) {
            // Removes the inflated children before the binding is dropped.
            linearTabWrapper.getRoot().removeAllViews();
            this.binding = null;
        }
        // Clears the singleton, so the next getInstance call builds a fresh fragment with its own
        // arguments.
        instance = null;
        super.onDestroyView();
    }
}
