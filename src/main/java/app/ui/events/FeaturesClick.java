/*
 * Settings-screen handler that starts the features screen; settings is not finished here, so Back
 * returns to it, unlike GetMediaClick, which clears the task.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/** Opens the pro features screen. */
public final class FeaturesClick implements View.OnClickListener {
    public final SettingActivity activity;

    public FeaturesClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The application context is enough to build the intent; starting it from the activity
        // keeps the new screen in the current task.
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
    }
}
