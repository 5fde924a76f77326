/*
 * Handles a tap on one IslamicTextAdapter row and does nothing while the adapter's listener is
 * null. Otherwise it reports the item at the captured position and the adapter's current clickable
 * flag. It then sets clickable to false, so later taps on any row of that adapter report false,
 * and records the position as selectedIndex when a context is present.
 */
package app.adapter;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final IslamicTextAdapter adapter;
    public final int position;
    public ItemClickListener(IslamicTextAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onImageSelected(
                    adapter.items.get(position),
                    adapter.clickable
            );
            adapter.clickable= false;
            
            if (position != adapter.selectedIndex && adapter.context != null) {
                adapter.selectedIndex = position;
            }
        }
    }
}
