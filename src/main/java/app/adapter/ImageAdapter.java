/*
 * Shows square thumbnails for a list of RotationState items and passes the tapped state to the
 * curved-text editor. Glide uses each thumbnail's endIndex value as its load model. The listener
 * given to the constructor must be a CurveItemListener. The click handler casts it back to reach
 * its fragment. When the fragment's curve has a different startIndex, the handler makes the tapped
 * state the fragment's curve and updates its seek bar.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.CurveTextFragment;
import app.adapter.CurveItemListener;
import app.model.effect.RotationState;

public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Declares no methods. The constructor's CurveItemListener is stored under this type, and the
     * click handler casts it back.
     */
    public interface ImageSelectListener {
    }

    public final int imageSize;
    public ImageSelectListener listener;
    /**
     * Index of the last handled tap, -1 before any tap. It is used only to skip repeat taps; no
     * row is redrawn when it changes.
     */
    public int selectedPosition = -1;
    public List<RotationState> items;

    public ImageAdapter(final int imageSize,
                        final CurveItemListener listener,
                        final ArrayList<RotationState> items) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        view.getLayoutParams().width = imageSize;
        view.getLayoutParams().height = imageSize;
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // Glide decodes each image at imageSize square, matching the size forced on the row in
        // onCreateViewHolder.
        com.bumptech.glide.Glide.with(holder.itemView)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .load(items.get(position).endIndex)
                .override(imageSize, imageSize)
                .placeholder(R.drawable.place_holder)
                .into(holder.image);
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Needs a listener and a position different from the last one handled; a
                    // repeat tap on the same row returns early.
                    if (ImageAdapter.this.listener != null && getAdapterPosition() != ImageAdapter.this.selectedPosition) {
                        ImageAdapter.this.selectedPosition = getAdapterPosition();
                        CurveItemListener socialItemListener =
                                (CurveItemListener) ImageAdapter.this.listener;
                        RotationState state = ImageAdapter.this.items.get(getAdapterPosition());
                        CurveTextFragment fragment = socialItemListener.fragment;
                        // States are matched by startIndex. If the tapped state has the same
                        // startIndex as the current curve, the fragment and seek bar stay
                        // unchanged, though selectedPosition still moves.
                        if (fragment.curve == null || fragment.curve.startIndex != state.startIndex) {
                            fragment.curve = state;
                            fragment.updateSeekBar();
                        }

                    }

                }

            });
        }
    }
}
