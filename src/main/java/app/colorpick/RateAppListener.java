/*
 * Handles the rate button: opens the app's store listing, then marks the prompt as done and closes
 * the dialog AppRater built.
 */
package app.colorpick;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateAppListener implements View.OnClickListener {
    public final AppRater rater;
    public final SharedPreferences.Editor editor;
    public final View[] views;
    public final Dialog[] dialogs;

    @Override
    public void onClick(View view) {
        // Tries the store app's market scheme first; without a store app,
        // ActivityNotFoundException sends the user to the store's web page.
        try {
            rater.context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + rater.context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no store app installed, open the store page in a browser
            rater.context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + rater.context.getPackageName())));
        }
        // Sets the flag AppRater checks, so later calls count no launches and show no prompt.
        editor.putBoolean("dontShowAgain_new", true);
        editor.apply();
        // Clears the shared one-slot holders; the dialog is dismissed before its slot is nulled.
        views[0] = null;
        dialogs[0].dismiss();
        dialogs[0] = null;
    }

    public RateAppListener(AppRater appRater, SharedPreferences.Editor editor2, View[] viewArr, Dialog[] dialogArr) {
        this.rater = appRater;
        this.editor = editor2;
        this.views = viewArr;
        this.dialogs = dialogArr;
    }
}
