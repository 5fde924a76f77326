/*
 * Catches the Enter key on the template-type screen. On key down it toggles the soft keyboard and
 * returns true, so Enter never reaches the view; key-up events and other keys return false and
 * pass through.
 */
package app.ui.events;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceTypeTemplateActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final ChoiceTypeTemplateActivity activity;
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            Context context = activity;
            // A failure to reach the input method manager is only logged, and the key is still
            // consumed.
            try {
                ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    public EnterKeyListener(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }
}
