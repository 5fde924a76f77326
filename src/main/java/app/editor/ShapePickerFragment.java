/*
 * Offers a horizontal strip of shape thumbnails and turns a tap into a new image layer. The
 * ShadowStyle entries are built after layout, sized from the root width, and shown through
 * ImageAdapter3, which is told from BillingPreferences whether they are locked. A selection posts
 * an ImageLayerRunnable carrying the studio callback and the chosen item. That callback is only
 * known when the one-argument constructor was used. Destroying the view empties the adapter, drops
 * the list and clears Glide's memory cache.
 */
package app.editor;

import zendenex.asaloun.quranvideoeditinh.ImageLoadCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.ImageLayerRunnable;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ImageAdapter3;
import app.colorpick.BillingPreferences;
import app.model.effect.OutlineModel;
import app.model.effect.ShadowStyle;
import app.binding.ImageStickerBinding;

public class ShapePickerFragment extends Fragment {

    /**
     * Re-selecting an item does nothing, and a new selection does nothing unless studioCallback is
     * set.
     */
    public ImageAdapter3.ImageListener imageListener = new ImageAdapter3.ImageListener() {
        @Override
        public void onSelectedAgain() {
        }

        @Override
        public void onItemSelected(ShadowStyle item, boolean isSticker) {
            if (studioCallback != null) {
                // studioCallback must also implement ImageLoadCallback, or this cast throws
                // ClassCastException.
                ImageLoadCallback imageLoadCallback = (ImageLoadCallback) studioCallback;
                // Posted to the main thread so the layer is built after the click, not inside it.
                shapeList.post(new ImageLayerRunnable(imageLoadCallback, item));
            }
        }
    };

    /**
     * Null after the no-arg constructor or after onDestroy, which turns selections into no-ops.
     */
    public ImageSourceCallback studioCallback;
    public static ShapePickerFragment instance;
    public RelativeLayout root;
    public RecyclerView shapeList;
    public ImageAdapter3 shapeAdapter;

    public ImageStickerBinding binding;

    public ShapePickerFragment() {
    }

    public ShapePickerFragment(ImageSourceCallback studioCallback) {
        this.studioCallback = studioCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing these makes any late selection skip layer creation and drops the fragment's
        // hold on the host callback.
        studioCallback = null;
        imageListener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ImageStickerBinding.inflateImageSticker(inflater, container);

        root = (RelativeLayout) binding.root;
        shapeList = (RecyclerView) root.findViewById(R.id.rv_images);
        shapeList.setHasFixedSize(true);
        shapeList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        shapeList.setItemViewCacheSize(20);
        shapeList.setDrawingCacheEnabled(true);
        shapeList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        shapeList.setItemAnimator(null);
        root.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after onDestroyView has nulled root, in which case no adapter
                // is built.
                if (root == null)
                    return;
                // Thumbnails are a fifth of the root width, e.g. a width of 1080 px gives 216.
                int imageSize = (int) (root.getWidth() * 0.2f);

                ArrayList<ShadowStyle> shapes = new ArrayList<>();
                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_1, 22, 0.8f, 0.12f, new OutlineModel(0.015f, "#ffc000"), 0));
                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_2, 23, 0.8f, 0.12f, new OutlineModel(0.015f, "#ffc000"), 0));
                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_3, 24, 0.8f, 0.12f, new OutlineModel(0.015f, "#ffc000"), 0));
                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_4, 25, 0.8f, 0.12f, new OutlineModel(0.015f, "#ffc000"), 0));
                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_5, 26, 0.8f, 0.12f, new OutlineModel(0.015f, "#ffc000"), 0));

                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_7, 1, 0.5f, 0.5f, new OutlineModel(0.021f, "#ffc000"), 0));
                shapes.add(new ShadowStyle(null, R.drawable.shape_thumb_8, 1, 0.5f, 0.5f, new OutlineModel(0.02f, "#ffc000"), 0));

                shapes.add(new ShadowStyle("#000000", R.drawable.shape_thumb_7, 2, 0.5f, 0.5f, new OutlineModel(0.011f, "#ffc000"), 0));
                shapes.add(new ShadowStyle(R.drawable.shape_thumb_11, 5));
                shapes.add(new ShadowStyle(R.drawable.shape_thumb_9, 20));
                shapes.add(new ShadowStyle(R.drawable.shape_thumb_10, 6, 0));
                shapes.add(new ShadowStyle(R.drawable.ic_ticket_4_shape, 15, 0));
                // Items are marked locked unless a pro unlock is recorded for this context.
                boolean locked = !BillingPreferences.isProUnlocked(requireContext());
                shapeAdapter = new ImageAdapter3(imageSize, imageListener, shapes, locked);
                shapeList.setAdapter(shapeAdapter);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        // Emptying the item list and dropping the listener means a retained adapter no longer
        // reaches this fragment or its items.
        if (shapeAdapter != null) {
            if (shapeAdapter.imageItems != null) {
                shapeAdapter.imageItems.clear();
                shapeAdapter.imageItems = null;
            }
            shapeAdapter.imageListener = null;
            shapeAdapter = null;
        }
        if (shapeList != null) {
            shapeList.setAdapter(null);
            shapeList = null;
        }
        if (binding != null) {
            ((RelativeLayout) binding.root).removeAllViews();
            binding = null;
        }
        instance = null;
        root = null;

        // Called before super while the fragment is still attached, since requireContext throws
        // once it is not; this frees bitmaps held in Glide's memory cache, such as the thumbnails.
        Glide.get(requireContext()).clearMemory();

        super.onDestroyView();
    }
}
