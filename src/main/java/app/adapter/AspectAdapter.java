/*
 * Shows a list of aspect-ratio choices, each row sized by the width/height pair at the same
 * position in a parallel list and labeled from its item's two-line label. Binding highlights the
 * row at selectedPosition. A click moves that highlight and redraws the old and new rows. It then
 * parses the "(W x H)" text shown in the clicked row and passes the two numbers to the listener.
 * The items and sizes lists must be index-aligned, because bind reads both with the same position.
 */
package app.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.effect.AspectItem;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public final class AspectAdapter extends RecyclerView.Adapter {
    public List<AspectItem> items;

    /**
     * Pixel width and height applied to each row's outer layout, indexed by the same position as
     * items.
     */
    public List<Pair<Integer, Integer>> sizes;

    public AspectListener listener;

    /**
     * Position drawn with the selection background; starts on the first row.
     */
    public int selectedPosition = 0;

    public final class AspectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout layout;

        public final ImageView icon;

        public final TextView nameText;

        public final TextView sizeText;

        public AspectViewHolder(View view) {
            super(view);
            this.layout = (FrameLayout) view.findViewById(R.id.layout);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.nameText = (TextView) view.findViewById(R.id.aspect_name);
            this.sizeText = (TextView) view.findViewById(R.id.aspect_size);
            // A click does nothing when no listener is set. Otherwise both the previously selected
            // row and the new one are notified, so the old highlight is cleared and the new one is
            // drawn.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    AspectViewHolder aspectViewHolder = AspectViewHolder.this;
                    AspectAdapter outerAdapter = aspectViewHolder.outerAdapter();
                    if (outerAdapter.listener != null) {
                        // The old position is kept before it is overwritten, so that row can be
                        // rebound without its highlight.
                        int i2 = outerAdapter.selectedPosition;
                        outerAdapter.selectedPosition = aspectViewHolder.getAdapterPosition();
                        AspectAdapter.this.notifyItemChanged(i2);
                        AspectAdapter aspectAdapter = AspectAdapter.this;
                        aspectAdapter.notifyItemChanged(aspectAdapter.selectedPosition);
                        // the size text has the form "(W x H)"
                        String[] split = AspectViewHolder.this.sizeText.getText().toString().replace("(", "").replace(")", "").replace(" ", "").split("x");
                        // Example: the text "(1080 x 1920)" becomes "1080x1920" and splits into
                        // "1080" and "1920", so the listener gets width 1080 and height 1920. A
                        // text without an "x", or with non-digits, throws here.
                        AspectAdapter.this.listener.onAspectSelected(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                    }
                }
            });
        }

        final AspectAdapter outerAdapter() {
            return AspectAdapter.this;
        }
    }

    public AspectAdapter(ArrayList arrayList, AspectListener aspectListener, ArrayList arrayList2) {
        this.items = arrayList;
        this.listener = aspectListener;
        this.sizes = arrayList2;
    }

    @Override
    public final int getItemCount() {
        List<AspectItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        AspectViewHolder aspectViewHolder = (AspectViewHolder) viewHolder;
        // Each row's layout takes the size pair for its own position, so rows can have different
        // sizes.
        Pair<Integer, Integer> pair = this.sizes.get(i2);
        aspectViewHolder.layout.getLayoutParams().width = pair.first;
        aspectViewHolder.layout.getLayoutParams().height = pair.second;
        // The label's first line is the name. A second line, when present, becomes the size text
        // that a click later parses.
        String[] split = this.items.get(i2).label.split("\n");
        aspectViewHolder.nameText.setText(split[0]);
        if (split.length > 1) {
            aspectViewHolder.sizeText.setText(split[1]);
        }
        Glide.with(aspectViewHolder.itemView).asBitmap()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).load(this.items.get(i2).image).placeholder(R.drawable.place_holder).into(aspectViewHolder.icon);
        // Only the selected row gets the selection drawable. Every other row gets a flat color,
        // which also clears a highlight left on a recycled view.
        if (i2 == this.selectedPosition) {
            aspectViewHolder.layout.setBackgroundResource(R.drawable.select_effect);
        } else {
            aspectViewHolder.layout.setBackgroundColor(-12434878);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AspectViewHolder(android.support.v4.media.ExtractedHelpers.inflate(viewGroup, R.layout.row_aspect_new, viewGroup, false));
    }

    /**
     * Callback for aspect choices; onAspectSelected receives the width and height parsed from the
     * clicked row's size text.
     */
    public interface AspectListener {
        void onAspectSelected(int width, int height);

        void onReset();
    }
}
