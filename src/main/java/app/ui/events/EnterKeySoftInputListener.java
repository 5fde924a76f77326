package app.ui.events;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceTypeTemplateActivity;

/**
 * Key listener that toggles the soft keyboard when Enter is pressed in a view of the template
 * choice screen.
 */
public final class EnterKeySoftInputListener implements View.OnKeyListener {

    public EnterKeySoftInputListener(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN and key code 66 is KEYCODE_ENTER; every other event is left to
        // the default handling.
        if (keyEvent.getAction() != 0 || keyCode != 66) {
            return false;
        }
        // Any failure while toggling is only logged, and the Enter press is still reported as
        // consumed.
        try {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            Throwable throwable = e;
            throwable.printStackTrace();
        }
        // Returning true consumes Enter, so the view does not also handle it itself, for example
        // by inserting a newline.
        return true;
    }

    public final ChoiceTypeTemplateActivity activity;
}

// Annotate1=  interface. When the user presses the ENTER key, the activity toggles the soft input and
// returns true if the ENTER key is pressed.

// Annotate3= The EnterKeySoftInputListener is an implementation of the View.OnKeyListener interface
// that is used to listen for the Enter key being pressed. When the Enter key is pressed, the
// EnterKeySoftInputListener will toggle the soft input by using the InputMethodManager class. The
// code does this by using the onKey method which is called when a key is pressed. The event parameter
// of this method contains the KeyEvent object that represents the key event. The code then checks the
// action type of the key event to make sure it is a key down event, and if it is, the keycode of the
// key event is checked to ensure it is the Enter key. If it is, then the soft input is toggled by
// using the toggleSoftInput method of the InputMethodManager class.

// Annotate2= The EnterKeySoftInputListener class implements the View.OnKeyListener interface. It is
// used to detect when the user presses the "Enter" key. When this occurs, the onKey method is
// triggered and the soft keyboard is toggled.
