/*
 * On click, reports a text-size change for the owner's current text element to its listener, then
 * hides the size apply-to-all button; nothing happens without a listener.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class TextSizeResetListener implements View.OnClickListener {

    public final TextEditFragment3 owner;

    public TextSizeResetListener(TextEditFragment3 editFragment) {
        this.owner = editFragment;
    }

    public final void onClick(View view) {
        if(this.owner.listener != null) {
            this.owner.listener.onActionTriggered(this.owner.currentTextElement, ChangeType.TEXT_SIZE);
            this.owner.applyToAllSizeButton.setVisibility(View.INVISIBLE);
        }
    }
}
