/*
 * Opens FeaturesKarmousActivity from a ShapeMaskActivity, then clears the one-element holders it
 * shares with its creator: it drops the view reference, and dismisses and drops the dialog.
 */
package app.ui.events;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

public final class DialogDismissClick implements View.OnClickListener { private final ShapeMaskActivity activity;  private final View[] views;  private final Dialog[] dialogs;
    public DialogDismissClick(ShapeMaskActivity activity, View[] views, Dialog[] dialogs) {
        this.activity = activity;
        this.views = views;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
        views[0] = null;
        // dialogs[0] must still be set when this runs, because it is dismissed before its slot is
        // cleared.
        dialogs[0].dismiss();
        dialogs[0] = null;
    }
}
