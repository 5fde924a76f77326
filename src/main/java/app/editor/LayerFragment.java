package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LayerAdapter;
import history.ChangeType;
import app.frame.FrameBuilder;
import app.host.ViewHost;
import app.touch.TouchCallback;
import app.touch.TouchListener;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.AddButtonLayer;
import sticker.Layer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Lists enabled layers from the change stack and lets them be reordered by drag through an
 * ItemTouchHelper.
 */
public class LayerFragment extends Fragment {
    public ViewHost binding;
    public LayerSelectListener callback;
    public ItemTouchHelper touchHelper;
    public Stack<Pair<Layer, ChangeType>> layerStack;
    public LayerAdapter adapter;
    public TouchListener itemListener = new TouchListener() {

    };
    public Resources resources;
    public RecyclerView recyclerView;
    public static LayerFragment instance;


    public LayerFragment() {

    }

    /**
     * The no-argument constructor leaves resources and layerStack null, which skips building the
     * list entirely.
     */
    public LayerFragment( Resources resources,Stack<Pair<Layer, ChangeType>> layerStack,  StudioActivity.LayerHandler callback) {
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

        binding = new ViewHost((RecyclerView) rootView);
        RecyclerView recyclerView = (RecyclerView) binding.root;
        this.recyclerView = recyclerView;

        if (this.resources != null) {
            if (this.layerStack != null) {
                // Posted so the RecyclerView has been laid out and getWidth is non-zero when the
                // row size is computed.
                recyclerView.post(new Runnable() {

                    public void run() {
                        // Row size is computed once and stored; later opens reuse the stored value
                        // even if the width changes.
                        int layerSize = l().getSharedPreferences("layer_size", Context.MODE_PRIVATE).getInt("size", 0);
                        if (layerSize == 0) {
                            // For example, density 2.0 and width 1080 give 2.0 * 0.1 * 1080 = 216.
                            layerSize = (int) (l().getResources().getDisplayMetrics().density * 0.1f * LayerFragment.this.recyclerView.getWidth());
                            l().getSharedPreferences("layer_size", Context.MODE_PRIVATE).edit().putInt("size", layerSize).apply();
                        }
                        int layerSize2 = layerSize;


                        List list = new ArrayList();

                            for (int i = 0; i < layerStack.size(); i++) {

                                Pair kk = layerStack.get(i);
                                Layer layer = (Layer) kk.first;


                               // Only enabled layers recorded with ADD that are not the add button
                               // are listed; the stack order is kept.
                               if (layer.enabled && ChangeType.ADD == kk.second && !(layer instanceof AddButtonLayer)) {
                                    list.add(layer);
                                }

                                }


                                adapter = new LayerAdapter(resources, layerSize2, list, itemListener, callback);
                                // Fixed size lets the list skip relayout of the RecyclerView when
                                // items change.
                                LayerFragment.this.recyclerView.setHasFixedSize(true);
                                LayerFragment.this.recyclerView.setAdapter(adapter);
                                RecyclerView recyclerView2 = LayerFragment.this.recyclerView;

                                // No item animator, so drag reordering redraws rows without
                                // running change animations.
                                recyclerView2.setItemAnimator(null);
                                i();
                                recyclerView2.setLayoutManager(new LinearLayoutManager());

                                touchHelper = new ItemTouchHelper(new TouchCallback(adapter));
                                ItemTouchHelper itemTouchHelper = touchHelper;
                                RecyclerView recyclerView3 = LayerFragment.this.recyclerView;
                                RecyclerView recyclerView4 = itemTouchHelper.q;
                                // Attaching again to the same RecyclerView does nothing; attaching
                                // to a different one first detaches from the old one.
                                if (recyclerView4 != recyclerView3) {
                                    if (recyclerView4 != null) {

                                        recyclerView4.X(itemTouchHelper);
                                        RecyclerView view = itemTouchHelper.q;
                                        ItemTouchHelper.b touchListener = itemTouchHelper.y;

                                        view.u.remove(touchListener);
                                        if (view.v == touchListener) {
                                            view.v = null;
                                        }
                                        ArrayList arrayList = itemTouchHelper.q.G;
                                        if (arrayList != null) {
                                            arrayList.remove(itemTouchHelper);
                                        }
                                        // Always reads element 0 while counting down, so each
                                        // pending recover animation is handled in turn and the
                                        // list is then cleared.
                                        for (int size = itemTouchHelper.p.size() - 1; size >= 0; size = size - 1) {


                                            itemTouchHelper.m.a(((ItemTouchHelper.f_2) itemTouchHelper.p.get(0)).e);
                                        }
                                        itemTouchHelper.p.clear();
                                        itemTouchHelper.v = null;
                                        VelocityTracker velocityTracker = itemTouchHelper.s;
                                        if (velocityTracker != null) {
                                            velocityTracker.recycle();
                                            itemTouchHelper.s = null;
                                        }
                                        ItemTouchHelper.e gestureListener = itemTouchHelper.x;
                                        if (gestureListener != null) {
                                            gestureListener.a = false;
                                            itemTouchHelper.x = null;
                                        }
                                        if (itemTouchHelper.w != null) {
                                            itemTouchHelper.w = null;
                                        }
                                    }

                                    // The new view is stored before listeners are added, since the
                                    // registration below reads it through q.
                                    itemTouchHelper.q = recyclerView3;
                                    if (recyclerView3 != null) {
                                        Resources resources = recyclerView3.getResources();
                                        itemTouchHelper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                                        itemTouchHelper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                                        ViewConfiguration.get(itemTouchHelper.q.getContext()).getScaledTouchSlop();
                                        itemTouchHelper.q.g(itemTouchHelper);
                                        itemTouchHelper.q.u.add(itemTouchHelper.y);

                                        RecyclerView recyclerView5 = itemTouchHelper.q;
                                        ArrayList arrayList2 = recyclerView5.G;
                                        if (arrayList2 == null) {
                                            // The list is created on demand so the helper can be
                                            // added even when none existed.
                                            recyclerView5.G = new ArrayList();
                                        }
                                        recyclerView5.G.add(itemTouchHelper);

                                        itemTouchHelper.x = itemTouchHelper.new e();

                                        itemTouchHelper.w = new FrameBuilder(itemTouchHelper.q.getContext(), itemTouchHelper.x);
                                    }
                                }
                            }

                        });


            }
        }

        return recyclerView;
    }

    @Override
    public final void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);
    }

    /**
     * Releases the adapter, listeners and views so the fragment and its list do not hold layers
     * after the view is destroyed.
     */
    @Override
    public final void z() {
        this.touchHelper = null;
        this.itemListener = null;
        LayerAdapter layerAdapter = this.adapter;
        if (layerAdapter != null) {
            layerAdapter.layerListener = null;
            layerAdapter.editListener = null;
            List<Layer> list = layerAdapter.layers;
            if (list != null) {
                // Clears the adapter's list, which is the filtered list built above, not the
                // caller's layer stack.
                list.clear();
            }
            this.adapter = null;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        ViewHost viewHost = this.binding;
        if (viewHost != null) {
            ((RecyclerView) viewHost.root).removeAllViews();
            this.binding = null;
        }
        // Resets the shared instance so a later open creates a new fragment.
        instance = null;
        this.callback = null;
        I = true;
    }

    public interface LayerSelectListener {

    }



}
