/*
 * Click handler that inverts the flipH flag of the owner's selected layer and asks the owner's
 * callback to refresh that item as a LAYER change; with no callback nothing changes.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class LayerToggleListener implements View.OnClickListener {
    public final ImageSettingsFragment owner;
    public LayerToggleListener(ImageSettingsFragment owner) { this.owner = owner; }

    @Override public void onClick(View v) {
        if (owner.callback != null) {
            owner.selectedItem.getLayer().flipH = !owner.selectedItem.getLayer().flipH;
            owner.callback.refreshItem(owner.selectedItem, ChangeType.LAYER);
        }
    }
}
