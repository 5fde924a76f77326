/*
 * Toggles color-picker mode on a TachkilBrushColorAct, using the picker button's selected state as
 * the on/off flag. Turning it on sets the PICKER effect and creates the picker layer on first use,
 * sized to the base bitmap. It then samples the pixel under the layer, reports it through the
 * view's callback and shows the button as "done". Turning it off shows the seek bar and done
 * button, applies the seek bar tolerance and switches the effect to COLOR. Each branch flips the
 * selected state, so the next click takes the other branch, unless the stop branch returns early.
 */
package app.ui.events;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import app.drawing.Layer;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;
import sticker.AddButtonLayer;

public final class BrushPickerToggleClick implements View.OnClickListener { private final TachkilBrushColorAct activity;  private final ImageButton button;
    public BrushPickerToggleClick(TachkilBrushColorAct activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.pickerButton.isSelected()) { // Start Picker
            if (activity.colorHandView.baseBitmap != null) {
                activity.colorHandView.setEffect(TachkilColorHandView.Effect.PICKER);
                // The layer is created once and reused on later clicks, with the base bitmap's
                // width and height.
                if (activity.colorHandView.pickerLayer == null) {
                    activity.colorHandView.pickerLayer = new AddButtonLayer(new Layer(), activity.colorHandView.baseBitmap.getWidth(), activity.colorHandView.baseBitmap.getHeight());
                }

                activity.colorHandView.pickerLayer.active = true;

                if (activity.colorHandView.baseBitmap != null) {
                    // Samples only when the layer position lies inside the drawn bitmap, half-open
                    // on the right and bottom; e.g. with bitmapLeft 20 and width 100, x must be at
                    // least 20 and below 120.
                    if (activity.colorHandView.pickerLayer.getX() >= activity.colorHandView.bitmapLeft && activity.colorHandView.pickerLayer.getX() < (activity.colorHandView.bitmapLeft + activity.colorHandView.baseBitmap.getWidth()) && activity.colorHandView.pickerLayer.getY() >= activity.colorHandView.bitmapTop && activity.colorHandView.pickerLayer.getY() < (activity.colorHandView.bitmapTop + activity.colorHandView.baseBitmap.getHeight())) {
                        // Converts view coordinates to bitmap pixels by subtracting the bitmap's
                        // offset, so x 70 with bitmapLeft 20 reads column 50.
                        int pickColor = activity.colorHandView.baseBitmap.getPixel((int) (activity.colorHandView.pickerLayer.getX() - activity.colorHandView.bitmapLeft), (int) (activity.colorHandView.pickerLayer.getY() - activity.colorHandView.bitmapTop));
                        activity.colorHandView.pickerLayer.drawIconWithColor(pickColor);
                        // The callback gets the layer's iconColor, read after drawIconWithColor
                        // has run with the sampled pixel.
                        if (activity.colorHandView.callback != null) {
                            activity.colorHandView.callback.onColorPicked(activity.colorHandView.pickerLayer.iconColor);
                        }
                    }
                } else activity.colorHandView.pickerLayer.release();

                activity.colorHandView.invalidate();
            }

            activity.pickerButton.setVisibility(View.VISIBLE);
            activity.pickerButton.setText(activity.resources.getString(R.string.done));
            activity.pickerButton.setSelected(true);
        } else { // Stop Picker
            // A fully transparent picked color counts as no pick: the click is passed to the other
            // button and picker mode stays selected.
            if (Color.alpha(activity.colorHandView.getPickerColorEntity().iconColor) == 0) {
                button.performClick();
                return;
            }

            activity.seekBar.setVisibility(View.VISIBLE);
            activity.pickerButton.setVisibility(View.INVISIBLE);

            activity.findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
            activity.pickerButton.setSelected(false);
            // The tolerance comes from the seek bar's current progress and is set before the
            // effect switches to COLOR.
            activity.colorHandView.setColor_tolerance_not_invalid(activity.seekBar.getProgress());

            activity.colorHandView.setEffect(TachkilColorHandView.Effect.COLOR);

            // The layer is null if picking began without a base bitmap, because none was created
            // then.
            if (activity.colorHandView.pickerLayer != null) {
                activity.colorHandView.pickerLayer.active = false;
                activity.colorHandView.invalidate();
            }
        }
    }
}
