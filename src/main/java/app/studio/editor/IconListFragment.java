/*
 * Shows a layer's text segments as a vertical list and lets the user insert a new segment at the
 * top. getInstance hands out one shared instance, which is cleared when its view is destroyed, so
 * the host and layer passed in only take effect when no instance is held. onCreateView checks that
 * the layout's required views exist, wraps them in a binding and, when both layer and host are
 * set, builds the adapter over the layer's own segment list. Each insertion refreshes the layer,
 * then the host view, then the list.
 */
package app.studio.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FollowListAdapter;
import app.binding.RelativeWrapper;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;
import sticker.TextLayer;

public class IconListFragment extends Fragment {
    public RecyclerView iconList;

    public FollowEditFragment.FollowEditHost host;
    public RelativeWrapper binding;

    public TextLayer entity;

    public IconListFragment() {
    }

    /**
     * Cleared in onDestroyView, so the next getInstance call after the view is torn down creates a
     * new fragment.
     */
    public static IconListFragment instance;

    /** The list that is open, or a new one on the layer; a selected layer rebinds the open list. */
    public static synchronized IconListFragment getInstance(StudioTextStyleListener host, TextLayer entity) {
        // When an instance is already held, host and entity are ignored and the existing fragment
        // comes back unchanged.
        if (instance == null) {
            instance = new IconListFragment(host, entity);
        }
        return instance;
    }

    /**
     * host is stored under the FollowEditHost type and cast back to StudioTextStyleListener when
     * the view needs refreshing.
     */
    public IconListFragment(StudioTextStyleListener host, TextLayer entity) {
        this.host = host;
        this.entity = entity;
    }

    public FollowListAdapter iconAdapter;
    public FollowListAdapter.FollowListener iconListener = new FollowListenerImpl(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_edit_icon_list, container, false);
        // missingId names the view whose lookup failed, checked in the order add button then list,
        // so the exception at the end reports the first required ID that is absent.
        int missingId = R.id.btn_add_new;
        ImageButton addButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_add_new);
        if (addButton != null) {
            RecyclerView listView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_list_item_follow);
            if (listView != null) {
                binding = new RelativeWrapper((RelativeLayout) view, listView);

                View r = binding.getRoot();
                // Without a layer or host the root is still returned, but the list gets no layout
                // manager or adapter and the add button gets no listener.
                if (entity != null && host != null) {
                    iconList = r.findViewById(R.id.rv_list_item_follow);
                    iconList.setHasFixedSize(true);
                    iconList.setLayoutManager(new LinearLayoutManager(getContext()));
                    iconList.setItemViewCacheSize(30);
                    iconList.setDrawingCacheEnabled(true);
                    iconList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // The adapter gets the layer's font loader and the segment list itself, so
                    // changes made through the adapter land on the layer without copying back.
                    iconAdapter = new FollowListAdapter(this.entity.fontLoader,
                            this.entity.getTextData().segments, (FollowListenerImpl) iconListener);
                    r.findViewById(R.id.btn_add_new).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Guards against the adapter having been nulled in onDestroyView.
                            if (iconAdapter != null && iconAdapter.listener != null) {
                                // inserts a copy of the first item at the top of the list; the
                                // adapter's list is the layer's segments, so the layer gets it too
                                iconAdapter.addBlankItem();
                                // The layer is refreshed before the host redraws, and the list
                                // then rebinds in full because an insert at position 0 moves every
                                // existing row down by one.
                                entity.refresh();
                                ((StudioTextStyleListener) host).refreshView();

                                iconAdapter.notifyDataSetChanged();
                            }


                        }
                    });

                    // With no item animator, a full rebind after an insert redraws rows without
                    // animation.
                    iconList.setItemAnimator(null);
                    iconList.setAdapter(iconAdapter);
                }


                return r;
            }
            missingId = R.id.rv_list_item_follow;
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into the
        // resource's name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));


    }

    @Override
    public void onDestroyView() {
        // Drops references the adapter and binding hold so the destroyed view tree is not
        // kept alive by this fragment.
        if (iconList != null) {
            iconList.setAdapter(null);
            iconList = null;
        }
        iconAdapter = null;

        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The view-level references were dropped in onDestroyView; this drops the listener and
        // host when the fragment itself ends.
        this.iconListener = null;
        host = null;
        super.onDestroy();
    }

    /** The follow list's edit and remove buttons reach this panel through fragment. */
    public static final class FollowListenerImpl implements FollowListAdapter.FollowListener {
        public final IconListFragment fragment;

        public FollowListenerImpl(IconListFragment fragment) {
            this.fragment = fragment;
        }
    }
}
