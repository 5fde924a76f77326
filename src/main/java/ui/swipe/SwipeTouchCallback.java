package ui.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n_2;

import app.adapter.LayerAdapter;
import app.compat.g0_2;

import zendenex.asaloun.quranvideoeditinh.R;

public final class SwipeTouchCallback extends n_2.d_2 {
    public final ItemTouchListener delegate;

    public SwipeTouchCallback(LayerAdapter adapter) {
        this.delegate = adapter;
    }

    /**
     * Undoes what d leaves on the item. The value kept under the elevation tag goes back through
     * g0_2.d_2.s, the tag is cleared, and translation and alpha are reset.
     */
    @Override
    public final void a(RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        
        Object storedElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (storedElevation instanceof Float) {
            float elevation = (Float) storedElevation;
            g0_2.d_2.s(itemView, elevation);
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
    public final void d(RecyclerView parentView, RecyclerView.ViewHolder viewHolder, float deltaX, float deltaY, int actionState, boolean isCurrentlyActive) {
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
        // raise so that a() can restore it.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float startElevation = g0_2.d_2.i(itemView);
            
            // Starts at 0, so with no other children the item gets 1. Siblings at 2 and 4 give 5.
            float maxElevation = 0.0f;
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i = i + 1) {
                View otherView = parentView.getChildAt(i);
                if (otherView != itemView) {
                    float otherElevation = g0_2.d_2.i(otherView);
                    if (otherElevation > maxElevation) {
                        maxElevation = otherElevation;
                    }
                }
            }
            g0_2.d_2.s(itemView, maxElevation + 1.0f);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, startElevation);
        }
        itemView.setTranslationX(deltaX);
        itemView.setTranslationY(deltaY);
    }
}
