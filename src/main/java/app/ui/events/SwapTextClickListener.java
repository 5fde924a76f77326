package app.ui.events;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceTypeTemplateActivity;

/**
 * Swaps the width and height fields on the template choice screen and moves each cursor to the end
 * of its new text.
 */
public final class SwapTextClickListener implements View.OnClickListener {

    public SwapTextClickListener(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The width text is saved before it is overwritten, because it becomes the new height
        // text.
        String widthText = this.activity.widthInput.getText().toString();
        String heightText = this.activity.heightInput.getText().toString();
        // Equal values, including both empty, change nothing, so the fields and their cursors are
        // left untouched.
        if (widthText.equals(heightText)) {
            return;
        }
        this.activity.widthInput.setText(this.activity.heightInput.getText().toString());
        this.activity.heightInput.setText(widthText);
        EditText editText = this.activity.widthInput;
        if (editText != null) {
            // Setting new text resets the cursor, so it is put back at the end; for example "1080"
            // gets the cursor at position 4.
            Selection.setSelection(editText.getText(), this.activity.widthInput.length());
        }
        EditText editText2 = this.activity.heightInput;
        if (editText2 != null) {
            Selection.setSelection(editText2.getText(), this.activity.heightInput.length());
        }
    }

    public final ChoiceTypeTemplateActivity activity;
}

// Annotate1=  interface. When the user clicks on the button, the activity swaps the text in the two EditTexts, and the
// selection cursor is placed at the end of the text in each EditText.

// Annotate3= The SwapTextClickListener class implements the View.OnClickListener interface and is
// used to swap text between two EditText views in the ChoiceTypeTemplateActivity. When the swap
// button is clicked, the code gets the text from the widthInput EditText and the text from the
// heightInput EditText. If the two string values are not equal, it sets the text in the widthInput
// EditText to the heightInput text and the text in the heightInput EditText to the first string value.
// Finally, it sets the selection of the two EditText views to the end of the text.

// Annotate2= This SwapTextClickListener class swaps the two text values in the two EditText elements
// in the ChoiceTypeTemplateActivity. It first gets the text from the EditText elements, then it checks
// if the strings are not the same. If they differ, it swaps the values of the two EditText elements
// and sets the selection to the end of the text.
