/*
 * Shows a horizontal strip of image resource ids and reports the tapped position through the
 * stored callback. It runs in single-select or multi-select mode, and that mode decides which
 * effect runnable is posted. The fragment, its list and its adapter are held in static fields, so
 * a factory call on a live fragment can refill the existing strip instead of building a new one.
 * The adapter is created only after the first layout pass, since item size comes from the measured
 * width. All static references are released in onDestroyView.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.adapter.ImageAdapter4;
import app.binding.ImageStickerBinding;

import zendenex.asaloun.quranvideoeditinh.ColorEffectRunnable;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.ImageLoadCallback;
import zendenex.asaloun.quranvideoeditinh.VideoEffectRunnable;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment {

    /**
     * Static, so every instance shares it, and adapterListener reads it when an item is selected.
     * Each factory call overwrites it, even on an existing fragment.
     */
    private static boolean singleSelect;
    private ImageSourceCallback callback;
    private List<Integer> images;
    private ImageStickerBinding binding;
    /**
     * Static like the instance, so the factories can reach the live list; it is nulled in
     * onDestroyView.
     */
    private static RecyclerView imageList;
    private static ImageListFragment instance;
    private static ImageAdapter4 adapter;

    /**
     * The first call creates the fragment in single-select mode. Later calls keep the first
     * callback and, if the list is already built, add the new images to the existing adapter and
     * scroll back to the start.
     */
    public synchronized static ImageListFragment getSingleSelectInstance(ArrayList<Integer> images, ImageSourceCallback callback) {
        if (instance == null) {
            instance = new ImageListFragment(images, callback, true);
        } else {
            singleSelect = true;
            if (adapter != null && imageList != null) {
                adapter.addData(images);
                imageList.scrollToPosition(0);
            }
        }
        return instance;
    }

    /**
     * Same as the single-select factory, but it sets multi-select mode.
     */
    public synchronized static ImageListFragment getMultiSelectInstance(ArrayList<Integer> images, ImageSourceCallback callback) {
        if (instance == null) {
            instance = new ImageListFragment(images, callback, false);
        } else {
            singleSelect = false;
            if (adapter != null && imageList != null) {
                adapter.addData(images);
                imageList.scrollToPosition(0);
            }
        }
        return instance;
    }

    public ImageListFragment() {
    }

    private ImageListFragment(ArrayList<Integer> images, ImageSourceCallback callback, boolean singleSelect) {
        this.callback = callback;
        this.images = images;
        this.singleSelect = singleSelect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ImageStickerBinding.inflateImageSticker(inflater, container);
        RelativeLayout root = (RelativeLayout) binding.root;

        // Without a callback, as after no-arg construction, the bare layout is returned and no
        // list is set up.
        if (callback == null) {
            return root;
        }

        setupRecyclerView(root);

        // The item size depends on the measured width, so the adapter is created after layout
        root.post(new Runnable() {
            @Override
            public void run() {
                // Items are a fifth of the measured width, so a 1080 px wide root gives 216 px.
                float height = (float) root.getWidth() * 0.20f;
                ImageListFragment.adapter = new ImageAdapter4(images, (int) height, adapterListener);
                // Rebuilds the list setup if imageList was cleared between the first setup and
                // this posted run.
                if (imageList == null) {
                    setupRecyclerView(root);
                }
                imageList.setAdapter(adapter);
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        instance = null;

        // Images and listener are detached before the adapter is dropped, so the static adapter
        // keeps nothing from this view.
        if (adapter != null) {
            if (adapter.images != null) {
                adapter.images = null;
            }
            adapter.clearListener();
            adapter = null;
        }

        if (imageList != null) {
            imageList.setAdapter(null);
            imageList = null;
        }

        if (binding != null) {
            ((RelativeLayout) binding.root).removeAllViews();
            binding = null;
        }
        // Drops Glide's in-memory image cache once the list is gone.
        Glide.get(requireContext()).clearMemory();

        super.onDestroyView();
    }

    private void setupRecyclerView(View root) {
        imageList = (RecyclerView) root.findViewById(R.id.rv_images);
        imageList.setHasFixedSize(true);
        imageList.setLayoutManager(new LinearLayoutManager(requireContext(),
                RecyclerView.HORIZONTAL, false));

        imageList.setItemViewCacheSize(20);
        imageList.setDrawingCacheEnabled(true);
        imageList.setItemAnimator(null);
        imageList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        callback = null;
        adapterListener = null;
        super.onDestroy();
    }

    private ImageAdapter4.ImageSelectionListener adapterListener = new ImageAdapter4.ImageSelectionListener() {

        @Override
        public void onItemSelected(int position) {
            // Single-select mode wraps the position in a ColorEffectRunnable and multi-select mode
            // in a VideoEffectRunnable. Both run later on the main thread through a new Handler,
            // and the stored callback must implement ImageLoadCallback for the cast to succeed.
            if (singleSelect) {
                ImageLoadCallback callback = (ImageLoadCallback) ImageListFragment.this.callback;
                try {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new ColorEffectRunnable(callback, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoadCallback callback = (ImageLoadCallback) ImageListFragment.this.callback;
                try {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new VideoEffectRunnable(callback, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
