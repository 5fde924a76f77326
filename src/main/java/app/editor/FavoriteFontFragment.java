/*
 * Shows the provider's Quran font names in a vertical list and keeps a favorites LayerList, stored
 * through ObjectFileStore under "ID_FAVORITE_FONT". onCreateView loads that list, builds a
 * FontAdapter over the names with the selected font's index, and gives it the stored items as
 * fontItems. A scroll listener keeps moving the adapter's selection onto a visible row. The
 * teardown methods copy fontItems back into the LayerList and write it.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FontAdapter;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.NamedValue;
import app.model.effect.LayerList;
import viewbinding.UploadBinding;
import zendenex.asaloun.quranvideoeditinh.R;

public class FavoriteFontFragment extends Fragment {
    public RecyclerView fontList;
    public FontAdapter adapter;
    public String selectedFont;
    public LayerList favorites;
    public FontFragment.FontCallback fontSelectListener;
    public String fontKey;
    public FontProvider fontSourceProvider;
    public UploadBinding binding;

    public static FavoriteFontFragment instance;

    public FavoriteFontFragment() {
    }

    public FavoriteFontFragment(String fontKey,
                                FontFragment.FontCallback listener, FontProvider source, String selected) {
        fontSelectListener = listener;
        this.fontKey = fontKey;
        fontSourceProvider = source;
        selectedFont = selected;
        favorites = new LayerList();
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        binding = UploadBinding.inflate(inflater, container);
        RecyclerView root = (RecyclerView) binding.root;

        // With no provider, as after the no-argument constructor, the inflated list is returned
        // without an adapter.
        if (fontSourceProvider == null) {
            return root;
        }

        // Any failure below, including requireContext() when the fragment is not attached, is
        // dropped, and the partly set up list is still returned.
        try {
            // A missing entry gives null, which is replaced with an empty LayerList so the later
            // save has an object to write.
            favorites = (LayerList) ObjectFileStore.readObject(requireContext(), "ID_FAVORITE_FONT");

            if (favorites == null)
                favorites = new LayerList();

            fontList = root.findViewById(R.id.rv);
            fontList.setHasFixedSize(true);

            requireContext();
            final androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(requireContext());
            fontList.setLayoutManager(layoutManager);
            fontList.setItemViewCacheSize(20);
            fontList.setDrawingCacheEnabled(true);
            fontList.setItemAnimator(null);
            fontList.setDrawingCacheQuality(android.view.View.DRAWING_CACHE_QUALITY_HIGH);

            List strings = (List) this.fontSourceProvider.quranFontNames;

            // find font index and scroll to it
            int fontIndex = strings.indexOf(selectedFont);
            // indexOf gives -1 when selectedFont is null or not in the list, and the adapter
            // receives that value unchanged.
            adapter = new FontAdapter("q",
                    fontSourceProvider,
                    fontSelectListener,
                    strings,
                    fontIndex,
                    fontKey);
            List<NamedValue> fontItems = favorites.items;
            if (fontItems == null)
                fontItems = new ArrayList<>();
            // Null stored items become an empty list, so the saves copy a real list back.
            adapter.fontItems = fontItems;
            fontList.setAdapter(adapter);

            fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    // Each scroll selects the second visible row, or the next-to-last item once
                    // the last row is visible. With 10 items, rows 3–6 visible selects 4, and rows
                    // 6–9 selects 8. A lone item is selected directly because count - 2 would be
                    // -1.
                    if (adapter.getItemCount() == 1) {
                        adapter.selectFont(0);
                        return;
                    }

                    if (last != adapter.getItemCount() - 1) {
                        adapter.selectFont(first + 1);
                    } else {
                        adapter.selectFont(adapter.getItemCount() - 2);
                    }
                }
            });
            // The list is placed one row above the selected font so the second-visible-row rule
            // lands on it: index 5 scrolls to 4. Index -1 scrolls to 0, and indexes 0 and 1 scroll
            // to themselves.
            if (fontIndex > 1) {
                fontList.scrollToPosition(fontIndex - 1);
            } else {
                fontList.scrollToPosition(fontIndex < 0 ? 0 : fontIndex);
            }
        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public final void onDestroy() {
        try {
            // onDestroyView nulls adapter, so this write only happens when that teardown has not
            // already saved.
            if (favorites != null && adapter != null) {
                favorites.items = adapter.fontItems;
                ObjectFileStore.writeObject(requireContext(), favorites, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            try {
                if (favorites != null) {
                    favorites.items = adapter.fontItems;
                    ObjectFileStore.writeObject(requireContext(), favorites, "ID_FAVORITE_FONT");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The host's callback is detached before the adapter is dropped, so the adapter keeps
            // no reference to it.
            adapter.fontListener = null;
            adapter = null;
        }
        if (fontList != null) {
            fontList.setAdapter(null);
            fontList = null;
        }
        if (binding != null) {
            ((RecyclerView) binding.root).removeAllViews();
            binding = null;
        }
        instance = null;
    }
}
