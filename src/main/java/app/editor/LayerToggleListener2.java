/*
 * Click handler that inverts the vertical flip flag of the fragment's selected item layer, then
 * asks the fragment callback to refresh that item as a layer change; clicks do nothing while the
 * callback is null.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

/**
 * Toggles the flip flag of the fragment's selected item.
 */

public final class LayerToggleListener2 implements View.OnClickListener {

    public final ImageSettingsFragment fragment;

    public LayerToggleListener2(ImageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        ImageSettingsFragment current = fragment;

        if (current.callback != null) {

            current.selectedItem.getLayer().flipV = !fragment.selectedItem.getLayer().flipV;

            fragment.callback.refreshItem(fragment.selectedItem, ChangeType.LAYER);
        }
    }

}
