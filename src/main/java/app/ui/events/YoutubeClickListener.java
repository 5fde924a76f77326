/*
 * Opens a fixed channel web link with the package named on the intent, falling back to any VIEW
 * handler for the same URI when that package cannot start it.
 */
package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

public final class YoutubeClickListener implements View.OnClickListener {
    public final SettingActivity settingsActivity;

    public YoutubeClickListener(SettingActivity settingActivity) {
        this.settingsActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        Uri parse = Uri.parse("https://www.youtube.com/@SampleChannel");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        intent.setPackage("com.google.android.youtube");
        try {
            this.settingsActivity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // The fallback intent has no package set, so the system picks any activity that can
            // view the URI, such as a browser.
            this.settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
        }
    }
}
