/*
 * Listener handed to TachkilAdapter by AddTextDialogFragment for taps on its symbol items.
 */
package app.editor;

import app.adapter.TachkilAdapter;

public final class TachkilSelectionListener implements TachkilAdapter.TachkilListener {
    @Override
    public final void onCharClick(String character) {

    }
}
