package app.editor;

import android.view.View;
import android.widget.CompoundButton;

import app.fill.ColorFill;
import app.model.effect.GradientSpec;

/**
 * The check box of a panel that turns one part of a layer on or off. The type names the panel the
 * target is: 0 the fill of a shape (FillColorFragment).
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public ToggleListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0: {
                // A target from any other panel throws ClassCastException here.
                FillColorFragment fragment = (FillColorFragment) target;
                if (isChecked) {
                    // The fill kept from before the box was cleared comes back; a shape that never
                    // had one starts white.
                    if (fragment.colorFill == null) {
                        fragment.colorFill = new ColorFill("#FFFFFF");
                    }
                    fragment.layer.style.shape = fragment.colorFill;
                    fragment.colorLayout.setVisibility(View.VISIBLE);
                    // The cast holds for fills made from a hex string, whose gradient is a
                    // GradientSpec.
                    fragment.colorHint.setColor((GradientSpec) fragment.colorFill.gradient);
                } else {
                    // Only the layer loses the fill; fragment.colorFill keeps it for the next
                    // check.
                    fragment.layer.style.shape = null;
                    fragment.colorLayout.setVisibility(View.GONE);
                }
                // Both branches notify, so the canvas redraws with or without the fill.
                fragment.notifyLayerChanged();
                return;
            }
            case 1: {
                // 1: the background of a follow text (BackgroundFragment). Clearing the box keeps
                // the style in the panel, so checking it again brings the same background back.
                app.studio.editor.BackgroundFragment fragment = (app.studio.editor.BackgroundFragment) target;
                // Until the panel has a text and a host, toggling changes nothing.
                if (fragment.controller == null || fragment.host == null) {
                    return;
                }
                app.drawing.TextLayer text = fragment.controller.getTextData();
                if (isChecked) {
                    if (fragment.bgStyle == null) {
                        // The first check builds the style from the seek bars, e.g. width progress
                        // 40 gives 0.4.
                        fragment.bgStyle = new app.model.effect.HsvColor(fragment.widthSeekBar.getProgress() / 100.0F, 0.0F,
                                fragment.radiusSeekBar.getProgress() / 100.0F, android.graphics.Color.parseColor(fragment.selectedColor));
                    }
                    text.textShadow = fragment.bgStyle;
                    // The bars are set back from the kept style; the int cast truncates, not
                    // rounds.
                    fragment.widthSeekBar.setProgress((int) (fragment.bgStyle.hue * 100));
                    fragment.radiusSeekBar.setProgress((int) (fragment.bgStyle.brightness * 100));
                    app.ui.ProgressLabels.updateLabel(fragment.widthSeekBar, fragment.widthStatus);
                    app.ui.ProgressLabels.updateLabel(fragment.radiusSeekBar, fragment.radiusStatus);
                    fragment.bgLayout.setVisibility(View.VISIBLE);
                } else {
                    text.textShadow = null;
                    // INVISIBLE, not GONE, so the hidden controls keep their space in the layout.
                    fragment.bgLayout.setVisibility(View.INVISIBLE);
                }
                fragment.controller.refresh();
                fragment.host.refreshView();
                return;
            }
            default:
                // Any type other than 0 or 1 is a wiring error and throws.
                throw new IllegalArgumentException("No check box panel of type " + type);
        }
    }
}
