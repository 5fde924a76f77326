/*
 * Shows border images as square thumbnails and tracks one selected row. The adapter holds the item
 * list and selectedIndex. onBindViewHolder loads each image with Glide at imageSize by imageSize
 * and gives the selected row a different frame. The click handler in ImageViewHolder moves
 * selectedIndex, refreshes the old and new rows, and reports the choice to OnBorderSelectListener.
 * onCreateViewHolder forces every row to that same square, so the cell matches the decoded bitmap.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import app.model.effect.BorderTypeItem;

import java.util.ArrayList;
import java.util.List;

public final class BorderImageAdapter extends RecyclerView.Adapter {
    /**
     * Edge length in pixels, used both for the row's layout params and for Glide's decode size.
     */
    public final int imageSize;
    public OnBorderSelectListener listener;
    public List<BorderTypeItem> items;
    /**
     * Position of the highlighted row; each bind compares it with the bound position, so only that
     * row gets the selected background.
     */
    public int selectedIndex;

    public interface OnBorderSelectListener {
        /**
         * Receives the chosen item's id together with its new position.
         */
        void onBorderSelect(int id, int selectedIndex);
    }

    public BorderImageAdapter(final int imageSize, final OnBorderSelectListener listener, final ArrayList items, final int selectedIndex) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so an adapter built without items shows no rows.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        Glide.with(imageViewHolder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(items.get(n).image)
                .override(this.imageSize, this.imageSize)
                .placeholder(R.drawable.place_holder)
                .into(imageViewHolder.imageView);
        // The background is set on every bind, not only for the selected row, so a recycled holder
        // cannot keep a stale highlight.
        imageViewHolder.layout.setBackgroundResource((this.selectedIndex == n) ? R.drawable.color_selected : R.drawable.color_unselected);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        final View itemView = android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_image, recyclerView, false);
        itemView.getLayoutParams().width = this.imageSize;
        itemView.getLayoutParams().height = this.imageSize;
        return new ImageViewHolder(itemView);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout layout;

        public ImageViewHolder(final View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // While no listener is attached, clicks are ignored entirely and the selection
                    // does not move either.
                    if (ImageViewHolder.this.outerAdapter().listener == null) {
                        return;
                    }
                    if (ImageViewHolder.this.getAdapterPosition() == BorderImageAdapter.this.selectedIndex) {
                        return;
                    }
                    // The old row is refreshed before selectedIndex changes and the new row after
                    // it, so both rebinds see the updated index; moving from 2 to 5 rebinds 2 as
                    // unselected and 5 as selected.
                    ImageViewHolder.this.outerAdapter().notifyItemChanged(selectedIndex);
                    ImageViewHolder.this.outerAdapter().selectedIndex = ImageViewHolder.this.getAdapterPosition();
                    ImageViewHolder.this.outerAdapter().notifyItemChanged(selectedIndex);
                    final ImageViewHolder holder = ImageViewHolder.this;
                    // The id comes from the list at the clicked position, which selectedIndex now
                    // also holds.
                    holder.outerAdapter().listener.onBorderSelect(holder.outerAdapter().items.get(holder.getAdapterPosition()).id, selectedIndex);
                }
            });
        }

        final BorderImageAdapter outerAdapter() {
            return BorderImageAdapter.this;
        }
    }
}
