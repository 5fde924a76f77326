/*
 * Shows a three-column grid of IslamicFontAdapter.FontItem entries, fed by an ImageSourceCallback
 * and an item list. The adapter, RecyclerView, callback, items, binding and the single instance
 * are all static. Because of that, getInstance can push a new list into a grid that is already
 * shown, through the class rather than the fragment object. onDestroyView clears the view statics;
 * onDestroy clears the data statics and the instance, so the next getInstance builds a new
 * fragment.
 */
package app.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IslamicFontAdapter;
import app.binding.ColorBinding;
import app.fonts.FontProvider;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public class ItemGridFragment extends Fragment {


    /**
     * The first call constructs the fragment. Later calls replace only the item list: if a grid is
     * showing, they swap the adapter's list, refresh it fully and scroll back to the top. On those
     * later calls imageSourceCallback and host1 are not used, and the earlier ones remain.
     */
    public static synchronized ItemGridFragment getInstance(ImageSourceCallback imageSourceCallback, FontProvider host1, ArrayList backgrounds) {
        if (instance == null) {
            instance = new ItemGridFragment(imageSourceCallback, host1, backgrounds);

        }else{
            items = backgrounds;
            if (adapter != null &&recyclerView!=null) {
                adapter.items = backgrounds;
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        }
        return instance;
    }

    public FontProvider host;
    public static IslamicFontAdapter adapter;
    public static  RecyclerView recyclerView;
    public static ImageSourceCallback dataSource;
    public static List<IslamicFontAdapter.FontItem> items;
    public static ItemGridFragment instance;
    public static ColorBinding binding;

    public ItemGridFragment() {
//        empty constructor
    }

    /**
     * Writes the callback and items into the static fields shared by every instance; only host is
     * kept per object.
     */
    public ItemGridFragment(ImageSourceCallback dataSource, FontProvider host1, ArrayList items) {
        super();
        ItemGridFragment.dataSource = dataSource;
        ItemGridFragment.items = items;
        host = host1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items = null;
        dataSource = null;
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        binding = ColorBinding.inflate(inflater,container);
        View view = binding.getLayout();
        // If onDestroy has cleared either static, the layout is returned with no adapter attached.
        if (dataSource != null && items != null) {

            recyclerView = view.findViewById(R.id.rv);

            recyclerView.setHasFixedSize(true);
            Context context = requireContext();
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemAnimator(null);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The adapter receives the same list object that is held in items, which getInstance
            // later replaces through adapter.items.
            adapter = new IslamicFontAdapter(host,dataSource, items);
            recyclerView.setAdapter(adapter);


        }
        return view;
    }
}
