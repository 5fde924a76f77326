/*
 * Binds one row per filter name, pairing each position with a thumbnail bitmap and a filter item
 * taken from three parallel lists, and shows the selected row's label in bold. A row click moves
 * the selection and asks the RecyclerView to rebind the old and new rows, so only those two change
 * style. It then hands the clicked row's filter item to the listener.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Position of the highlighted row, compared in onBindViewHolder and replaced on each click; a
     * value outside the list range leaves every row in the plain typeface.
     */
    public int selectedIndex;
    public List<Bitmap> thumbnails;
    public List<String> filterNames;
    /**
     * Values reported to the listener; index i must belong to the same filter as filterNames index
     * i, and thumbnails must line up the same way.
     */
    public List<String> filterItems;
    public FilterAdapter.FilterListener listener;

    public FilterAdapter(final int selectedIndex, final List<Bitmap> thumbnails, final List<String> filterNames, final ArrayList<String> filterItems, final FilterAdapter.FilterListener listener) {
        this.selectedIndex = selectedIndex;
        this.thumbnails = thumbnails;
        this.filterNames = filterNames;
        this.listener = listener;
        this.filterItems = filterItems;
    }

    @Override
    public int getItemCount() {
        // The row count follows filterNames alone, so thumbnails and filterItems must hold at
        // least as many entries, or binding and clicking throw IndexOutOfBoundsException.
        return (this.filterNames != null) ? this.filterNames.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, final int position) {
        holder.thumbnail.setImageBitmap((Bitmap)this.thumbnails.get(position));
        TextView nameText = holder.nameText;
        nameText.setText((CharSequence)this.filterNames.get(position));
        TextView nameText2;
        // Both branches set the typeface explicitly because a recycled holder may still carry the
        // bold face from a previously selected row.
        if (position == this.selectedIndex) {
            nameText2 = holder.nameText;
            nameText2.setTypeface(Typeface.DEFAULT_BOLD);
            return;
        }
        nameText2 = holder.nameText;
        nameText2.setTypeface(Typeface.DEFAULT);
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter, parent, false);
        // Every row takes the pixel width of the first thumbnail, so a 120-pixel-wide first bitmap
        // gives 120-pixel rows, whatever the other bitmaps measure.
        view.getLayoutParams().width = ((Bitmap)this.thumbnails.get(0)).getWidth();
        return this.new FilterViewHolder(view);
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView thumbnail;

        FilterViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_filter);
            thumbnail = itemView.findViewById(R.id.iv_filter);
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (FilterAdapter.this.listener != null) {
                        // The old row is rebound before selectedIndex changes, so it redraws in
                        // the default typeface; the second call redraws the new row in bold.
                        FilterAdapter.this.notifyItemChanged(FilterAdapter.this.selectedIndex);
                        outer().selectedIndex = getAdapterPosition();
                        FilterAdapter.this.notifyItemChanged(FilterAdapter.this.selectedIndex);
                        outer().listener.onFilterClick(outer().filterItems.get(getAdapterPosition()));
                    }
                }
            });
        }

        FilterAdapter outer() {
            return FilterAdapter.this;
        }
    }

    public interface FilterListener {
        void onFilterClick(String filterItem);
    }
}
