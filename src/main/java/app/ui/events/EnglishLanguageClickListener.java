/*
 * Records English as the chosen language when its view is clicked. It sets lang to "en", stores it
 * under the selected-language key in the private "ActPreference" preferences, then opens the next
 * screen.
 */
package app.ui.events;

import android.content.SharedPreferences;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceLangActivity;

public final class EnglishLanguageClickListener implements View.OnClickListener {
    public final ChoiceLangActivity activity;
    @Override
    public final void onClick(View view) {
        ChoiceLangActivity activity = this.activity;
        activity.lang = "en";
        SharedPreferences.Editor editor =
            activity.getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
        editor.putString("Locale.Helper.Selected.Language", activity.lang);
        editor.apply();
        // The value is already in the in-memory preferences after apply(), so the next screen can
        // read it even before the disk write ends.
        activity.openNextScreen();
    }
    public EnglishLanguageClickListener(ChoiceLangActivity activity) {
        this.activity = activity;
    }
}
