/*
 * Fragment that lists sticker images in a vertical list, grouped into named categories. When
 * resources are supplied, onCreateView builds one category per section from drawable id lists. The
 * sections are, in order, flowers, paper, brush strokes, Islamic, shapes and arrows. The row
 * adapter is attached in a task posted to the root view. onDestroyView drops the adapter, the list
 * and the listener, and clears Glide's memory cache.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageRowAdapter;
import app.binding.ImageStickerBinding;
import app.colorpick.StudioUtils;
import app.model.effect.IndexedCategory;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment {

    public interface ImageReadyListener {
        void onReady();
    }


    /**
     * Shared static handle; onDestroyView resets it to null.
     */
    public static ImageGalleryFragment instance;


    public ImageSelectionListener adapterListener = new ImageSelectionListener();
    public ImageRowAdapter imageAdapter;

    public RecyclerView imageList;
    /**
     * Source of the category titles; when it is null, onCreateView returns the bare layout without
     * filling the list.
     */
    public Resources resources;

    public ImageGalleryFragment(){

    }

    /**
     * This constructor leaves resources null, so the fragment shows only the empty layout.
     */
    public ImageGalleryFragment(int i) {
        resources=null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final RelativeLayout rootView = (RelativeLayout) ImageStickerBinding.inflateImageSticker(inflater, container).root;


        // Check for null properties before setting the views
        if (resources == null) {
            return rootView;
        }


        SharedPreferences objectPref = requireContext().getSharedPreferences("object",
                Context.MODE_PRIVATE);
        boolean show_quick_tip = objectPref.getBoolean("object", true);

        imageList = (RecyclerView) rootView.findViewById(R.id.rv_images);

        imageList.setHasFixedSize(true);
        RecyclerView recyclerView=this.imageList;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.imageList.setItemViewCacheSize(20);
        this.imageList.setDrawingCacheEnabled(true);
        this.imageList.setItemAnimator(null);
        // 1048576 equals View.DRAWING_CACHE_QUALITY_HIGH.
        this.imageList.setDrawingCacheQuality(1048576);

        // The order of the additions below sets the order of the sections in the list.
        final ArrayList<IndexedCategory> categories = new ArrayList<>();
        String Category = resources.getString(R.string.flowers);
        ArrayList<Integer> ids = StudioUtils
                .getFlowerDrawableIds(requireContext());
        categories.add(new IndexedCategory(Category, ids));

        Category = resources.getString(R.string.paper);
        ids = StudioUtils
                .getPaperDrawableIds(requireContext());
        categories.add(new IndexedCategory(Category, ids));

        Category = resources.getString(R.string.brush_stroke);
        ids = StudioUtils
                .getBrsuhDrawableIds(requireContext());

        categories.add(new IndexedCategory(Category, ids));

        Category = resources.getString(R.string.islamic);

        ids = StudioUtils
                .getMuslimDrawableIds(requireContext());
        categories.add(new IndexedCategory(Category, ids));

        Category = resources.getString(R.string.shapes);
        Context context = requireContext();
        ArrayList<Integer> list1 = new ArrayList();

        // Shape ids are looked up by name, ic_shapes_1 through ic_shapes_34. getIdentifier returns
        // 0 for a name with no matching drawable, and that 0 is still added.
        for (int i = 1; i <= 34; i++) {
            int resId = context.getResources().getIdentifier("ic_shapes_".concat(String.valueOf(i)),
                    "drawable", context.getPackageName());
            list1.add(resId);
        }

        categories.add(new IndexedCategory(Category, list1));

        Category = resources.getString(R.string.arrow);
        ids = StudioUtils
                .getArrowDrawableIds(requireContext());
        categories.add(new IndexedCategory(Category, ids));

        // Adapter creation is deferred to the root view's message queue, so it runs once the view
        // is attached. Any exception is only printed, and the list then stays without an adapter.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int listWidth = rootView.getWidth();


                    imageAdapter = new ImageRowAdapter(adapterListener,
                            requireContext(),
                            categories);

                    imageList.setAdapter(imageAdapter);
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }
        });


        return rootView;
    }


    @Override
    public void onDestroyView() {

        // Clearing the static and the listener lets them be collected once the view is gone.
        instance = null;

        adapterListener = null;

        if (imageAdapter != null) {
            // Items are cleared before the adapter is dropped, and the list is detached from it
            // below.
            imageAdapter.clearItems();
            imageAdapter = null;
        }

        if (imageList != null) {
            imageList.setAdapter(null);
            imageList = null;
        }

        // Glide's memory cache is process-wide, so this clears cached images for the whole app,
        // not only this list.
        com.bumptech.glide.Glide.get(requireContext()).clearMemory();

        super.onDestroyView();
    }
}
