/*
 * Handles the back control in the shape-mask editor: while the activity's busy flag is set the
 * click is ignored; otherwise the editor's exit confirmation dialog is shown.
 */
package app.ui.events;

import android.view.View;

import app.colorpick.ExitDialogs;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

public final class BackClickListener implements android.view.View.OnClickListener
{
    public final ShapeMaskActivity activity;

    public BackClickListener(ShapeMaskActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.busy) return;
        ExitDialogs.showExitDialogFromEditor(activity, activity.resources);
    }
}
