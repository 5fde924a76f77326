/*
 * Settings-screen click handler that starts the about screen with an explicit intent; settings is
 * not finished here, so going back returns to it.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.AboutActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/** Opens the about screen. */
public final class AboutClick implements View.OnClickListener {
    public final SettingActivity activity;

    public AboutClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The intent is built on the application context but started from the activity, so no
        // new-task flag is needed.
        Intent intent = new Intent(activity.getApplicationContext(), AboutActivity.class);
        activity.startActivity(intent);
    }
}
