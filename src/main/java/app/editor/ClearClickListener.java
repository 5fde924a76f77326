/*
 * Click handler that closes the text dialog without adding text: it hides the keyboard, dismisses
 * the dialog and clears the shared static instance.
 */
package app.editor;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener {
    public final AddTextDialogFragment fragment;

    public ClearClickListener(AddTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideKeyboard();
        this.fragment.dismissDialog();
        AddTextDialogFragment.instance = null;
    }
}
