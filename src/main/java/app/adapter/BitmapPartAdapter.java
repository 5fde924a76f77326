/*
 * Shows a set of bitmap parts as selectable thumbnails and reports each toggle to a listener. The
 * pair holds the bitmaps first and, at matching indices, TextSpec entries whose bold flag serves
 * as each part's selected state. A click flips that flag and restyles the row at once. Binding
 * restyles from the same flag, so a recycled row matches its part.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

import app.model.effect.TextSpec;

public final class BitmapPartAdapter extends RecyclerView.Adapter {
    /**
     * The second list must be at least as long as the first, since rows are counted from the first
     * list and both lists are read at the same index.
     */
    public final Pair<List<Bitmap>, List<TextSpec>> bitmapPair;
    public final BitmapPartListener listener;

    public interface BitmapPartListener {
        void onPartToggled(int position, boolean isSelected);
    }

    public final class BitmapPartViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BitmapPartViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            // Inside the handler, view is the row root captured from the constructor rather than
            // the click argument, so the row's own background is what changes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BitmapPartAdapter bitmapPartAdapter = outerAdapter();
                    if (bitmapPartAdapter.listener != null) {
                        // The flag is flipped before the branch, so both the branch and the
                        // listener see the new state: an unselected part becomes selected and
                        // reports true.
                        bitmapPartAdapter.bitmapPair.second.get(getAdapterPosition()).bold = !bitmapPartAdapter.bitmapPair.second.get(getAdapterPosition()).bold;
                        if (!BitmapPartViewHolder.this.outerAdapter().bitmapPair.second.get(getAdapterPosition()).bold) {
                            view.setBackgroundColor(0);
                            imageView.setColorFilter(-2434342);
                            outerAdapter().listener.onPartToggled(getAdapterPosition(), false);
                        } else {
                            // -16777216 is opaque black, the tint for a selected part. An
                            // unselected part gets the other tint and a transparent background.
                            imageView.setColorFilter(-16777216);
                            view.setBackgroundResource(R.drawable.btn_select_part_bitmap);
                            outerAdapter().listener.onPartToggled(getAdapterPosition(), true);
                        }
                    }
                }
            });
        }

        final BitmapPartAdapter outerAdapter() {
            return BitmapPartAdapter.this;
        }
    }

    public BitmapPartAdapter(Pair pair, BitmapPartListener partSelectListener) {
        bitmapPair = pair;
        listener = partSelectListener;
    }

    @Override
    public final int getItemCount() {
        Pair<List<Bitmap>, List<TextSpec>> pair = bitmapPair;
        // A null pair or a null bitmap list gives no rows.
        return (pair == null || pair.first == null) ? 0 : pair.first.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BitmapPartViewHolder bitmapPartViewHolder = (BitmapPartViewHolder) viewHolder;
        // Glide loads the in-memory bitmap, center-cropped, with DiskCacheStrategy.ALL and a
        // placeholder shown while it loads.
        Glide.with(bitmapPartViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(bitmapPair.first.get(i)).placeholder(R.drawable.place_holder).into(bitmapPartViewHolder.imageView);
        if (!bitmapPair.second.get(i).bold) {
            bitmapPartViewHolder.itemView.setBackgroundColor(0);
            bitmapPartViewHolder.imageView.setColorFilter(-2434342);
            return;
        }
        bitmapPartViewHolder.imageView.setColorFilter(-16777216);
        bitmapPartViewHolder.itemView.setBackgroundResource(R.drawable.btn_select_part_bitmap);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BitmapPartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_part_bitmap, viewGroup, false));
    }
}
