/*
 * Lists image categories as rows, each with a title and a horizontal RecyclerView whose
 * ImageAdapter4 shows that category's indices. Every nested list uses one RecycledViewPool owned
 * by this adapter, so image rows scrolled out of one category can be reused by another. Each image
 * tap goes to the listener given here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

import app.model.effect.IndexedCategory;

public final class ImageRowAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<IndexedCategory> items;
    /**
     * Created once in the constructor and given to each row's inner list when its holder is
     * created.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public final ImageAdapter4.ImageSelectionListener listener;

    public final class ImageRowViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final RecyclerView imagesRecycler;

        public ImageRowViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tittle_image);
            View showFragmentButton = (ImageButton) view.findViewById(R.id.show_fragment_image);
            imagesRecycler = (RecyclerView) view.findViewById(R.id.rv);
            showFragmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImageRowAdapter.this.getClass();
                }
            });
        }
    }

    public ImageRowAdapter(ImageAdapter4.ImageSelectionListener listener, Context context, List items) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        context.getSharedPreferences("object", 0).getBoolean("object", true);
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /** Empties the category list when the panel goes. */
    public final void clearItems() {
        // A null list is left as it is. No change notice is sent here.
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public final int getItemCount() {
        List<IndexedCategory> list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageRowViewHolder imageRowViewHolder = (ImageRowViewHolder) viewHolder;
        imageRowViewHolder.titleView.setText(items.get(i).name);
        // Orientation 0 is horizontal. A fresh layout manager and a fresh adapter are set on each
        // bind, so a recycled row takes on the new category.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        imageRowViewHolder.imagesRecycler.setLayoutManager(linearLayoutManager);
        // The inner list's size does not depend on its content, and the inner list takes no part
        // in nested scrolling with the outer list.
        imageRowViewHolder.imagesRecycler.setHasFixedSize(true);
        imageRowViewHolder.imagesRecycler.setNestedScrollingEnabled(false);
        // Each image is a square a fifth of the screen wide, as in the other sticker lists.
        imageRowViewHolder.imagesRecycler.setAdapter(new ImageAdapter4(items.get(i).indices, context.getResources().getDisplayMetrics().widthPixels / 5, listener));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with the stored context rather than the parent's context.
        ImageRowViewHolder imageRowViewHolder = new ImageRowViewHolder(LayoutInflater.from(context).inflate(R.layout.row_rv_image, viewGroup, false));
        imageRowViewHolder.imagesRecycler.setRecycledViewPool(recycledViewPool);
        return imageRowViewHolder;
    }
}
