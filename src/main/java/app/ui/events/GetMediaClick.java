/*
 * Leaves settings for GetMediaActivity by replacing the whole task instead of stacking a new
 * screen on it.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/** Goes back from settings to the home screen, in a fresh task. */
public final class GetMediaClick implements View.OnClickListener {
    public final SettingActivity activity;

    public GetMediaClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), GetMediaActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task before
        // GetMediaActivity starts, so Back from it does not return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // finish ends settings at once instead of relying on the task clear alone.
        activity.finish();
    }
}
