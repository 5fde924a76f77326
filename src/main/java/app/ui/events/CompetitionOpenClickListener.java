/*
 * Opens CompetitionActivity from settings when clicked. The intent is launched through the
 * activity rather than the application context, so no new-task flag is needed.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CompetitionActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

public final class CompetitionOpenClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), CompetitionActivity.class);
        activity.startActivity(i);
    }
    public CompetitionOpenClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
