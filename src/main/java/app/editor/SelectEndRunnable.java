/*
 * Runnable that AddTextDialogFragment posts to place the cursor at the end of its text field,
 * doing nothing if the field is null.
 */
package app.editor;

import android.text.Selection;

public final class SelectEndRunnable implements Runnable {
    public final AddTextDialogFragment owner;
    public SelectEndRunnable(AddTextDialogFragment __owner){
        owner = __owner;
    }
            @Override
            public final void run() {
                if (owner.editText != null) {
                    Selection.setSelection(owner.editText.getText(), owner.editText.length());
                }
            }
        }
