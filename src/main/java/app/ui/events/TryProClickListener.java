package app.ui.events;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

/** The subscribe button of the brush screen's "no free saves left" dialog: closes it and opens the features screen. */
public final class TryProClickListener implements View.OnClickListener {
    private final TachkilBrushColorAct activity;
    private final Dialog[] dialogs;
    private final View[] views;

    public TryProClickListener(TachkilBrushColorAct activity, Dialog[] dialogs, View[] views) {
        this.activity = activity;
        this.dialogs = dialogs;
        this.views = views;
    }

    @Override
    public final void onClick(View v) {
        // The arrays are shared holders. Clearing slot 0 marks the dialog as closed for everyone
        // sharing them and drops the references.
        dialogs[0].dismiss();
        dialogs[0] = null;
        views[0] = null;
        // The dialog is closed before the features screen opens.
        activity.startActivity(new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class));
    }
}
