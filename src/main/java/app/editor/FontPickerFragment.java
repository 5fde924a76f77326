package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.l_2;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FontAdapter;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.LayerList;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Lists fonts of one category with the current font preselected; favourites persist under the key
 * "ID_FAVORITE_FONT".
 */
public class FontPickerFragment extends n_2 {
    public static FontPickerFragment instance;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    public String category, currentFont;
    public LayerList favoriteFont;
    public FontPicker.FontSelectListener listener;
    public FontProvider fontSource;
    public l_2 binding;

    public FontPickerFragment() {
    }

    public FontPickerFragment(String category, FontPicker.FontSelectListener listener, FontProvider font, String currentFont) {
        this.listener = listener;
        this.category = category;
        this.fontSource = font;
        this.currentFont = currentFont;
        favoriteFont = new LayerList();
    }

    @Override
    public void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);
    }

    @Override
    public View x(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = l_2.b(inflater, container);
        View view = (RecyclerView) binding.g;
        // Without a font source the empty list view is returned unwired.
        if (fontSource == null)
            return view;
        try {
            favoriteFont = (LayerList) ObjectFileStore.readObject(l(), "ID_FAVORITE_FONT");
            // No saved favourites yet, or a failed read, starts from an empty list.
            if (favoriteFont == null)
                favoriteFont = new LayerList();

            fontList = (RecyclerView) view.findViewById(R.id.rv);
            fontList.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager();
            fontList.setLayoutManager(layoutManager);
            fontList.setItemViewCacheSize(20);
            fontList.setDrawingCacheEnabled(true);
            fontList.setItemAnimator(null);
            fontList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            List<String> fonts = (List<String>) fontSource.arabicFontNames;
            // indexOf gives -1 when the current font is not in the list; scrolling below handles
            // that.
            int position = fonts.indexOf(currentFont);
            fontAdapter = new FontAdapter("a", fontSource, listener, fonts, position, category);
            fontAdapter.fontItems = favoriteFont.items == null ? new ArrayList<>() : favoriteFont.items;
            fontList.setAdapter(fontAdapter);

            // Refresh the item just below the first visible one (or the edge items) while scrolling.
            fontList.h(new RecyclerView.r_2() {
                @Override
                public void b(RecyclerView recyclerView, int dx, int dy) {
                    int firstIndex = layoutManager.N0();
                    int lastIndex = layoutManager.R0();
                    // With one item only item 0 is refreshed; at the list end the next-to-last
                    // item is refreshed, avoiding an index past the end.
                    if (fontAdapter.a() == 1) {
                        fontAdapter.h(0);
                    } else if (lastIndex == fontAdapter.a() - 1) {
                        fontAdapter.h(fontAdapter.a() - 2);
                    } else {
                        fontAdapter.h(firstIndex + 1);
                    }
                }
            });

            // Scroll one row above the selection so it is not flush with the top, e.g. position 5
            // scrolls to 4; a missing font (-1) scrolls to 0.
            if (position > 1)
                fontList.c0(position - 1);
            else if (position < 0)
                fontList.c0(0);
            else
                fontList.c0(position);

        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Saves the adapter's favourites when the fragment is destroyed so toggles made in the list
     * are kept.
     */
    @Override
    public void C() {
        try {
            if (favoriteFont != null && fontAdapter != null) {
                favoriteFont.items = fontAdapter.fontItems;
                ObjectFileStore.writeObject(l(), favoriteFont, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        I = true;
    }

    /**
     * Adapter and view references are released so the recycler does not hold the listener after
     * the view goes.
     */
    @Override
    public void z() {
        I = true;
        if (fontAdapter != null) {
            fontAdapter.fontListener = null;
            fontAdapter = null;
        }
        if (fontList != null) {
            fontList.setAdapter(null);
            fontList = null;
        }
        if (binding != null) {
            ((RecyclerView) binding.g).removeAllViews();
            binding = null;
        }
        instance = null;
    }
}
