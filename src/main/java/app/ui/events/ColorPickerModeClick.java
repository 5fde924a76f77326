package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/**
 * Enters background removal on the brush screen: the painting tools hide, the removal panel and
 * the colour picker button show, and a touch on the picture picks the colour to clear.
 */
public final class ColorPickerModeClick implements View.OnClickListener {
    private final TachkilBrushColorAct activity;

    public ColorPickerModeClick(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The eraser is reset first, so that picking does not start while erasing is still on.
        TachkilBrushColorAct.resetEraserState(activity);
        activity.colorLayout.setVisibility(View.INVISIBLE);
        activity.undoButton.setVisibility(View.INVISIBLE);
        activity.redoButton.setVisibility(View.INVISIBLE);
        activity.eraserButton.setVisibility(View.INVISIBLE);
        activity.colorTextButton.setVisibility(View.INVISIBLE);
        activity.lastImageButton.setVisibility(View.INVISIBLE);
        // GONE while in this mode. ColorModeRestoreClick shows it again together with the tools
        // hidden above.
        activity.removeBgButton.setVisibility(View.GONE);

        activity.bgRemoveLayout.setVisibility(View.VISIBLE);
        activity.pickerButton.setVisibility(View.VISIBLE);
        activity.colorHandView.setAddColorText(true);
        // From here on, a touch picks the colour to clear rather than painting.
        activity.colorHandView.setEffect(TachkilColorHandView.Effect.PICKER);
    }
}
