/*
 * Reports a click as a rotation of the panel's current element, reading the panel's listener at
 * click time and doing nothing while that listener is null.
 */
package app.editor;

import android.view.View;

public final class PanelClickListener implements android.view.View.OnClickListener {
    public final TextEditFragment3 panel;

    public PanelClickListener(TextEditFragment3 panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View it) {
        TextEditFragment3 panel = this.panel;
        TextEditFragment3.TextEditListener listener = panel.listener;
        if (listener != null) {
            listener.onElementRotated(panel.currentElement);
        }
    }
}
