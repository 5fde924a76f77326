/*
 * Click handler that confirms the text dialog: if a text listener is set and the field is not
 * empty, it passes the trimmed text with the dialog's tachkilLayer and layer. It then always hides
 * the keyboard, dismisses the dialog and clears the static instance.
 */
package app.editor;

import android.view.View;

public final class TextConfirmClickListener implements View.OnClickListener {
    public final AddTextDialogFragment fragment;

    public TextConfirmClickListener(AddTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AddTextDialogFragment addTextDialogFragment = this.fragment;
        // Emptiness is checked before trimming, so text of spaces alone passes and arrives as an
        // empty string.
        if (addTextDialogFragment.textListener != null && !addTextDialogFragment.editText.getText().toString().isEmpty()) {
            String text = this.fragment.editText.getText().toString();
            AddTextDialogFragment.TextAddedListener textAddedListener = this.fragment.textListener;
            AddTextDialogFragment addTextDialogFragment3 = this.fragment;
            textAddedListener.onTextAdded(text.trim(), addTextDialogFragment3.tachkilLayer, addTextDialogFragment3.layer);
        }
        this.fragment.hideKeyboard();
        this.fragment.dismissDialog();
        AddTextDialogFragment.instance = null;
    }
}
