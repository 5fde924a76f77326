/*
 * Passes the click to the brush colour activity's static handleBack, giving it the activity it was
 * built with, and adds no logic of its own.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

public final class BrushColorClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    @Override
    public void onClick(View view) {
        TachkilBrushColorAct.handleBack(activity);
    }
    public BrushColorClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}
