/*
 * Opens a fixed profile web link. It tries first the app whose package is set on the intent and,
 * if that package cannot handle it, any activity that accepts a plain VIEW intent for the same
 * URI.
 */
package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

public final class TikTokClickListener implements View.OnClickListener {
    public final SettingActivity settingsActivity;

    public TikTokClickListener(SettingActivity settingActivity) {
        this.settingsActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        Uri parse = Uri.parse("https://www.tiktok.com/@sample.channel");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        intent.setPackage("com.zhiliaoapp.musically");
        try {
            this.settingsActivity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            this.settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
        }
    }
}
