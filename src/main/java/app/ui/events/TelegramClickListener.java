package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/**
 * Opens a fixed Telegram link, preferring the package set on the intent.
 */
public final class TelegramClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public TelegramClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Uri uri = Uri.parse("https://t.me/example_channel");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // If no activity in that package handles the link, the same link is reopened without a
        // package so any capable app or browser can take it.
        intent.setPackage("com.telegram.org");
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }
}

// Annotate1=  Implements the click listener for the "TELEGRAM" action.
// The onClick method is called when the button is clicked. It creates an intent to open the
// Telegram URL in the app with the package set on the intent. The intent is then launched using the
// startActivity method. If no activity is found for it, a new intent without a package is launched
// instead.
