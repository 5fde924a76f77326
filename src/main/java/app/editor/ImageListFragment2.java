/*
 * Shows one category of items in a four-column grid under the category's name. A header button
 * reports the whole category through the section click listener. Item selections go through
 * selectionListener, which forwards them to the listener given at construction. On a selection it
 * also turns the object flag in ObjectFileStore off; the grid passes that flag to its adapter when
 * the view is built. Views are released in onDestroyView and listeners in onDestroy.
 */
package app.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IslamicTextAdapter;
import app.adapter.SectionAdapter;
import app.binding.ColorBinding;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.CategoryEntry;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public class ImageListFragment2 extends Fragment {

    public static ImageListFragment2 instance;
    public RecyclerView recyclerView;
    public IslamicTextAdapter adapter;
    public ColorBinding binding;
    public SectionAdapter.SectionClickListener clickListener;
    /**
     * Category shown by the panel; its name titles the grid and its items fill it.
     */
    public CategoryEntry imageData;
    public FontProvider imageCache;
    public ImageListFragment2.SelectionListener listener;
    /**
     * Forwards every selection event first, then calls ObjectFileStore.disableObject only when the
     * item was selected, not when it was deselected.
     */
    public ImageListFragment2.SelectionHandler selectionListener = new ImageListFragment2.SelectionHandler() {
        @Override
        public void onImageSelected(IslamicTextAdapter.IslamicItem item, boolean selected) {
            listener.onImageSelected(item, selected);
            if (selected) {
                ObjectFileStore.disableObject(getContext());
            }

        }
    };

    public ImageListFragment2() {
    }

    /**
     * Data and listeners are set only here; after the no-argument constructor imageData is null
     * and onCreateView returns the bare layout.
     */
    public ImageListFragment2(FontProvider imageCache, int position, SectionAdapter.SectionClickListener clickListener, CategoryEntry imageData, SelectionListener listener) {
        this.clickListener = clickListener;
        this.imageData = imageData;
        this.listener = listener;
        this.imageCache = imageCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ColorBinding.inflate(inflater, container);
        View root = this.binding.getLayout();
        if (this.imageData == null) {
            return root;
        } else {
            TextView title = (TextView) root.findViewById(R.id.tittle_image);
            title.setText(this.imageData.name);
            // 0 is View.VISIBLE, showing the title row.
            root.findViewById(R.id.layout_tittle).setVisibility(0);
            root.findViewById(R.id.show_fragment_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Reports the whole category with index 0.
                        clickListener.onSectionClick(imageData, 0);
                    }
                }
            });
            this.recyclerView = (RecyclerView) root.findViewById(R.id.rv);
            this.recyclerView.setHasFixedSize(true);
            // Four columns per row.
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            this.recyclerView.setItemViewCacheSize(20);
            this.recyclerView.setDrawingCacheEnabled(true);
            this.recyclerView.setItemAnimator(null);
            // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH.
            this.recyclerView.setDrawingCacheQuality(1048576);
            Context context = getContext();
            // Read once when the grid is built and passed to the adapter.
            boolean objectEnabled = ObjectFileStore.isObjectEnabled(getContext());
            List<IslamicTextAdapter.IslamicItem> items = this.imageData.items;
            this.adapter = new IslamicTextAdapter(context, objectEnabled, this.imageCache, this.selectionListener, items);
            this.recyclerView.setAdapter(this.adapter);
            return root;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            // The adapter's listener is cleared before the adapter is dropped, so it no longer
            // holds the selection handler.
            this.adapter.listener = null;
            this.adapter = null;
        }

        if (this.recyclerView != null) {
            // Detaching the adapter lets the RecyclerView release its item views.
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }

        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }

        // Cleared so the static field does not keep a destroyed fragment.
        instance = null;
    }

    @Override
    public void onDestroy() {
        // Listeners are dropped with the fragment itself, after its view is already gone.
        super.onDestroy();
        this.selectionListener = null;
        this.listener = null;
        this.clickListener = null;
    }

    public interface SelectionListener {
        void onImageSelected(IslamicTextAdapter.IslamicItem item, boolean selected);
    }

    /** A listener for a whole category grid, which shows every item of the category. */
    public interface SelectionHandler extends SelectionListener {
    }
}
