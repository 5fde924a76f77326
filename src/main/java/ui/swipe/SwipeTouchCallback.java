package ui.swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LayerAdapter;

import zendenex.asaloun.quranvideoeditinh.R;

public final class SwipeTouchCallback extends ItemTouchHelper.Callback {
    public final ItemTouchListener delegate;

    public SwipeTouchCallback(LayerAdapter adapter) {
        this.delegate = adapter;
    }

    /** Rows move up and down by drag; a swipe to either side takes a row away. */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return delegate.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        delegate.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /** The row picked up for a drag or a swipe shows it. */
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ClearableViewHolder) {
            ((ClearableViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Undoes what onChildDraw leaves on the item. The value kept under the elevation tag goes
     * back, the tag is cleared, and translation and alpha are reset.
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        
        Object storedElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (storedElevation instanceof Float) {
            float elevation = (Float) storedElevation;
            ViewCompat.setElevation(itemView, elevation);
        }
        
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ClearableViewHolder) {
            ((ClearableViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView parentView, RecyclerView.ViewHolder viewHolder, float deltaX, float deltaY, int actionState, boolean isCurrentlyActive) {
        // action state 1 is a swipe: fade the item out as it moves
        if (actionState == 1) {
            // Fades with distance: width 400 and deltaX 100 give alpha 0.75, and deltaX 400 gives
            // 0.
            float alpha = 1.0f - Math.abs(deltaX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(deltaX);
            return;
        }

        View itemView = viewHolder.itemView;
        // The null-tag check makes this run once per drag. It keeps the value read before the
        // raise so that clearView can restore it.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float startElevation = ViewCompat.getElevation(itemView);
            
            // Starts at 0, so with no other children the item gets 1. Siblings at 2 and 4 give 5.
            float maxElevation = 0.0f;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i = i + 1) {
                View otherView = parentView.getChildAt(i);
                if (otherView != itemView) {
                    float otherElevation = ViewCompat.getElevation(otherView);
                    if (otherElevation > maxElevation) {
                        maxElevation = otherElevation;
                    }
                }
            }
            ViewCompat.setElevation(itemView, maxElevation + 1.0f);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, startElevation);
        }
        itemView.setTranslationX(deltaX);
        itemView.setTranslationY(deltaY);
    }
}
