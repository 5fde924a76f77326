package app.editor;

import android.view.View;

/**
 * Passes the panel's current element to onElementRotated on click. It does nothing while no
 * listener is set.
 */
public final class PanelClickListener implements android.view.View.OnClickListener {
    public final FlagPanel panel;

    public PanelClickListener(FlagPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View it) {
        FlagPanel panel = this.panel;
        FlagPanel.EditorListener listener = panel.listener;
        if (listener != null) {
            listener.onElementRotated(panel.currentElement);
        }
    }
}
