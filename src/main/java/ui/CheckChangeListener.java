/*
 * Routes a checked-state change by type. Type 0 treats the target as a Chip and forwards the event
 * to the chip's private internal listener, found by reflection; any other value treats the target
 * as a ColorPickerFragment and turns its color override on or off. The target's class must match
 * the type, or the cast throws ClassCastException.
 */
package ui;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

import java.lang.reflect.Field;

import app.editor.ColorPickerFragment;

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
                // Null when the field is missing or cannot be read; the change is then not
                // forwarded.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = internalListener(chip);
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
                    // color is nullable. The fallback is written both to the fragment and to its
                    // preview swatch, if the swatch exists.
                    if (fragment.color == null) {
                        // falls back to opaque red
                        fragment.color = -65536;
                        RoundRectView colorPreview = fragment.colorFill;
                        if (colorPreview != null) {
                            colorPreview.setColor(-65536);
                        }
                    }
                    // When checked, the override takes the current color and the color controls
                    // are shown; when unchecked, the override is cleared and they are hidden.
                    // colorLayout must not be null, since it is used without a check.
                    fragment.layer.colorAdjustment.opacityOverride = fragment.color;
                    view = fragment.colorLayout;
                    visibility = View.VISIBLE;
                } else {
                    fragment.layer.colorAdjustment.opacityOverride = null;
                    view = fragment.colorLayout;
                    visibility = View.GONE;
                }
                view.setVisibility(visibility);
                // Called in both branches, after the layer and the view are updated.
                fragment.notifyChanged();
                return;
            }
        }
    }

    /** The chip's own listener, which the Material library keeps private (its chip group sets it). */
    public static CompoundButton.OnCheckedChangeListener internalListener(Chip chip) {
        try {
            // Any ReflectiveOperationException, such as NoSuchFieldException when the chip class
            // has no field of that name, yields null instead of an error.
            Field field = Chip.class.getDeclaredField("onCheckedChangeListenerInternal");
            field.setAccessible(true);
            return (CompoundButton.OnCheckedChangeListener) field.get(chip);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
