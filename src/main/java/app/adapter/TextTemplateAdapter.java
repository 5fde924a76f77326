/*
 * Shows mask templates as square cells, each with a thumbnail, an optional lock badge and a
 * selection border, and applies or gates the tapped template. Each AlignmentSpec supplies the
 * image value and an enabled flag. When showLock is on, an enabled item counts as locked: it shows
 * the badge, and a click asks the listener for a subscribe dialog instead of applying it.
 * Otherwise a click moves selectedPosition, refreshes the old and new cells and passes the item's
 * value to applyMask. The listener is typed as ShapeMaskFragment.Callback but is cast to
 * MaskEntityListener on click, so the object supplied must also implement that interface.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.MaskEntityListener;

import app.editor.ShapeMaskFragment;
import app.model.effect.AlignmentSpec;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public final class TextTemplateAdapter extends RecyclerView.Adapter {
    public final List<AlignmentSpec> items;
    public ShapeMaskFragment.Callback listener;
    public boolean showLock;
    /**
     * -1 means no cell is selected; the click handler then skips refreshing a previous cell.
     */
    public int selectedPosition;
    public final int itemSize;

    public TextTemplateAdapter(final int selectedPosition, final boolean showLock, final ShapeMaskFragment.Callback listener, final ArrayList list,  final int itemSize) {
        this.listener = listener;
        this.items = list;
        this.selectedPosition = selectedPosition;
        this.showLock = showLock;
        this.itemSize = itemSize;
    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        // The bitmap is decoded at itemSize by itemSize/2 while the cell is itemSize square; with
        // itemSize 160, a 160x80 image goes into a 160x160 cell.
        Glide.with(templateViewHolder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(items.get(n).value)
                .override(itemSize, itemSize / 2)
                .placeholder(R.drawable.place_holder)
                .into(templateViewHolder.thumbnail);
        ImageView imageView;
        int visibility;
        // Lock visibility is reset on every bind, so a recycled cell does not keep a badge from
        // another item.
        if (this.showLock && this.items.get(n).enabled) {
            imageView = templateViewHolder.lockIcon;
            visibility = View.VISIBLE;
        } else {
            imageView = templateViewHolder.lockIcon;
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
        // The selection border is drawn on the thumbnail, not on the row.
        templateViewHolder.thumbnail.setBackgroundResource((this.selectedPosition == n) ? R.drawable.bg_row_border : R.drawable.btn_round_unborder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        final View itemView = android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_text_template, recyclerView, false);
        itemView.getLayoutParams().width = itemSize;
        itemView.getLayoutParams().height = itemSize;
        return new TemplateViewHolder(itemView);
    }

    public final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView lockIcon;
        public ImageView thumbnail;

        public TemplateViewHolder(final View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_text_template);
            this.lockIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (TemplateViewHolder.this.outerAdapter().listener == null) {
                        return;
                    }
                    // Locked items never change the selection and never reach applyMask.
                    if (showLock && items.get(TemplateViewHolder.this.getAdapterPosition()).enabled) {
                        // locked templates ask the user to subscribe first
                        ((MaskEntityListener) TextTemplateAdapter.this.listener).showSubscribeDialog();
                    } else {
                        // Tapping the cell that is already selected does nothing.
                        if (selectedPosition == TemplateViewHolder.this.getAdapterPosition()) {
                            return;
                        }
                        if (selectedPosition != -1) {
                            TextTemplateAdapter.this.notifyItemChanged(selectedPosition);
                        }
                        // The new cell is refreshed after selectedPosition is updated, so its bind
                        // draws the selected border.
                        selectedPosition = TemplateViewHolder.this.getAdapterPosition();
                        TextTemplateAdapter.this.notifyItemChanged(TemplateViewHolder.this.getAdapterPosition());
                        ((MaskEntityListener) TextTemplateAdapter.this.listener).applyMask(items.get(TemplateViewHolder.this.getAdapterPosition()).value);
                    }
                }
            });
        }

        final TextTemplateAdapter outerAdapter() {
            return TextTemplateAdapter.this;
        }
    }
}
