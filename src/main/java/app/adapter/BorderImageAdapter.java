package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import app.editor.BorderImageFragment.BorderSelectCallback;
import app.model.effect.BorderTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of border thumbnails with one highlighted entry; selectedIndex is the position drawn with
 * the selected background and is compared against adapter positions on click.
 */
public final class BorderImageAdapter extends RecyclerView.e {
    public final int imageSize;
    public OnBorderSelectListener listener;
    public List<BorderTypeItem> items;
    public int selectedIndex;

    public interface OnBorderSelectListener {
    }

    public BorderImageAdapter(final int imageSize, final BorderSelectCallback listener, final ArrayList items, final int selectedIndex) {
        this.imageSize = imageSize;
        this.listener = listener;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int a() {
        // A null list is treated as empty, so the adapter shows no rows instead of failing.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final void f(final RecyclerView.b0_2 holder, final int n) {
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) com.bumptech.glide.c_2.g(imageViewHolder.a)
                .f()
                .d()).g(z1.l_2.a))
                .K(items.get(n).image)
                .p(this.imageSize, this.imageSize))
                .q(R.drawable.place_holder))
                .G(imageViewHolder.imageView);
        // Every bind resets the background, so a recycled holder never keeps the highlight of the
        // row it showed before.
        imageViewHolder.layout.setBackgroundResource((this.selectedIndex == n) ? R.drawable.color_selected : R.drawable.color_unselected);
    }

    @Override
    public final RecyclerView.b0_2 g(final RecyclerView recyclerView) {
        final View itemView = android.support.v4.media.a_2.n(recyclerView, R.layout.row_image, recyclerView, false);
        // Rows are forced to an imageSize square regardless of the layout file, matching the size
        // the image is requested at.
        itemView.getLayoutParams().width = this.imageSize;
        itemView.getLayoutParams().height = this.imageSize;
        return new ImageViewHolder(itemView);
    }

    public final class ImageViewHolder extends RecyclerView.b0_2 {
        public ImageView imageView;
        public RelativeLayout layout;

        public ImageViewHolder(final View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (ImageViewHolder.this.outerAdapter().listener == null) {
                        return;
                    }
                    // Tapping the already selected border does nothing, so the callback fires only
                    // on a real change.
                    if (ImageViewHolder.this.e() == BorderImageAdapter.this.selectedIndex) {
                        return;
                    }
                    // Refresh the old position first, then move the index and refresh the new one;
                    // swapping these would redraw the new row twice and leave the old highlight.
                    ImageViewHolder.this.outerAdapter().d(selectedIndex);
                    ImageViewHolder.this.outerAdapter().selectedIndex = ImageViewHolder.this.e();
                    ImageViewHolder.this.outerAdapter().d(selectedIndex);
                    final ImageViewHolder holder = ImageViewHolder.this;
                    ((BorderSelectCallback) holder.outerAdapter().listener).onBorderSelect(holder.outerAdapter().items.get(holder.e()).id, selectedIndex);
                }
            });
        }

        final BorderImageAdapter outerAdapter() {
            return BorderImageAdapter.this;
        }
    }
}
