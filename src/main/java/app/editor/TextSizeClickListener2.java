/*
 * On click, passes the owner's current text element and current action to its listener, then hides
 * the apply-to-all button; nothing happens without a listener.
 */
package app.editor;

import android.view.View;

public final class TextSizeClickListener2 implements View.OnClickListener {

    public final TextEditFragment3 owner;

    public TextSizeClickListener2(TextEditFragment3 textEditFragment) {
        this.owner = textEditFragment;
    }

    public final void onClick(View view) {
        if(this.owner.listener != null) {
            this.owner.listener.onActionTriggered(this.owner.currentTextElement, this.owner.currentAction);
            this.owner.applyToAllButton.setVisibility(View.INVISIBLE);
            return;
        }
    }
}
