/*
 * Shows a horizontal strip of shape thumbnails; when one is tapped, it posts an ImageLayerRunnable
 * that carries the callback and the tapped ShadowStyle. The list and adapter are created in a post
 * on the root view after layout, because the thumbnail size comes from the measured width.
 * Teardown happens in two steps: onDestroyView empties the adapter, detaches the list, clears the
 * static instance and Glide's memory cache, and onDestroy then drops the callback and the
 * listener.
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

import app.adapter.ImageAdapter3;
import app.colorpick.BillingPreferences;
import app.model.effect.OutlineModel;
import app.model.effect.ShadowStyle;
import app.binding.ImageStickerBinding;
import zendenex.asaloun.quranvideoeditinh.ImageLayerRunnable;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageThumbFragment extends Fragment {

    public ImageStickerBinding binding;
    public ImageAdapter3 adapter;
    public ImageSourceCallback callback;
    public RelativeLayout rootView;
    public RecyclerView recyclerView;
    /**
     * Static reference that onDestroyView sets back to null.
     */
    public static ImageThumbFragment instance;
    public ImageThumbFragment() {}

    /**
     * A tap casts the callback to ImageLoadCallback, so only this constructor makes taps act; the
     * no-arg one leaves callback null and taps are ignored.
     */
    public ImageThumbFragment(ImageSourceCallback oo) {
        this.callback = oo;
    }

    public ImageAdapter3.ImageListener thumbListener = new ImageAdapter3.ImageListener() {
        @Override
        public void onSelectedAgain() {
        }

        @Override
        public void onItemSelected(ShadowStyle px, boolean reset) {

            if (callback != null) {

                // The callback is assumed to be a ImageLoadCallback; any other
                // implementation fails this cast.
                ImageLoadCallback imageLoadCallback = (ImageLoadCallback) callback;
                // Posted so the layer is added on the UI thread after its current work.
                recyclerView.post(new ImageLayerRunnable(imageLoadCallback, px ));
            }
        }
    };
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = ImageStickerBinding.inflateImageSticker(layoutInflater, viewGroup );
        this.rootView = (RelativeLayout) binding.root;
        this.recyclerView = rootView.findViewById(R.id.rv_images);
        // Lets layout skip remeasuring the list when its items change.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.recyclerView.setItemAnimator(null);
        rootView.post(new Runnable() {

            public void run() {
                    // Runs after layout, so getWidth is the measured value and not 0. Each
                    // thumbnail is a fifth of the width: 1080 px gives (int) 216.0 = 216.
                    int imageSize = (int) (rootView.getWidth() * 0.2f);
                    ArrayList<ShadowStyle> list = new ArrayList<>();

                    // Nine fixed entries appear in this order: the first five share one pair of
                    // fractional values and the last four another, and one entry passes a null
                    // color.
                    list.add(new ShadowStyle("#240047", R.drawable.shape_thumb_1, 22, 0.8f,0.12f, new OutlineModel(0.005f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_2, 23, 0.8f,0.12f, new OutlineModel(0.004f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_3, 24, 0.8f,0.12f, new OutlineModel(0.004f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_4, 25, 0.8f,0.12f, new OutlineModel(0.004f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_5, 26, 0.8f,0.12f, new OutlineModel(0.004f, "#ffc000")));

                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_9, 0, 0.5f,0.5f, new OutlineModel(0.004f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_7, 1, 0.5f,0.5f, new OutlineModel(0.021f, "#ffc000")));
                        list.add(new ShadowStyle(null, R.drawable.shape_thumb_8, 1, 0.5f,0.5f, new OutlineModel(0.02f, "#ffc000")));
                        list.add(new ShadowStyle("#0f026b", R.drawable.shape_thumb_7, 2, 0.5f,0.5f, new OutlineModel(0.011f, "#ffc000")));



                        ImageThumbFragment fragment = ImageThumbFragment.this;
                        // The last argument is true when the pro unlock is absent. It is read
                        // once, here, so this adapter does not see a later change.
                        fragment.adapter = new ImageAdapter3(imageSize, fragment.thumbListener, list, !BillingPreferences.isProUnlocked(requireContext()));
                        ImageThumbFragment fragment2 = ImageThumbFragment.this;
                        fragment2.recyclerView.setAdapter(fragment2.adapter);

            }
        });
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // The lifecycle calls this after onDestroyView, so these two fields outlive the view and
        // are dropped last.
        this.callback = null;
        this.thumbListener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Empties and drops the adapter's list and listener, so the rows and styles are no longer
        // referenced from here.
        ImageAdapter3 imageAdapter = this.adapter;
        if (imageAdapter != null) {
            List<ShadowStyle> list = imageAdapter.imageItems;
            if (list != null) {
                list.clear();
                imageAdapter.imageItems = null;
            }
            imageAdapter.imageListener = null;
            this.adapter = null;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Detaching the adapter first stops the list view from holding it.
            recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        ImageStickerBinding uploadBinding = this.binding;
        if (uploadBinding != null) {
            ((RelativeLayout) uploadBinding.root).removeAllViews();
            this.binding = null;
        }
        // Cleared here, so the static field does not outlive this fragment's view.
        instance = null;
        this.rootView = null;
        // Frees Glide's whole memory cache, not only this strip's images; requireContext works
        // because the fragment is still attached during onDestroyView.
        com.bumptech.glide.Glide.get(requireContext()).clearMemory();
        super.onDestroyView();
    }
}
