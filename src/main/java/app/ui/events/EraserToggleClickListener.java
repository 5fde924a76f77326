package app.ui.events;

import android.graphics.Color;
import android.view.View;

import app.adapter.ColorAdapter;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;

/**
 * Toggles the brush between eraser mode and normal drawing on the brush color screen.
 */
public final class EraserToggleClickListener implements View.OnClickListener {

    public final TachkilBrushColorAct activity;


    @Override
    public final void onClick(View view) {
        // Any custom brush color is cleared in both directions, so the hand view works only from
        // the color set below.
        this.activity.brushColor = null;
        TachkilColorHandView colorHandView2;
        int color;
        if (this.activity.eraserButton.isSelected()) {
            this.activity.eraserButton.setBackgroundResource(R.drawable.btn_oval_undo);
            this.activity.eraserButton.setSelected(false);
            colorHandView2 = this.activity.colorHandView;
            // -1 is opaque white as an ARGB int, used when eraser mode is switched off.
            color = -1;
        } else {
            this.activity.eraserButton.setSelected(true);
            this.activity.eraserButton.setBackgroundResource(R.drawable.btn_oval_eraser);

            ColorAdapter adapter = this.activity.colorAdapter;
            int previousPosition = adapter.selectedPosition;
            // Clearing the adapter selection and refreshing the old row removes the highlight from
            // the previously chosen swatch.
            adapter.selectedPosition = -1;
            adapter.notifyItemChanged(previousPosition);

            colorHandView2 = this.activity.colorHandView;
            // Fully transparent white; painting with it acts as the eraser.
            color = Color.parseColor("#00FFFFFF");
        }
        colorHandView2.setColorBrushEraser(color);
    }

    public EraserToggleClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}

// Annotate1=  Implements the click listener for the "Eraser Toggle" button.
// It first clears the brush color. If the button is selected, it sets the background resource of the
// button to "undo", deselects the button and sets the color of the colorHandView to white (-1).
// If the button is not selected, it selects the button, sets its background resource to "eraser",
// updates the colorAdapter to set the selected position to -1 and sets the color of the
// colorHandView to transparent.
