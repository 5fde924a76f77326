/*
 * Shows the font names from a FontProvider in a vertical list, marks the current font and keeps a
 * set of favourite fonts between sessions. Favourites are read from ObjectFileStore under the key
 * ID_FAVORITE_FONT when the view is built, handed to the FontAdapter as its fontItems, and written
 * back under the same key when the view or fragment is destroyed. A selection goes from the
 * adapter to the FontCallback; this class only sets the list up, scrolls it to the current font
 * and releases it.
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
import java.util.List;

import app.adapter.FontAdapter;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.LayerList;
import viewbinding.UploadBinding;
import zendenex.asaloun.quranvideoeditinh.R;

public class FontPickerFragment extends Fragment {
    public static FontPickerFragment instance;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    public String category, currentFont;
    public LayerList favoriteFont;
    public FontFragment.FontCallback listener;
    public FontProvider fontSource;
    public UploadBinding binding;

    public FontPickerFragment() {
    }

    public FontPickerFragment(String category, FontFragment.FontCallback listener, FontProvider font, String currentFont) {
        this.listener = listener;
        this.category = category;
        this.fontSource = font;
        this.currentFont = currentFont;
        // Starts empty so there is a list to save even if onCreateView never loads the stored one.
        favoriteFont = new LayerList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UploadBinding.inflate(inflater, container);
        View view = (RecyclerView) binding.root;
        // Without a font source, as after recreation through the no-arg constructor, the list
        // stays empty.
        if (fontSource == null)
            return view;
        try {
            // Any failure while reading favourites or building the list lands in the empty catch
            // below, and the view is returned without content.
            favoriteFont = (LayerList) ObjectFileStore.readObject(requireContext(), "ID_FAVORITE_FONT");
            if (favoriteFont == null)
                favoriteFont = new LayerList();

            fontList = (RecyclerView) view.findViewById(R.id.rv);
            fontList.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            fontList.setLayoutManager(layoutManager);
            fontList.setItemViewCacheSize(20);
            fontList.setDrawingCacheEnabled(true);
            fontList.setItemAnimator(null);
            fontList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            List<String> fonts = (List<String>) fontSource.arabicFontNames;
            // This is -1 when the current font is not in the list; the adapter receives the value
            // as it is.
            int position = fonts.indexOf(currentFont);
            fontAdapter = new FontAdapter("a", fontSource, listener, fonts, position, category);
            // Null favourites become a new empty list, so the adapter never holds null; onDestroy
            // and onDestroyView save this same list back.
            fontAdapter.fontItems = favoriteFont.items == null ? new ArrayList<>() : favoriteFont.items;
            fontList.setAdapter(fontAdapter);

            // Refresh the item just below the first visible one (or the edge items) while scrolling.
            fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    int lastIndex = layoutManager.findLastVisibleItemPosition();
                    if (fontAdapter.getItemCount() == 1) {
                        fontAdapter.notifyItemChanged(0);
                    } else if (lastIndex == fontAdapter.getItemCount() - 1) {
                        fontAdapter.notifyItemChanged(fontAdapter.getItemCount() - 2);
                    } else {
                        fontAdapter.notifyItemChanged(firstIndex + 1);
                    }
                }
            });

            // Positions above 1 scroll to the item before, e.g. 5 goes to 4, so one font shows
            // above the current one; -1 (not found) goes to the top, and 0 or 1 are used as they
            // are.
            if (position > 1)
                fontList.scrollToPosition(position - 1);
            else if (position < 0)
                fontList.scrollToPosition(0);
            else
                fontList.scrollToPosition(position);

        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Saves the adapter's favourites if the adapter is still held when the fragment is destroyed
     * so toggles made in the list are kept.
     */
    @Override
    public void onDestroy() {
        try {
            if (favoriteFont != null && fontAdapter != null) {
                favoriteFont.items = fontAdapter.fontItems;
                ObjectFileStore.writeObject(requireContext(), favoriteFont, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fontAdapter != null) {
            try {
                if (favoriteFont != null) {
                    // Saved here because fontAdapter is nulled below, which turns the save in
                    // onDestroy into a no-op once the view is gone.
                    favoriteFont.items = fontAdapter.fontItems;
                    ObjectFileStore.writeObject(requireContext(), favoriteFont, "ID_FAVORITE_FONT");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fontAdapter.fontListener = null;
            fontAdapter = null;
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
