/*
 * Shows picture templates as fixed-size previews read from PNG files in the app cache directory,
 * and reports clicks with the matching Layer. The image for a row depends only on its position:
 * onBindViewHolder builds the file name from cacheKeyPrefix and the index. Those files therefore
 * have to exist in the same order as items. On click, the handler passes the Layer at that
 * position plus the firstClick flag, and the adapter clears the flag after the first delivered
 * click.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import app.drawing.Layer;

import java.io.File;
import java.util.List;

public final class PictureTemplateAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * True until the first click reaches the listener, then false for the life of this adapter, so
     * the listener can tell its first call from later ones.
     */
    public boolean firstClick;
    public final OnPictureClickListener listener;
    /**
     * Prefix of the cached preview files; position 3 maps to picture_cache_button3.png.
     */
    public final String cacheKeyPrefix;
    public final int itemHeight;
    public final int itemWidth;
    public List<Layer> items;

    /**
     * items keeps the caller's list reference, so later changes to that list show up here.
     */
    public PictureTemplateAdapter(final androidx.fragment.app.FragmentActivity context, final int itemWidth, final int itemHeight, final List items, final OnPictureClickListener listener) {
        this.firstClick = true;
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.context = context;
        this.listener = listener;
        this.cacheKeyPrefix = "picture_cache_button";
    }

    @Override
    public final int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        // Glide is bound to the holder's context, while the file path is built from the adapter's
        // context.
        final Context context = pictureViewHolder.itemView.getContext();
        // previews are read from the cache directory as <prefix><position>.png
        Glide.with(context)
                .asBitmap()
                .centerCrop()
                .load(Uri.fromFile(new File(this.context.getCacheDir(), this.cacheKeyPrefix + n + ".png")))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .into(pictureViewHolder.imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        final View itemView = android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_text_template, recyclerView, false);
        // The row and its ImageView both get explicit sizes, which override the inflated layout,
        // so each preview fills a cell of itemWidth by itemHeight.
        itemView.getLayoutParams().width = this.itemWidth;
        itemView.getLayoutParams().height = this.itemHeight;
        final PictureViewHolder pictureViewHolder = new PictureViewHolder(itemView);
        pictureViewHolder.imageView.getLayoutParams().width = this.itemWidth;
        pictureViewHolder.imageView.getLayoutParams().height = this.itemHeight;
        return pictureViewHolder;
    }

    public final class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public PictureViewHolder(final View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.iv_text_template);
            final ImageView imageView = (ImageView)view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // A click is dropped when there is no listener or no list.
                    if (outerAdapter().listener != null) {
                        if (outerAdapter().items != null) {
                            outerAdapter().listener.onPictureClick(items.get(PictureViewHolder.this.getAdapterPosition()), firstClick);
                            // The flag is cleared only after the listener call, so that first call
                            // still sees true.
                            firstClick = false;
                        }
                    }
                }
            });
        }

        final PictureTemplateAdapter outerAdapter() {
            return PictureTemplateAdapter.this;
        }
    }

    public interface OnPictureClickListener {
        void onPictureClick(Layer layer, boolean firstClick);
    }
}
