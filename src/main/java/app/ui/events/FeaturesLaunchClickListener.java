/*
 * Opens the features screen from the share-done activity, setting its warningVisible flag to true
 * first, so the flag already holds when control leaves the activity.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

public final class FeaturesLaunchClickListener implements View.OnClickListener {
    public final ShareDoneActivity activity;
    @Override
    public void onClick(View v) {
        activity.warningVisible = true;
        Intent i = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(i);
    }
    public FeaturesLaunchClickListener(ShareDoneActivity activity) {
        this.activity = activity;
    }
}
