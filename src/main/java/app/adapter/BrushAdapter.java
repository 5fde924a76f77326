/*
 * Lists brush presets as wide, half-height tiles and lets the user pick one. onCreateViewHolder
 * sizes each row to imageSize by imageSize/2. onBindViewHolder loads the preset icon into that box
 * and gives the row at selectedPosition a highlight drawable. The click handler in BrushViewHolder
 * updates selectedPosition, refreshes the affected rows and passes the whole BrushPreset to
 * applyBrush.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import app.model.effect.BrushPreset;

import java.util.List;

public final class BrushAdapter extends RecyclerView.Adapter {

    public interface OnBrushSelectListener {
        void applyBrush(BrushPreset preset);
    }

    public final int imageSize;
    public List<BrushPreset> items;
    public OnBrushSelectListener listener;
    /**
     * Starts at 1, so the second preset shows as selected before the user clicks anything.
     */
    public int selectedPosition = 1;

    public BrushAdapter(final OnBrushSelectListener listener, final int imageSize, final List<BrushPreset> items) {
        this.imageSize = imageSize;
        this.items = items;
        this.listener = listener;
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
        final BrushViewHolder brushViewHolder = (BrushViewHolder) holder;
        // Glide decodes at imageSize by half of it; with imageSize 200 the bitmap is 200x100,
        // matching the row size set in onCreateViewHolder.
        Glide.with(brushViewHolder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(items.get(n).iconRes)
                .override(this.imageSize, this.imageSize / 2)
                .placeholder(R.drawable.place_holder)
                .into(brushViewHolder.imageView);
        // Both branches set the container background, so a recycled row never keeps an old
        // highlight; unselected rows get a plain color rather than a drawable.
        if (n == this.selectedPosition) {
            brushViewHolder.container.setBackgroundResource(R.drawable.bg_item_brush_select);
        } else {
            brushViewHolder.container.setBackgroundColor(-14145496);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        final View itemView = android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_brush, recyclerView, false);
        itemView.getLayoutParams().width = this.imageSize;
        // This is integer division, so an odd imageSize such as 151 gives a height of 75.
        itemView.getLayoutParams().height = this.imageSize / 2;
        return new BrushViewHolder(itemView);
    }

    public final class BrushViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView imageView;

        public BrushViewHolder(final View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_brush);
            this.container = (LinearLayout) view.findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (BrushViewHolder.this.outerAdapter().listener == null) {
                        return;
                    }
                    // Clicking the current preset does nothing, so applyBrush is not called again
                    // for the same tile.
                    if (BrushViewHolder.this.outerAdapter().selectedPosition == BrushViewHolder.this.getAdapterPosition()) {
                        return;
                    }
                    try {
                        // The old position is saved before it is overwritten so both rows can be
                        // rebound; going from 1 to 4 refreshes row 1 and then row 4.
                        final int previousPosition = selectedPosition;
                        selectedPosition = BrushViewHolder.this.getAdapterPosition();
                        BrushAdapter.this.notifyItemChanged(previousPosition);
                        BrushAdapter.this.notifyItemChanged(selectedPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The preset is read by adapter position, which now equals selectedPosition.
                    listener.applyBrush(items.get(BrushViewHolder.this.getAdapterPosition()));
                }
            });
        }

        final BrushAdapter outerAdapter() {
            return BrushAdapter.this;
        }
    }
}
