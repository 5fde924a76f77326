package app.studio.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FollowListAdapter;
import app.model.effect.LabelInfo;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;
import sticker.TextLayer;

public class IconListFragment extends Fragment {
    public RecyclerView iconList;

    public FollowEditFragment.FollowEditHost host;
    public i0_2 binding;

    public TextLayer entity;

    public IconListFragment() {
    }

    public static IconListFragment instance;

    /**
     * The host is kept as a FollowEditHost but later cast to StudioTextStyleListener, so passing
     * any other host type would fail at the click handler.
     */
    public IconListFragment(StudioTextStyleListener host, TextLayer entity) {
        this.host = host;
        this.entity = entity;
    }

    public FollowListAdapter iconAdapter;
    public FollowListAdapter.FollowListener iconListener = new FollowListAdapter.FollowListener() {
        @Override
        public void onFollowBrowserSelect(LabelInfo f) {


        }

        @Override
        public void onListEmpty() {
        }
    };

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
        int missingId = R.id.btn_add_new;
        ImageButton addButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_add_new);
        if (addButton != null) {
            RecyclerView listView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_list_item_follow);
            if (listView != null) {
                // The root must be a RelativeLayout or this cast throws; both child views are
                // known non-null here.
                binding = new i0_2((RelativeLayout) view, addButton, listView, 3);

                View r = binding.i();
                // A fragment recreated through the no-arg constructor has no entity or host, so
                // the view is returned without a list or click handler.
                if (entity != null && host != null) {
                    iconList = r.findViewById(R.id.rv_list_item_follow);
                    iconList.setHasFixedSize(true);
                    iconList.setLayoutManager(new LinearLayoutManager(getContext()));
                    iconList.setItemViewCacheSize(30);
                    iconList.setDrawingCacheEnabled(true);
                    iconList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    iconAdapter = new FollowListAdapter(this.entity.fontLoader,
                            this.entity.getL().segments, iconListener);
                    r.findViewById(R.id.btn_add_new).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iconAdapter != null && iconAdapter.listener != null) {
                                // inserts a copy of the first item at the top of the list
                                iconAdapter.addBlankItem();

                                // Mirrors the new adapter row into the layer's segments so the
                                // layer and the list stay in step; this relies on addBlankItem
                                // putting the new item at index 0.
                                entity.getL().segments.add(iconAdapter.getItem(0));
                                entity.refresh();
                                ((StudioTextStyleListener) host).refreshView();

                                iconAdapter.notifyDataSetChanged();
                            }


                        }
                    });

                    iconList.setItemAnimator(null);
                    iconList.setAdapter(iconAdapter);
                }


                return r;
            }
            missingId = R.id.rv_list_item_follow;
        }
        // Reached only when a required view is absent; missingId names the first lookup that
        // failed, so the message points at the right layout ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));


    }

    @Override
    public void onDestroyView() {
        // Drops references the adapter, host and binding hold so the destroyed view tree is not
        // kept alive by this fragment.
        this.iconListener = null;
        if (iconList != null) {
            iconList.setAdapter(null);
            iconList = null;
        }
        host = null;
        iconAdapter = null;

        if (binding != null) {
            binding.i().removeAllViews();
            binding = null;
        }
        // The static instance is cleared so it cannot outlive the view.
        instance = null;
        super.onDestroyView();
    }
}
