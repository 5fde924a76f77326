/*
 * Shows a three-column grid of filter previews and records the effect the user picks. onCreateView
 * posts a runnable that runs after layout, scales the source bitmap to a square about a third of
 * the root width, and starts FilterTask. FilterTask applies one ImageFilters effect per entry of
 * effectNames off the main thread, then builds a FilterAdapter from the previews, labels and
 * names. A click stores the chosen name in presenter.fontName and notifies callbacks. The selected
 * index is saved to SharedPreferences when the view is destroyed and read back when the next grid
 * is built.
 */
package effect.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FilterAdapter;
import app.viewbinding.ColorBinding;
import app.colorfilter.EffectContainerFragment;
import filters.ImageFilters;
import zendenex.asaloun.quranvideoeditinh.R;
import app.model.effect.TextStyleModel;
import app.util.ViewFinder;

public class EffectFragment extends Fragment {

    /**
     * Notified after every click on a grid item; cleared in onDestroy.
     */
    public EffectContainerFragment.EffectListener callbacks;
    /**
     * Nine effect names in grid order; FilterTask makes one preview per name in this order, so
     * preview i and name i describe the same item.
     */
    public ArrayList effectNames;
    public Resources resources;
    public ColorBinding binding;
    public RecyclerView recyclerView;
    /**
     * Display labels handed to the adapter with effectNames; onDestroy clears this same list
     * object passed in by the constructor.
     */
    public List<String> labels;
    public FilterAdapter adapter;
    public Bitmap sourceBitmap;
    /**
     * Model whose fontName field receives the name of the clicked effect.
     */
    public TextStyleModel presenter;
    /**
     * Writes the clicked effect name into the model first, so callbacks see the new value when
     * onSettingsChanged runs.
     */
    public FilterAdapter.FilterListener itemListener = new FilterAdapter.FilterListener() {
        @Override
        public void onFilterClick(String filterItem) {
            presenter.fontName = filterItem;
            callbacks.onSettingsChanged();
        }
    };
    /**
     * Kept so onDestroyView can cancel a task that is still filtering.
     */
    public FilterTask filterTask;

    /**
     * The constructor fixes the grid order through the sequence of names it adds; "original" comes
     * first, so index 0, the saved-index default, is the unfiltered preview.
     */
    public EffectFragment(EffectContainerFragment.EffectListener effectListener, TextStyleModel textStyleModel, Bitmap bitmap, ArrayList arrayList, Resources resources2) {
        this.sourceBitmap = bitmap;
        this.labels = arrayList;
        this.resources = resources2;
        this.presenter = textStyleModel;
        this.callbacks = effectListener;
        ArrayList arrayList2 = new ArrayList();
        this.effectNames = arrayList2;
        arrayList2.add("original");
        this.effectNames.add("invert");
        this.effectNames.add("grayscale");
        this.effectNames.add("noise");
        this.effectNames.add("sepia");
        this.effectNames.add("sharpen");
        this.effectNames.add("gaussian");
        this.effectNames.add("sketch");
        this.effectNames.add("vignette");
    }

    /**
     * Leaves resources null, so onCreateView returns the bare layout without starting FilterTask
     * and the progress bar stays visible.
     */
    public EffectFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_effect_data, viewGroup, false);
        // i always holds the ID being checked, so the exception below names the first missing
        // view; if rv is absent, i is R.id.rv when the lookup fails.
        int i = R.id.progress;
        ProgressBar progressBar = (ProgressBar) ViewFinder.findView(inflate, R.id.progress);
        if (progressBar != null) {
            i = R.id.rv;
            RecyclerView recyclerView2 = (RecyclerView) ViewFinder.findView(inflate, R.id.rv);
            if (recyclerView2 != null) {
                i = R.id.tv_effect;
                TextView textView = (TextView) ViewFinder.findView(inflate, R.id.tv_effect);
                if (textView != null) {
                    final LinearLayout root = (binding = new ColorBinding((LinearLayout) inflate)).getRoot();
                    // Without resources, no label text is set and no previews are generated.
                    if (this.resources == null) {
                        return root;
                    }
                    ((TextView) root.findViewById(R.id.tv_effect)).setText(this.resources.getString(R.string.effect));
                    // Posted so it runs after layout; before that getWidth() returns 0, and
                    // createScaledBitmap rejects a zero width.
                    root.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Each preview side is 31% of the root width, e.g. a 1080 px root
                            // gives (int) 334.8 = 334 px, just under a third for the three
                            // columns.
                            int width = (int) (((float) root.getWidth()) * 0.31f);
                            recyclerView = (RecyclerView) root.findViewById(R.id.rv);
                            recyclerView.setHasFixedSize(true);
                            requireContext();
                            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                            recyclerView.setItemViewCacheSize(30);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(1048576);
                            filterTask = new FilterTask(root);
                            // The preview is forced square, width by width, so the source aspect
                            // ratio is not kept; every filter runs on this small copy, never on
                            // the full bitmap.
                            filterTask.execute(new Bitmap[]{Bitmap.createScaledBitmap(sourceBitmap, width, width, true)});
                        }
                    });
                    return root;
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Cancels the task and saves the selected index under "filter"/"item_" so the next grid starts
     * there. It then drops references to the adapter and views.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        FilterTask filterTask2 = this.filterTask;
        if (filterTask2 != null) {
            // After cancel, doInBackground stops at its next isCancelled check, and AsyncTask then
            // calls onCancelled instead of onPostExecute, so no adapter is built for a destroyed
            // view.
            filterTask2.cancel(true);
        }
        if (this.adapter != null) {
            // Saved only when an adapter exists, i.e. after the task has finished at least once;
            // apply writes in the background.
            requireContext().getSharedPreferences("filter", 0).edit().putInt("item_", this.adapter.selectedIndex).apply();
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // Detaching the adapter lets the RecyclerView drop its item views and their preview
            // bitmaps.
            recyclerView2.setAdapter(null);
            this.recyclerView = null;
        }
        this.adapter = null;
        ColorBinding colorBinding = this.binding;
        if (colorBinding != null) {
            colorBinding.getRoot().removeAllViews();
            this.binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        // Runs after onDestroyView; afterwards the listener, both name lists and callbacks are
        // null.
        super.onDestroy();
        this.itemListener = null;
        List<String> list = this.labels;
        if (list != null) {
            list.clear();
            this.labels = null;
        }
        ArrayList arrayList = this.effectNames;
        if (arrayList != null) {
            arrayList.clear();
            this.effectNames = null;
        }
        this.callbacks = null;
    }

    /**
     * Takes a one-element Bitmap array and returns a List of filtered previews in effectNames
     * order.
     */
    public final class FilterTask extends AsyncTask {
        /**
         * Used on completion to find and hide the progress bar.
         */
        public final View rootView;

        public FilterTask(View view) {
            this.rootView = view;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            Bitmap[] bitmapArr = (Bitmap[]) objArr;
            ArrayList arrayList = new ArrayList();
            try {
                for (String str : (List<String>) effectNames) {
                    // Each effect gets its own mutable copy of the unfiltered preview, so effects
                    // never stack on one another.
                    Bitmap copy = bitmapArr[0].copy(bitmapArr[0].getConfig(), true);
                    // unknown names such as "original" keep the unfiltered copy
                    char c = 65535;
                    // The first switch maps a name to a code and the second applies it; "emboss"
                    // has a code, but the constructor never adds that name.
                    switch (str) {
                        case "emboss":
                            c = 5;
                            break;
                        case "invert":
                            c = 0;
                            break;
                        case "gaussian":
                            c = 4;
                            break;
                        case "grayscale":
                            c = 1;
                            break;
                        case "sketch":
                            c = 6;
                            break;
                        case "noise":
                            c = 2;
                            break;
                        case "sepia":
                            c = 7;
                            break;
                        case "vignette":
                            c = 8;
                            break;
                        case "sharpen":
                            c = 3;
                            break;
                    }
                    switch (c) {
                        case 0:
                            copy = ImageFilters.invert(copy);
                            break;
                        case 1:
                            copy = ImageFilters.grayscale(copy);
                            break;
                        case 2:
                            copy = ImageFilters.addNoise(copy);
                            break;
                        case 3:
                            copy = ImageFilters.sharpen(copy);
                            break;
                        case 4:
                            copy = ImageFilters.gaussianBlur(copy);
                            break;
                        case 5:
                            copy = ImageFilters.emboss(copy);
                            break;
                        case 6:
                            // Sketch runs on a grayscale copy, so it is two filter passes.
                            copy = ImageFilters.grayscale(copy);
                            copy = ImageFilters.sketch(copy);
                            break;
                        case 7:
                            copy = ImageFilters.sepia(copy);
                            break;
                        case 8:
                            // The return value is not kept, so the list gets copy in whatever
                            // state this call leaves it.
                            ImageFilters.vignette(copy);
                            break;
                    }
                    // Appended after filtering, so list position matches the position of the name.
                    arrayList.add(copy);
                    // Checked once per effect, so cancelling stops at the next effect and returns
                    // the previews made so far.
                    if (isCancelled()) {
                        return arrayList;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return arrayList;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final void onPostExecute(Object obj) {
            List list = (List) obj;
            super.onPostExecute(list);
            View view = rootView;
            // Builds the grid only if the progress view can still be found under the root.
            if (view != null && view.findViewById(R.id.progress) != null) {
                // Restores the index saved by onDestroyView; it defaults to 0, the "original"
                // item.
                int i = requireContext().getSharedPreferences("filter", 0).getInt("item_", 0);
                EffectFragment effectFragment = EffectFragment.this;
                effectFragment.adapter = new FilterAdapter(i, list, effectFragment.labels, EffectFragment.this.effectNames, EffectFragment.this.itemListener);
                EffectFragment.this.recyclerView.setItemAnimator(null);
                EffectFragment.this.recyclerView.setAdapter(EffectFragment.this.adapter);
                // Brings the restored selection into view.
                EffectFragment.this.recyclerView.scrollToPosition(i);
                // Hides the progress bar now that the previews are shown.
                rootView.findViewById(R.id.progress).setVisibility(8);
            }
        }
    }
}
