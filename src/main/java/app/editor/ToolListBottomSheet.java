/*
 * Shows a list of tools in a four-column grid inside a bottom sheet, using the items and listener
 * given to the constructor. onCreateView checks the inflated layout for its required children
 * before wrapping and filling the grid. If the sheet is detached without a tool being clicked, the
 * owner of the ToolSelectListener is put back in mode 21, and then the binding and listener are
 * released.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.ToolListAdapter;
import app.binding.RelativeWrapper;
import app.model.effect.ToolItem;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.ToolSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ToolListBottomSheet extends BottomSheetDialogFragment {
    public static ToolListBottomSheet instance;
    public RelativeWrapper binding;
    public ToolListAdapter adapter;
    public List<ToolItem> items;
    public ToolListAdapter.ToolListener listener;

    public ToolListBottomSheet() {
    }

    /**
     * The no-argument constructor leaves items and listener null, and the adapter is then built
     * with both null.
     */
    public ToolListBottomSheet(final ArrayList<ToolItem> items, final ToolListAdapter.ToolListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Closed without picking a tool: the studio goes back to mode 21.
        if (adapter != null && !adapter.itemClicked) {
            // The listener must be a ToolSelectListener, since its owner field is reached through
            // this cast.
            if (this.listener != null)
                ((ToolSelectListener) this.listener).owner.mode = 21;
        }
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
        // Cleared only after the mode check above, which still needs it.
        listener=null;
        instance = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tool_list, container, false);
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        final RelativeLayout layout = (RelativeLayout) view;
        // Every child the binding needs must be present; the first missing one is reported.
        RecyclerView list = null;
        int missingId = 0;
        if (ViewFinder.findChildViewById(view, R.id.btn_onBack) == null) {
            missingId = R.id.btn_onBack;
        } else if (ViewFinder.findChildViewById(view, R.id.name_tool) == null) {
            missingId = R.id.name_tool;
        } else if ((list = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv)) == null) {
            missingId = R.id.rv;
        } else if (ViewFinder.findChildViewById(view, R.id.toolbar) == null) {
            missingId = R.id.toolbar;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        binding = new RelativeWrapper(layout, list);
        final View root = binding.getRoot();
        RecyclerView recyclerView = root.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // Four tools per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        adapter = new ToolListAdapter(items, listener);
        recyclerView.setAdapter(adapter);
        return root;
    }

}
