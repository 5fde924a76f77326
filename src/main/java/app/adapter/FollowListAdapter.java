/*
 * Lists the follow entries of the selected text layer. Each row shows an icon glyph in a bundled
 * icon font, a site name, an edit button and a remove button. Edit opens FollowEditFragment for
 * the row's position through the studio activity. Remove deletes the matching segment from the
 * selected layer, redraws it and notifies the list. The listener must be an
 * IconListFragment.FollowListenerImpl, because both click handlers cast it and reach its
 * fragment's host and entity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;

import java.util.List;

import app.fonts.FontProvider;
import app.model.effect.LabelInfo;
import app.studio.editor.FollowEditFragment;
import app.studio.editor.IconListFragment;
import sticker.Layer;
import sticker.TextLayer;

public final class FollowListAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the typefaces for both text views on every bind.
     */
    public final FontProvider host;
    public List<LabelInfo> items;
    /**
     * Both button handlers do nothing while this is null.
     */
    public FollowListener listener;

    public FollowListAdapter(FontProvider fontProvider, List list, IconListFragment.FollowListenerImpl followListener) {
        host = fontProvider;
        items = list;
        listener = followListener;
    }

    @Override
    public final int getItemCount() {
        List<LabelInfo> list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FollowViewHolder followViewHolder = (FollowViewHolder) viewHolder;
        // The title is shown with the i_social_media font from loadBundledFont, so it draws as an
        // icon glyph.
        followViewHolder.iconView.setText(items.get(i).title);
        followViewHolder.iconView.setTypeface(host.loadBundledFont("i_social_media", "islamic"));
        followViewHolder.nameView.setText(items.get(i).siteName);
        followViewHolder.nameView.setTypeface(host.loadTypefaceByType("Audrey-Normal", "e"));
        // INVISIBLE (4) rather than GONE keeps the row layout steady. With two entries both remove
        // buttons show, and with one entry left its button is hidden.
        followViewHolder.removeButton.setVisibility(items.size() > 1 ? 0 : 4);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_follow, viewGroup, false));
    }

    /** Puts a copy of the first entry, with its icon, name and colours, at the top of the list. */
    public final void addBlankItem() {
        // The list must not be empty, since the first entry is read. The new entry's fields come
        // from that entry, so the new row starts identical to it.
        LabelInfo first = items.get(0);
        items.add(0, new LabelInfo(first.startPos, first.endPos, first.title, first.siteName));
        notifyItemInserted(0);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public final LabelInfo getItem(int position) {
        return items.get(position);
    }

    /** The list was given new items or its items changed: the rows are bound again. */
    public final void reload() {
        notifyDataSetChanged();
    }

    public interface FollowListener {
    }

    public final class FollowViewHolder extends RecyclerView.ViewHolder {
        public TextView iconView;
        public TextView nameView;
        public ImageView removeButton;

        public FollowViewHolder(View view) {
            super(view);
            iconView = (TextView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name_follow);
            ((TextView) view.findViewById(R.id.btn_edit_follow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    FollowListAdapter followListAdapter = outerAdapter();
                    FollowListener followListener = followListAdapter.listener;
                    if (followListener != null) {
                        int position = getAdapterPosition();
                        IconListFragment.FollowListenerImpl followListenerImpl = (IconListFragment.FollowListenerImpl) followListener;
                        IconListFragment fragment = followListenerImpl.fragment;
                        FollowEditFragment.FollowEditHost followEditHost = fragment.host;
                        // Both the host and the selected entity must be present, or the click does
                        // nothing.
                        if (followEditHost != null && fragment.entity != null) {
                            StudioActivity studioTextListener = ((StudioTextStyleListener) followEditHost).getActivity();
                            // Mode 35 marks the follow editor as open; it takes the panel
                            // container in place of this list, on the row's entry.
                            studioTextListener.setMode(35);
                            // The editor is given the currently selected text layer and this row's
                            // position, so it edits that entry of the layer.
                            studioTextListener.showPanel(FollowEditFragment.getInstance(studioTextListener.resources, (StudioTextStyleListener) followEditHost, null, (TextLayer) studioTextListener.motionView.getSelectedEntity(), position));
                            studioTextListener.refreshPanel(35);
                        }
                    }
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.btn_remove_follow);
            removeButton = imageView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    FollowListAdapter followListAdapter = outerAdapter();
                    FollowListener followListener = followListAdapter.listener;
                    if (followListener != null) {
                        int position = getAdapterPosition();
                        // A row that is animating out or not yet laid out reports NO_POSITION,
                        // which cannot be used as an index, so the click is ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        IconListFragment.FollowListenerImpl followListenerImpl = (IconListFragment.FollowListenerImpl) followListener;
                        IconListFragment fragment = followListenerImpl.fragment;
                        if (fragment.host != null) {
                            Layer layer = fragment.entity;
                            if (layer != null) {
                                ((app.drawing.TextLayer) layer.layer).segments.remove(position);
                                followListenerImpl.fragment.entity.refresh();
                                followListenerImpl.fragment.host.refreshView();
                            }
                        }
                        FollowListAdapter outerAdapter = outerAdapter();
                        // The position is read again after removal; the bounds check below skips
                        // notifying a row index past the last row of the list before removal.
                        int position2 = getAdapterPosition();
                        if (position2 <= outerAdapter.items.size()) {
                            outerAdapter.notifyItemRemoved(position2);
                        }
                        // When one row remains it is bound again, so onBindViewHolder hides its
                        // remove button.
                        if (outerAdapter.items.size() == 1) {
                            outerAdapter.notifyItemChanged(0);
                        }
                    }
                }
            });
        }

        final FollowListAdapter outerAdapter() {
            return FollowListAdapter.this;
        }
    }
}
