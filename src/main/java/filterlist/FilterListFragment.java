package filterlist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.FilterAdapter;
import app.colorfilter.EffectContainerFragment;
import app.model.effect.TextStyleModel;
import filters.ImageFilters;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * The Filter tab: one thumbnail of the picture per preset filter. Picking one stores its key in
 * the settings' fontName, where the canvas looks up the preset, and reruns the filters.
 */
public class FilterListFragment extends Fragment {
    /** The preset keys the canvas knows, in the order of the filter_name array. */
    public static final List<String> FILTER_KEYS = Arrays.asList("original", "grayscale", "sepia", "vignette",
            "gaussian", "emboss", "invert", "noise", "sharpen", "sketch");

    public EffectContainerFragment.EffectListener listener;
    public TextStyleModel settings;
    public Bitmap source;
    public ArrayList<String> names;
    public Resources resources;
    public RecyclerView recyclerView;
    public final List<Bitmap> thumbnails = new ArrayList<>();

    public FilterListFragment() {
    }

    public FilterListFragment(EffectContainerFragment.EffectListener listener, TextStyleModel settings, Bitmap source,
                              ArrayList<String> names, Resources resources) {
        this.listener = listener;
        this.settings = settings;
        this.source = source;
        this.names = names;
        this.resources = resources;
    }

    /** Applies the preset of key to a copy of the thumbnail, as the canvas does to the picture. */
    public static Bitmap applyPreset(Bitmap thumb, String key) {
        Bitmap result = thumb.copy(Bitmap.Config.ARGB_8888, true);
        switch (key) {
            case "grayscale": result = ImageFilters.grayscale(result); break;
            case "sepia": result = ImageFilters.sepia(result); break;
            case "vignette": ImageFilters.vignette(result); break;
            case "gaussian": result = ImageFilters.gaussianBlur(result); break;
            case "emboss": result = ImageFilters.emboss(result); break;
            case "invert": result = ImageFilters.invert(result); break;
            case "noise": result = ImageFilters.addNoise(result); break;
            case "sharpen": result = ImageFilters.sharpen(result); break;
            case "sketch": result = ImageFilters.sketch(ImageFilters.grayscale(result)); break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        if (source == null || settings == null || names == null) {
            return view;
        }
        // Thumbnails are a fifth of the screen width, keeping the picture's aspect.
        int size = getResources().getDisplayMetrics().widthPixels / 5;
        int height = Math.max(1, size * source.getHeight() / Math.max(1, source.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(source, size, height, true);
        int count = Math.min(names.size(), FILTER_KEYS.size());
        for (int i = 0; i < count; i++) {
            thumbnails.add(applyPreset(thumb, FILTER_KEYS.get(i)));
        }
        int selected = Math.max(0, FILTER_KEYS.indexOf(settings.fontName));
        recyclerView.setAdapter(new FilterAdapter(selected, thumbnails, names.subList(0, count),
                new ArrayList<>(FILTER_KEYS.subList(0, count)), new FilterAdapter.FilterListener() {
                    @Override
                    public void onFilterClick(String filterItem) {
                        settings.fontName = filterItem;
                        if (listener != null) {
                            listener.onSettingsChanged();
                        }
                    }
                }));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        for (Bitmap bitmap : thumbnails) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        thumbnails.clear();
        listener = null;
    }
}
