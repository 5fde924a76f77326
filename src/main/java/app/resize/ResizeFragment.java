/*
 * Shows a horizontal list of aspect-ratio choices and a back button, both wired to the listener
 * the fragment was created with. getInstance keeps one shared instance until onDestroyView clears
 * it. onCreateView checks that both required views exist, then builds the binding, computes a
 * frame size per aspect item and attaches the adapter. onDestroyView drops the listener, the
 * shared instance and the binding.
 */
package app.resize;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AspectAdapter;
import app.colorpick.StudioUtils;
import app.model.effect.AspectItem;
import app.binding.LinearWrapper;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.AspectCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class ResizeFragment extends Fragment {

    public LinearWrapper binding;
    public Resources resources;
    public AspectAdapter.AspectListener listener;
    /**
     * Shared across calls to getInstance and reset to null in onDestroyView.
     */
    public static ResizeFragment instance;

    /**
     * The arguments are used only when no instance exists; a later call before teardown returns
     * the existing fragment with its original listener and resources. synchronized keeps two
     * threads from both creating an instance.
     */
    public static synchronized ResizeFragment getInstance(AspectCallback listener, Resources resources) {
        if (instance == null) {
            instance = new ResizeFragment(listener, resources);
        }
        return instance;
    }

    /**
     * Used when the framework recreates the fragment; such an instance has a null listener and
     * null resources.
     */
    public ResizeFragment() {
    }

    public ResizeFragment(AspectCallback listener, Resources resources) {
        this.listener = listener;
        this.resources = resources;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_resize, container, false);

        int id = R.id.btn_onBack;
        // Both lookups run on the freshly inflated view first. id always holds the last ID tried,
        // so the exception below names the missing view, for example btn_onBack when the back
        // button is absent.
        ImageButton backButton = (ImageButton) ViewFinder.findChildViewById(inflate, id);

        if (backButton != null) {
            id = R.id.rv_aspect;
            RecyclerView aspectList = (RecyclerView) ViewFinder.findChildViewById(inflate, id);

            if (aspectList != null) {
                // The layout's root must be a LinearLayout, or this cast throws
                // ClassCastException.
                binding = new LinearWrapper((LinearLayout) inflate);

                View view = binding.getRoot();

                backButton = view.findViewById(R.id.btn_onBack);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AspectAdapter.AspectListener listener = ResizeFragment.this.listener;
                        // listener is nulled in onDestroyView, so a click arriving after teardown does
                        // nothing.
                        if (listener != null) {
                            listener.onReset();
                        }
                    }
                });
                aspectList = (RecyclerView) view.findViewById(R.id.rv_aspect);
                aspectList.setHasFixedSize(true);
                // Orientation 0 is horizontal, and the list is not reversed.
                aspectList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
                aspectList.setItemAnimator(null);
                ArrayList aspectItems = ViewFinder.getAspectItems(resources);
                AspectAdapter.AspectListener aspectListener = ResizeFragment.this.listener;
                // Each row's frame fits its aspect ratio into 27% of the screen width.
                int i_selected = StudioUtils.getScreenWidthFraction(ResizeFragment.this.requireContext(), 0.27f);
                ArrayList i_bg = new ArrayList();

                // Builds one frame size per aspect item, in the same order, so the adapter can
                // match them by position.
                for (Iterator<AspectItem> iterator = aspectItems.iterator(); iterator.hasNext(); ) {
                    AspectItem item = iterator.next();
                    i_bg.add(StudioUtils.computeScaledSize(item.aspect, i_selected));
                }

                AspectAdapter adapter = new AspectAdapter(aspectItems, aspectListener, i_bg);
                aspectList.setAdapter(adapter);

                return view;
            }
        }

        // Reached only when one of the two lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        this.listener = null;
        instance = null;
        LinearWrapper currentBinding = this.binding;
        if (currentBinding != null) {
            // Child views are removed before the binding reference is dropped, and all of this
            // happens before super.onDestroyView.
            currentBinding.getRoot().removeAllViews();
            this.binding = null;
        }

        super.onDestroyView();
    }




}
