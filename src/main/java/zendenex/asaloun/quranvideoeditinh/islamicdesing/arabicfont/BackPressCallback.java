/*
 * Starts enabled with an empty handler, so back presses reach it and are swallowed.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import androidx.activity.OnBackPressedCallback;

public class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback() {
        super(true);
    }
    @Override
    public void handleOnBackPressed() {
    }
}
