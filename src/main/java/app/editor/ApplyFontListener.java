/*
 * Click handler that forwards the owning text-edit fragment's current element to its edit
 * listener. It does nothing unless both the listener and a current text element are set.
 */
package app.editor;

import android.view.View;

public final class ApplyFontListener implements View.OnClickListener {
    public final TextEditFragment3 owner;

    @Override
    public final void onClick(View view) {
        TextEditFragment3 dec = this.owner;
        if (dec.listener != null && dec.currentTextElement != null) {
            TextEditFragment3.TextEditListener poster = this.owner.listener;
            poster.onEditText(this.owner.currentElement);
        }
    }

    public ApplyFontListener(TextEditFragment3 textEditFragment3) {
        this.owner = textEditFragment3;
    }
}
