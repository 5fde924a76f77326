/*
 * Inflates the elements page and, when categories were handed in, fills its vertical RecyclerView
 * with a SectionAdapter built from the font provider, both listeners and the category list. The
 * no-argument constructor leaves the categories null, so a fragment created that way shows only
 * the empty layout. onDestroyView detaches the adapter, drops the view and adapter references and
 * clears the static instance.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.SectionAdapter;
import app.fonts.FontProvider;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * The elements page of the add-picture panel: a vertical list of categories, each row showing its
 * items; a row's title opens the whole category and a picked item goes to the selection listener.
 * Without categories the page stays empty.
 */
public class ElementsFragment extends Fragment {
    public static ElementsFragment instance;
    public FontProvider fontLoader;
    public SectionAdapter.SectionClickListener sectionListener;
    public ImageListFragment2.SelectionListener selectionListener;
    public ArrayList sections;
    public RecyclerView recyclerView;
    public SectionAdapter adapter;

    public ElementsFragment() {
    }

    public ElementsFragment(FontProvider fontLoader, SectionAdapter.SectionClickListener sectionListener,
                            ImageListFragment2.SelectionListener selectionListener, ArrayList sections) {
        this.fontLoader = fontLoader;
        this.sectionListener = sectionListener;
        this.selectionListener = selectionListener;
        this.sections = sections;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_elements, container, false);
        // Null sections skip the list setup, so recyclerView and adapter stay null; onDestroyView
        // checks for that before touching the list.
        if (this.sections == null) {
            return root;
        }
        this.recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        this.adapter = new SectionAdapter(this.fontLoader, this.sectionListener, requireContext(), this.selectionListener, this.sections);
        this.recyclerView.setAdapter(this.adapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (this.recyclerView != null) {
            // The adapter is detached from the RecyclerView before the view reference is dropped,
            // so the list stops holding the adapter once the page's views go away.
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        this.adapter = null;
        instance = null;
        super.onDestroyView();
    }
}
