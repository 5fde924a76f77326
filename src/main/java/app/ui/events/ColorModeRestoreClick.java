/*
 * Reverses what ColorPickerModeClick sets up: each view that click hid or showed gets its earlier
 * visibility back, then the hand view switches to colour painting and redraws.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/**
 * Leaves background removal on the brush screen: the removal panel hides, the picker stops and
 * the painting tools come back with the brush colouring again.
 */
public final class ColorModeRestoreClick implements View.OnClickListener {
    private final TachkilBrushColorAct activity;

    public ColorModeRestoreClick(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.bgRemoveLayout.setVisibility(View.INVISIBLE);
        // The picker button is deselected before it is hidden, so it is shown unselected the next
        // time removal mode opens.
        activity.pickerButton.setSelected(false);
        activity.pickerButton.setVisibility(View.GONE);
        activity.removeBgButton.setVisibility(View.VISIBLE);

        activity.colorLayout.setVisibility(View.VISIBLE);
        activity.undoButton.setVisibility(View.VISIBLE);
        activity.redoButton.setVisibility(View.VISIBLE);
        activity.eraserButton.setVisibility(View.VISIBLE);
        activity.colorTextButton.setVisibility(View.VISIBLE);
        activity.lastImageButton.setVisibility(View.VISIBLE);

        // pickerLayer is null when no colour has been picked yet; when it exists it is only marked
        // inactive, not removed, so the view keeps it.
        TachkilColorHandView colorHandView = activity.colorHandView;
        colorHandView.setEffect(TachkilColorHandView.Effect.COLOR);
        if (colorHandView.pickerLayer != null) {
            colorHandView.pickerLayer.active = false;
        }
        // Redraw at once so the canvas stops showing the picker result and shows the colour
        // effect.
        colorHandView.invalidate();
    }
}
