/*
 * Moves the language screen on without choosing a language. Unlike the Arabic and English
 * listeners, it writes neither the lang field nor the stored preference before calling
 * openNextScreen.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceLangActivity;

public final class LanguageChoiceClickListener implements View.OnClickListener {
    public final ChoiceLangActivity activity;
    @Override
    public void onClick(View view) {
        ChoiceLangActivity activity = this.activity;
        activity.openNextScreen();
    }
    public LanguageChoiceClickListener(ChoiceLangActivity activity) {
        this.activity = activity;
    }
}
