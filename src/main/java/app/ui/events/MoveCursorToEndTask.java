/*
 * Runnable that puts the activity's text-input cursor after its last character, and does nothing
 * if the input is null.
 */
package app.ui.events;

import android.text.Selection;
import android.widget.EditText;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TextEditActivity;

public final class MoveCursorToEndTask implements Runnable {
    public final TextEditActivity activity;

    public MoveCursorToEndTask(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EditText text = activity.textInput;
        // A collapsed selection at length() places the caret at the end of the text.
        if (text != null)
            Selection.setSelection(text.getText(), activity.textInput.length());
    }
}
