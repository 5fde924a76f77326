/*
 * Shows a vertical list of the host's English font names through a FontAdapter, and keeps a
 * favorites list that is stored in ObjectFileStore under "ID_FAVORITE_FONT". The favorites are
 * read when the view is created and written back in onDestroy. Before onDestroyView drops the
 * adapter, it copies the adapter's fontItems into favorites, so the later save still has the
 * latest list. A scroll listener moves the adapter's selection as the list scrolls. Without a
 * host, for example after the no-arg constructor, onCreateView returns the bare list with no
 * adapter.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontAdapter;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.LayerList;
import app.model.effect.NamedValue;
import zendenex.asaloun.quranvideoeditinh.R;
import viewbinding.UploadBinding;

import java.util.ArrayList;
import java.util.List;

public class FontListFragment extends Fragment {
    public static FontListFragment instance;
    public String fontName;
    public FontAdapter adapter;
    public FontFragment.FontCallback listener;

    public RecyclerView recyclerView;
    public UploadBinding binding;
    public FontProvider host;
    public String selectedFont;
    public LayerList favorites;

    public FontListFragment() {
        super();

    }

    /**
     * fontName and listener go unchanged to the adapter; selectedFont is looked up among the
     * host's names to choose the first highlighted row and the first scroll position.
     */
    public FontListFragment(String fontName, FontFragment.FontCallback listener, FontProvider host, String selectedFont) {
        super();
        this.fontName = fontName;
        this.listener = listener;
        this.host = host;
        this.selectedFont = selectedFont;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // favorites is non-null only if onCreateView got past its read. If onDestroyView already
        // ran, the adapter is null and favorites.items already holds the copied list. A failed
        // write is printed, not rethrown, so super.onDestroy still runs.
        try {
            if (favorites != null) {
                if (adapter != null) favorites.items = adapter.fontItems;
                ObjectFileStore.writeObject(requireContext(), favorites, "ID_FAVORITE_FONT");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_english, container, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The layout's root must itself be the RecyclerView, or this cast throws; the binding is
        // given the same view for both of its fields.
        RecyclerView root = (RecyclerView) view;
        binding = new UploadBinding(root, root);


        if (host == null) {
            return root;
        }
        // Any exception during setup is swallowed, and the root is still returned, possibly
        // without an adapter attached.
        try {
            favorites = (LayerList) ObjectFileStore.readObject(requireContext(),"ID_FAVORITE_FONT");
            // A null read means nothing was stored yet, so an empty LayerList is used and saved
            // later.
            if (favorites==null)favorites = new LayerList();
            recyclerView = root.findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);

            requireContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());

            recyclerView.setLayoutManager(linearLayoutManager);

            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemAnimator(null);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            List<String> fontNames = (List<String>) host.englishFontNames;
            // indexOf gives -1 when selectedFont is null or not in the list; that -1 reaches the
            // adapter and is clamped only for the scroll below.
            int selected = fontNames.indexOf(selectedFont);

            adapter = new FontAdapter("e",host,listener, fontNames, selected, fontName);
            List<NamedValue> names = favorites.items;
            if (names==null)names=new ArrayList<>();
            // When favorites.items is non-null, the adapter holds that same list object, so the
            // adapter's changes show up in favorites directly.
            adapter.fontItems = names;


            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Selection rule, for 10 items: if the last visible row is 9, row 8 is
                    // selected; otherwise the row after the first visible one is selected, so
                    // first visible 3 selects 4. A single item always selects 0.
                    int min = linearLayoutManager.findFirstVisibleItemPosition();
                    int max = linearLayoutManager.findLastVisibleItemPosition();

                    if (adapter.getItemCount() == 1) {
                        adapter.selectFont(0);
                    } else {
                        if (max == adapter.getItemCount() - 1) {
                            adapter.selectFont(adapter.getItemCount() - 2);
                        } else {
                            adapter.selectFont(min + 1);
                        }
                    }

                }
            });


            // The scroll goes to the row before the selection: selected 5 scrolls to 4, selected 0
            // or 1 scrolls to itself, and -1 (not found) becomes 0.
            if (selected > 1) {
                recyclerView.scrollToPosition(selected - 1);
            } else {
                if (selected < 0) {
                    selected = 0;
                }
                recyclerView.scrollToPosition(selected);
            }


        } catch (Exception ignored) {

        }

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's list is copied back before the adapter is dropped, so onDestroy saves
            // it even after the view is gone.
            if (favorites != null) favorites.items = adapter.fontItems;
            adapter.fontListener = null;
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            ((RecyclerView) binding.root).removeAllViews();
            binding = null;
        }
        instance = null;
    }
}
