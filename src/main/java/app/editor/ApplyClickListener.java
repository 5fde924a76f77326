/*
 * Handles a click by asking the owner's listener, when one is set, to open the font picker for the
 * owner's current text element.
 */
package app.editor;

import android.view.View;

public final class ApplyClickListener implements View.OnClickListener {

    public final TextEditFragment3 owner;

    public ApplyClickListener(TextEditFragment3 panel) {
        this.owner = panel;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null)
            owner.listener.openFontPicker(owner.currentTextElement, owner.fontProvider,
                owner.fontPickerListener);
    }
}
