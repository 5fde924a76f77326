/*
 * Passes the seek bar's value unchanged to the colour hand view as its colour tolerance, so the
 * bar's range is the tolerance range.
 */
package app.ui.events;

import android.widget.SeekBar;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/** Clears the picked colour again with the tolerance the user slides to, once a colour is picked. */
public final class ColorToleranceSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final TachkilBrushColorAct activity;

    public ColorToleranceSeekListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TachkilColorHandView colorHandView = activity.colorHandView;
        // fromUser skips setProgress calls made from code; a null pickerLayer means no colour is
        // picked, so there is nothing to clear; while updating is true the move is skipped, so no
        // new clear starts.
        if (fromUser && colorHandView.pickerLayer != null && !colorHandView.updating) {
            colorHandView.setColor_tolerance(progress);
        }
    }

    /**
     * Touch start and stop need no work, since each value is applied as it changes.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
