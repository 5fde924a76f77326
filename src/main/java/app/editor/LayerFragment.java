/*
 * Lists, in a vertical RecyclerView, the active layers that the history stack records as added,
 * leaving out add-button layers; an ItemTouchHelper built on SwipeTouchCallback handles touch
 * gestures on the rows. The row size is computed once from the list width and screen density,
 * stored in shared preferences and reused on later runs. The adapter is built in a post after
 * layout, and only when resources and the layer stack were given; otherwise the list stays empty.
 * onDestroyView and onDestroy release the adapter, the listeners and the static instance in two
 * steps.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LayerAdapter;
import history.ChangeType;
import app.billing.ViewHost;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.AddButtonLayer;
import sticker.Layer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ui.swipe.SwipeTouchCallback;

public class LayerFragment extends Fragment {
    public ViewHost binding;
    public LayerSelectListener callback;
    public ItemTouchHelper touchHelper;
    /**
     * History of layer changes shared with the caller; each pair holds a layer and its ChangeType.
     */
    public Stack<Pair<Layer, ChangeType>> layerStack;
    public LayerAdapter adapter;
    /**
     * Passed to the adapter as its item listener; onDestroy drops it.
     */
    public TouchCallback itemListener = new TouchCallback(this);
    public Resources resources;
    public RecyclerView recyclerView;
    /**
     * Static reference that onDestroyView resets to null.
     */
    public static LayerFragment instance;


    /**
     * Leaves resources and layerStack null, so onCreateView returns an empty list.
     */
    public LayerFragment() {

    }

    public LayerFragment( Resources resources,Stack<Pair<Layer, ChangeType>> layerStack,  LayerSelectListener callback) {
        this.layerStack = layerStack;
        this.callback = callback;
        this.resources = resources;
    }

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layer, container, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the root of fragment_layer to be the RecyclerView itself.
        binding = new ViewHost((RecyclerView) rootView);
        RecyclerView recyclerView = (RecyclerView) binding.target;
        this.recyclerView = recyclerView;

        if (this.resources != null) {
            if (this.layerStack != null) {
                recyclerView.post(new Runnable() {

                    public void run() {
                        // A value of 0 means no size is stored yet.
                        int layerSize = requireContext().getSharedPreferences("layer_size", Context.MODE_PRIVATE).getInt("size", 0);
                        if (layerSize == 0) {
                            // Example: density 3.0 and width 1080 give (int) 324.0 = 324. If the
                            // width is still 0, 0 is stored and the next run computes again.
                            layerSize = (int) (requireContext().getResources().getDisplayMetrics().density * 0.1f * LayerFragment.this.recyclerView.getWidth());
                            // Stored for every later run, so a later width change does not alter
                            // the size.
                            requireContext().getSharedPreferences("layer_size", Context.MODE_PRIVATE).edit().putInt("size", layerSize).apply();
                        }
                        int layerSize2 = layerSize;


                        ArrayList list = new ArrayList();

                            // Walks the stack from index 0 upward, so rows keep the history order;
                            // a layer recorded twice as ADD would appear twice.
                            for (int i = 0; i < layerStack.size(); i++) {

                                Pair kk = layerStack.get(i);
                                Layer layer = (Layer) kk.first;


                               // Inactive layers, other change types and the add-button layer are
                               // left out.
                               if (layer.active && ChangeType.ADD == kk.second && !(layer instanceof AddButtonLayer)) {
                                    list.add(layer);
                                }

                                }


                                // Built inside the post, so adapter stays null until this runs.
                                adapter = new LayerAdapter(resources, layerSize2, list, itemListener, callback);
                                LayerFragment.this.recyclerView.setHasFixedSize(true);
                                LayerFragment.this.recyclerView.setAdapter(adapter);
                                RecyclerView recyclerView2 = LayerFragment.this.recyclerView;

                                recyclerView2.setItemAnimator(null);
                                recyclerView2.setLayoutManager(new LinearLayoutManager(requireActivity()));

                                touchHelper = new ItemTouchHelper(new SwipeTouchCallback(adapter));
                                touchHelper.attachToRecyclerView(LayerFragment.this.recyclerView);
                            }

                        });


            }
        }

        return recyclerView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        this.touchHelper = null;
        LayerAdapter layerAdapter = this.adapter;
        if (layerAdapter != null) {
            // Drops the adapter's listeners and empties its layer list.
            layerAdapter.layerListener = null;
            layerAdapter.editListener = null;
            List<Layer> list = layerAdapter.layers;
            if (list != null) {
                list.clear();
            }
            this.adapter = null;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // The field is kept, so recyclerView points at the detached view until the view is
            // created again.
            recyclerView.setAdapter(null);
        }
        ViewHost viewHost = this.binding;
        if (viewHost != null) {
            ((RecyclerView) viewHost.target).removeAllViews();
            this.binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView, which has already cleared the adapter's references.
        this.itemListener = null;
        this.callback = null;
        super.onDestroy();
    }

    /**
     * Declares no methods; an instance is passed to LayerAdapter along with the layers.
     */
    public interface LayerSelectListener {

    }

    /** Starts the drag of a row whose handle is pressed (see DragStartListener). */
    public static final class TouchCallback {
        public final LayerFragment fragment;

        public TouchCallback(LayerFragment fragment) {
            this.fragment = fragment;
        }
    }



}
