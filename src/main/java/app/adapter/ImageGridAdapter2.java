/*
 * Shows a grid of drawable resource IDs as square thumbnails with a selection overlay, and applies
 * the tapped one as the shape of the social-buttons fragment's model. A tap redraws the old and
 * new selected rows, so onBindViewHolder moves the select_view overlay. It then acts only if the
 * fragment has a callback and the model's ShapeLayer shape differs from the tapped ID. In that
 * case it swaps the shape ID, loads the drawable as the icon, clears the model bitmap and notifies
 * the callback. The constructor's listener must be a SocialItemListener and the model's layer a
 * ShapeLayer, or the casts throw.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.drawing.ShapeLayer;
import app.editor.SocialButtonsFragment;

public final class ImageGridAdapter2 extends RecyclerView.Adapter<ImageGridAdapter2.ImageViewHolder> {
    public interface ImageSelectListener {
    }

    public final int imageSize;
    public ImageSelectListener listener;
    /**
     * Drawable resource IDs; each one is both Glide's load model and the value written to
     * ShapeLayer.shape.
     */
    public List<Integer> imageIds;
    /**
     * -1 means no row is selected; only the row at this position shows select_view.
     */
    public int selectedPosition = -1;
    public boolean allowSelection = true;

    public ImageGridAdapter2(final int imageSize,
                             final ImageSelectListener listener,
                             final ArrayList<Integer> imageIds) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.imageIds = imageIds;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social, parent, false);
        view.getLayoutParams().width = imageSize;
        view.getLayoutParams().height = imageSize;
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imageIds == null ? 0: imageIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        com.bumptech.glide.Glide.with(holder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .load(imageIds.get(position))
                .override(imageSize, imageSize)
                .placeholder(R.drawable.place_holder)
                .into(holder.image);
        // Binding is the only place that shows or hides the overlay, so the click handler requests
        // notifyItemChanged instead of touching views directly.
        holder.selectView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View selectView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectView = itemView.findViewById(R.id.select_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (ImageGridAdapter2.this.listener != null && getAdapterPosition() != selectedPosition) {
                        // Skips the redraw when nothing was selected before, since -1 is not a
                        // row.
                        if (selectedPosition > - 1) {
                            notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = getAdapterPosition();
                        notifyItemChanged(selectedPosition);

                        SocialItemListener socialItemListener = (SocialItemListener) ImageGridAdapter2.this.listener;
                        int shapeId = imageIds.get(getAdapterPosition());
                        SocialButtonsFragment fragment = socialItemListener.fragment;
                        if (fragment.callback != null) {
                            // Resource IDs are compared as ints. Tapping a row whose ID is already
                            // the model's shape changes only the selection and overlay.
                            if (((ShapeLayer) fragment.model.layer).shape != shapeId) {
                                // The drawable is resolved with the fragment's context. Shape,
                                // icon and bitmap are all updated before onActionChanged, so the
                                // callback receives the model in its new state.
                                Drawable icon = androidx.core.content.ContextCompat.getDrawable(fragment.requireContext(),
                                        shapeId);
                                ((ShapeLayer) fragment.model.layer).shape = shapeId;
                                fragment.model.icon = icon;
                                fragment.model.clearBitmap();
                                fragment.callback.onActionChanged(fragment.model,
                                        null);
                            }

                        }
                        allowSelection = false;

                    }

                }

            });
        }
    }
}
