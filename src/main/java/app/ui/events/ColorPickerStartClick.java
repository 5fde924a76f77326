/*
 * Guards the solid colour dialog with the activity's pickingColor flag: the flag is set before the
 * dialog opens, so repeated taps open only one dialog until the flag is cleared.
 */
package app.ui.events;

import android.view.View;

import app.colorpick.ColorDialogs;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

/** Opens the solid colour dialog of the brush screen, unless it is already showing. */
public final class ColorPickerStartClick implements View.OnClickListener {
    private final TachkilBrushColorAct activity;

    public ColorPickerStartClick(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.pickingColor) return;
        activity.pickingColor = true;
        // With no brush colour chosen yet, the dialog starts at orange, #ffa500.
        ColorDialogs.showSimpleColorDialog(activity.resources, activity, activity.colorPickerCallback,
                activity.brushColor == null ? "#ffa500" : activity.brushColor, false);
    }
}
