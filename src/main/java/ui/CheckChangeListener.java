package ui;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

import app.editor.ColorPickerFragment;

/**
 * The target object must match type. Type 0 needs a Chip, and any other value needs a
 * ColorPickerFragment; a mismatch throws ClassCastException.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public CheckChangeListener(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0: {
                Chip chip = (Chip) this.target;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.o;
                // The event is forwarded only when that chip field is set.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                }
                return;
            }
            default: {
                ColorPickerFragment fragment = (ColorPickerFragment) this.target;
                View view;
                int visibility;
                if (isChecked) {
                    // Turning color on with nothing picked seeds a default first, so the layer
                    // never gets a null color while checked.
                    if (fragment.selectedColor == null) {
                        // falls back to opaque red
                        fragment.selectedColor = -65536;
                        RoundRectView colorPreview = fragment.colorPreview;
                        // The preview view can be null before the view is created, so only the
                        // stored color is set then.
                        if (colorPreview != null) {
                            colorPreview.setColor(-65536);
                        }
                    }
                    fragment.editor.currentLayer.color = fragment.selectedColor;
                    view = fragment.colorOptionsView;
                    visibility = View.VISIBLE;
                } else {
                    // Unchecking writes null to the layer color and hides the color options.
                    fragment.editor.currentLayer.color = null;
                    view = fragment.colorOptionsView;
                    visibility = View.GONE;
                }
                view.setVisibility(visibility);
                // Runs in both branches, so the preview always reflects the new layer color.
                fragment.refreshPreview();
                return;
            }
        }
    }
}
