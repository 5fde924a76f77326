/*
 * Shows animation entries as rows, each an AnimationItem drawn from the shared bitmap and set up
 * from its entry's fileName. A tap moves the single selection to that row and rebinds the old and
 * new rows, so only the selected row gets the select_effect background. It then passes the entry's
 * fileName to the TransitionCallback method that mode picks. setData swaps bitmap, entries and
 * mode together, clears the selection and rebinds every row.
 */
package animation2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.transition.TransitionFragment;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.widgets.AnimationItem;

import java.util.ArrayList;
import java.util.List;

public final class AnimationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Bitmap bitmap;
    public TransitionFragment.TransitionCallback listener;
    public List<AnimationEntry> items;
    /**
     * Adapter index of the highlighted row; -1, set by the constructor and by setData, means no
     * row is selected.
     */
    public int selectedPosition;
    public String mode = "in";
    /**
     * Row count reported to RecyclerView, taken from the entries' size only in the constructor and
     * setData, so entries added to items directly are not counted until setData runs.
     */
    public int itemCount;

    public static final class AnimationEntry {
        public String fileName;

        public AnimationEntry(String fileName) {
            this.fileName = fileName;
        }
    }

    public final class AnimationViewHolder extends RecyclerView.ViewHolder {
        public AnimationItem animationItem;

        public AnimationViewHolder(View view) {
            super(view);
            this.animationItem = (AnimationItem) view.findViewById(R.id.anim_item);
            // The bitmap is set here at creation and again on each bind, so a bitmap swapped in by
            // setData also reaches recycled holders.
            this.animationItem.setBitmap(AnimationListAdapter.this.bitmap);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Taps do nothing while no callback is attached, and a tap on the already
                    // selected row returns before any rebind or callback, so the same effect is
                    // not reported twice.
                    if (AnimationListAdapter.this.listener != null) {
                        if (AnimationListAdapter.this.selectedPosition == AnimationViewHolder.this.getAdapterPosition()) {
                            return;
                        }
                        // The old index is kept so that both the row losing the highlight and the
                        // row gaining it are rebound through onBindViewHolder.
                        int previous = AnimationListAdapter.this.selectedPosition;
                        AnimationListAdapter animationListAdapter = AnimationListAdapter.this;
                        animationListAdapter.selectedPosition = AnimationViewHolder.this.getAdapterPosition();
                        AnimationListAdapter.this.notifyItemChanged(previous);
                        AnimationListAdapter animationListAdapter2 = AnimationListAdapter.this;
                        animationListAdapter2.notifyItemChanged(animationListAdapter2.selectedPosition);
                        if (AnimationListAdapter.this.mode != null) {
                            // Each mode calls the callback method given here: "in" calls
                            // setInEffect and "both" calls setBothEffect. Any other mode calls
                            // nothing.
                            if (AnimationListAdapter.this.mode.equals("in")) {
                                AnimationListAdapter.this.listener.setInEffect(AnimationListAdapter.this.items.get(AnimationViewHolder.this.getAdapterPosition()).fileName);
                                return;
                            }
                            if (AnimationListAdapter.this.mode.equals("out")) {
                                AnimationListAdapter.this.listener.setOutEffect(AnimationListAdapter.this.items.get(AnimationViewHolder.this.getAdapterPosition()).fileName);
                            } else if (AnimationListAdapter.this.mode.equals("both")) {
                                AnimationListAdapter.this.listener.setBothEffect(AnimationListAdapter.this.items.get(AnimationViewHolder.this.getAdapterPosition()).fileName);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts with no selection and mode "in"; the list is kept as passed, and its size at this
     * moment becomes the row count.
     */
    public AnimationListAdapter(Bitmap bitmap, TransitionFragment.TransitionCallback transitionCallback, ArrayList<AnimationEntry> entries) {
        this.listener = transitionCallback;
        this.selectedPosition = -1;
        this.items = entries;
        this.bitmap = bitmap;
        this.itemCount = entries.size();
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // Each new row comes from R.layout.row_anim; its click handling is wired in the holder's
        // constructor.
        return new AnimationViewHolder(android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_anim, recyclerView, false));
    }

    /**
     * The mode given here picks the callback method for every later tap, until the next setData.
     */
    public final void setData(Bitmap bitmap, ArrayList<AnimationEntry> entries, String mode) {
        this.bitmap = bitmap;
        this.selectedPosition = -1;
        this.items = entries;
        this.mode = mode;
        this.itemCount = entries.size();
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnimationViewHolder animationViewHolder = (AnimationViewHolder) holder;
        animationViewHolder.animationItem.setBitmap(this.bitmap);
        animationViewHolder.animationItem.setupAnimation(this.items.get(position).fileName);
        View view = animationViewHolder.itemView;
        // Both branches set the background because a recycled row view keeps whatever its previous
        // binding gave it.
        if (position == this.selectedPosition) {
            view.setBackgroundResource(R.drawable.select_effect);
        } else {
            view.setBackgroundColor(-1118482);
        }
    }
}
