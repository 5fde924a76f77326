/*
 * When a layer row's drag handle is first pressed, records that row's adapter position as the
 * adapter's selectedIndex. It then passes the holder to the layer fragment's touchHelper, reached
 * through the adapter's layerListener, to start dragging the row.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.LayerFragment;

public final class DragStartListener implements View.OnTouchListener {
    public final LayerAdapter helper;
    public final LayerAdapter.LayerViewHolder holder;
    public DragStartListener(LayerAdapter.LayerViewHolder holder, LayerAdapter layerAdapter) {
        this.helper = layerAdapter;
        this.holder = holder;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) starts a drag. Returning false in every case leaves each event
        // unconsumed for other handlers.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        LayerFragment.TouchCallback touchHelper = this.helper.layerListener;
        RecyclerView.ViewHolder viewHolder = this.holder;
        helper.selectedIndex = holder.getAdapterPosition();
        LayerFragment.TouchCallback touchCallback = touchHelper;
        LayerFragment layerFragment = touchCallback.fragment;
        layerFragment.touchHelper.startDrag(viewHolder);
        return false;
    }
}
