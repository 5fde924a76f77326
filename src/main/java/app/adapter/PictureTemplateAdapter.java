package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity.PictureTemplateListener;

import app.drawing.Layer;

import java.io.File;
import java.util.List;

/**
 * Shows layer previews stored as PNG files in the cache directory, one per position, alongside the
 * layers list.
 */
public final class PictureTemplateAdapter extends RecyclerView.e {

    public final Context context;
    /**
     * True until the first click with a non-null list, so the listener can tell the first pick
     * from later ones.
     */
    public boolean firstClick;
    public final OnPictureClickListener listener;
    public final String cacheKeyPrefix;
    public final int itemHeight;
    public final int itemWidth;
    public List<Layer> items;

    public PictureTemplateAdapter(final androidx.fragment.app.t_2 context, final int itemWidth, final int itemHeight, final List items, final OnPictureClickListener listener) {
        this.firstClick = true;
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.context = context;
        this.listener = listener;
        this.cacheKeyPrefix = "picture_cache_button";
    }

    @Override
    public final int a() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final void f(final RecyclerView.b0_2 holder, final int n) {
        final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        final Context context = pictureViewHolder.a.getContext();
        // previews are read from the cache directory as <prefix><position>.png
        ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) com.bumptech.glide.c_2.e(context)
                .f(context)
                .f()
                .d())
                .J(Uri.fromFile(new File(this.context.getCacheDir(), this.cacheKeyPrefix + n + ".png")))
                .g(z1.l_2.a))
                .q(R.drawable.place_holder))
                .G(pictureViewHolder.imageView);
    }

    @Override
    public final RecyclerView.b0_2 g(final RecyclerView recyclerView) {
        // Reuses the text template row layout; both the row and its image are sized to itemWidth
        // by itemHeight.
        final View itemView = android.support.v4.media.a_2.n(recyclerView, R.layout.row_text_template, recyclerView, false);
        itemView.getLayoutParams().width = this.itemWidth;
        itemView.getLayoutParams().height = this.itemHeight;
        final PictureViewHolder pictureViewHolder = new PictureViewHolder(itemView);
        pictureViewHolder.imageView.getLayoutParams().width = this.itemWidth;
        pictureViewHolder.imageView.getLayoutParams().height = this.itemHeight;
        return pictureViewHolder;
    }

    public final class PictureViewHolder extends RecyclerView.b0_2 {

        public ImageView imageView;

        public PictureViewHolder(final View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.iv_text_template);
            final ImageView imageView = (ImageView)view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (outerAdapter().listener != null) {
                        // firstClick flips to false only after a call actually reached the
                        // listener, so ignored taps do not consume it.
                        if (outerAdapter().items != null) {
                            ((PictureTemplateListener) outerAdapter().listener).onPictureClick(items.get(PictureViewHolder.this.e()), firstClick);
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
    }
}
