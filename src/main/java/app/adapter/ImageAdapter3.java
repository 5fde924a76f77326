/*
 * Shows square image previews for a list of ShadowStyle items, loading each item's offsetX as the
 * Glide source at imageSize pixels and sizing every row to that square. When showDisableIcon is
 * on, items whose visible flag is set are locked: they show a disable icon, and a tap on them
 * reports onSelectedAgain. Other taps record the position and hand the item to the listener with a
 * flag that is true only for the first accepted selection.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.model.effect.ShadowStyle;

public final class ImageAdapter3 extends RecyclerView.Adapter<ImageAdapter3.ImageViewHolder> {
    public int selectedIndex;
    /**
     * True until the first accepted selection, then false for the rest of this adapter's life.
     */
    public boolean firstSelection;
    public final int imageSize;
    public List<ShadowStyle> imageItems;
    public ImageAdapter3.ImageListener imageListener;
    public final boolean showDisableIcon;

    public ImageAdapter3(final int imageSize, final ImageListener imageListener, final ArrayList<ShadowStyle> imageItems, final boolean showDisableIcon) {
        this.firstSelection = true;
        // Starts at -1 so the first tap on any row, position 0 included, is accepted.
        this.selectedIndex = -1;
        this.imageSize = imageSize;
        this.imageListener = imageListener;
        this.imageItems = (List<ShadowStyle>)imageItems;
        this.showDisableIcon = showDisableIcon;

    }

    @Override
    public int getItemCount() {
        return (this.imageItems == null) ? 0 : this.imageItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageAdapter3.ImageViewHolder holder, final int position) {
        // DiskCacheStrategy.ALL keeps both the source data and the resized bitmap on disk, so
        // returning to a row avoids decoding the source again.
        Glide.with(holder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(this.imageItems.get(position).offsetX).override(this.imageSize, this.imageSize)
                .placeholder(R.drawable.place_holder).into(holder.image);
        if (this.showDisableIcon) {
            // With showDisableIcon off the icon's visibility is not touched here.
            if (this.imageItems.get(position).visible) {
                holder.disableIcon.setVisibility(View.VISIBLE);
            } else {
                holder.disableIcon.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ImageAdapter3.ImageViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        // Rows are forced square at imageSize, matching the size the bitmap is requested at.
        view.getLayoutParams().width = this.imageSize;
        view.getLayoutParams().height = this.imageSize;
        return this.new ImageViewHolder(view);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView disableIcon;

        ImageViewHolder(@NonNull final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            disableIcon = itemView.findViewById(R.id.iv_disable);
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // A tap on the recorded position is ignored; onBindViewHolder never reads
                    // selectedIndex, so no row is redrawn to show the choice.
                    if (ImageAdapter3.this.imageListener != null && getAdapterPosition() != outer().selectedIndex) {
                        if (outer().showDisableIcon && outer().imageItems.get(getAdapterPosition()).visible) {
                            ImageAdapter3.this.imageListener.onSelectedAgain();
                        } else {
                            // firstSelection is read by the callback before it is cleared, so the
                            // first accepted pick receives true and every later one false.
                            outer().selectedIndex = getAdapterPosition();
                            outer().imageListener.onItemSelected(outer().imageItems.get(getAdapterPosition()), ImageAdapter3.this.firstSelection);
                            ImageAdapter3.this.firstSelection = false;
                        }
                    }
                }
            });
        }

        ImageAdapter3 outer() {
            return ImageAdapter3.this;
        }
    }
    public interface ImageListener {
        void onItemSelected(final ShadowStyle p0, final boolean p1);

        void onSelectedAgain();
    }
}
