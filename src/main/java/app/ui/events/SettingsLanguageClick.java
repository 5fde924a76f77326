/*
 * Settings-screen handler that starts the language chooser; settings is not finished here, so it
 * stays below the chooser.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceLangActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/** Opens the language choice; the "setting" extra brings the user back to settings afterwards. */
public final class SettingsLanguageClick implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingsLanguageClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), ChoiceLangActivity.class);
        // Both the key and the value are the string setting, so the chooser can tell it was opened
        // from settings, not from first launch.
        intent.putExtra("setting", "setting");
        activity.startActivity(intent);
    }
}
