/*
 * Shows a list of images given as Integer ids as square thumbnails and reports the id of a tapped
 * image to a listener. The constructor and addData set the images list and itemCount together, and
 * getItemCount returns the stored count rather than reading the list. Each row is forced to
 * imageSize in both dimensions when created, and Glide loads the bound id center-cropped at that
 * same size. Taps go through the listener field, which clearListener sets to null so later taps do
 * nothing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public final class ImageAdapter4 extends RecyclerView.Adapter {
    public final int imageSize;
    public ImageSelectionListener listener;
    public boolean clickLocked;
    public List<Integer> images;
    /**
     * Cached size of images. It is updated together with the list in the constructor and in
     * addData, and binding trusts it as the row count.
     */
    public int itemCount;

    public interface ImageSelectionListener {
        void onItemSelected(int i);
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The override matches the square row size set in onCreateViewHolder, so the decoded
        // bitmap is no larger than the view it fills. The placeholder shows until the load
        // completes.
        Glide.with(imageViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(this.images.get(i)).override(this.imageSize, this.imageSize).placeholder(R.drawable.place_holder).into(imageViewHolder.imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_image, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Replaces whatever size the row_image layout declares with an imageSize by imageSize
        // square. For example, an imageSize of 200 gives 200 by 200 rows.
        int i = this.imageSize;
        layoutParams.width = i;
        inflate.getLayoutParams().height = i;
        return new ImageViewHolder(inflate);
    }

    /** Shows the given images in place of the current ones. */
    public final void addData(List<Integer> list) {
        this.images = list;
        this.itemCount = list.size();
        // The whole list is replaced, so the adapter refreshes every row instead of notifying
        // single changes.
        notifyDataSetChanged();
    }

    public final void clearListener() {
        this.listener = null;
    }

    public ImageAdapter4(List<Integer> list, int i, ImageSelectionListener imageSelectionListener) {
        this.imageSize = i;
        this.listener = imageSelectionListener;
        this.images = list;
        this.itemCount = list.size();
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImageViewHolder imageViewHolder = ImageViewHolder.this;
                    ImageAdapter4 imageAdapter4 = ImageAdapter4.this;
                    ImageSelectionListener imageSelectionListener = imageAdapter4.listener;
                    // The id reported is the one at the row's current adapter position, read at
                    // tap time, so it follows any refresh.
                    if (imageSelectionListener != null) {
                        imageSelectionListener.onItemSelected(imageAdapter4.images.get(imageViewHolder.getAdapterPosition()).intValue());
                        ImageAdapter4.this.clickLocked = false;
                    }
                }
            });
        }
    }
}
