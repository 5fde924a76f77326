/*
 * Shows one image per NameIndex, loading each item's index through Glide as a centre-cropped
 * picture at the fixed size given to the constructor, with a placeholder while it loads. Tapping a
 * row passes that item's name to the IdeaListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.model.effect.NameIndex;

public final class IdeaAdapter extends RecyclerView.Adapter<IdeaAdapter.IdeaViewHolder> {
    public final int itemHeight;
    public final List<NameIndex> ideaItems;
    public final int itemWidth;
    public IdeaAdapter.IdeaListener ideaListener;

    /**
     * itemWidth and itemHeight size only the decoded image; the row view keeps the size its layout
     * gives it.
     */
    public IdeaAdapter(final IdeaAdapter.IdeaListener ideaListener, final List<NameIndex> ideaItems, final int itemWidth, final int itemHeight) {
        this.ideaListener = ideaListener;
        this.ideaItems = ideaItems;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return (this.ideaItems != null) ? this.ideaItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final IdeaViewHolder holder, final int position) {
        // Glide replaces any earlier request on the same ImageView, so a recycled row shows the
        // placeholder rather than the previous item's picture while its own image loads.
        Glide.with(holder.itemView).load(this.ideaItems.get(position).index).override(this.itemWidth, this.itemHeight).centerCrop()
                .placeholder(R.drawable.place_holder).into(holder.image);
    }

    @NonNull
    @Override
    public IdeaViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new IdeaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_idee_desing, parent, false));
    }

    public interface IdeaListener {
        void onIdeaClick(final String p0);
    }

    public final class IdeaViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        IdeaViewHolder(@NonNull final View itemView) {
            super(itemView);
            final TextView toYoutube = itemView.findViewById(R.id.toYoutube);
            image = itemView.findViewById(R.id.image_idee);
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (IdeaAdapter.this.ideaListener != null) {
                        // The listener receives the item's name, not its image; with no listener a
                        // tap is ignored.
                        IdeaAdapter.this.ideaListener.onIdeaClick(IdeaAdapter.this.ideaItems.get(getAdapterPosition()).name);
                    }
                }
            });
        }
    }
}
