/*
 * Works like the solid button's listener, but the other way round: on each click it reads the
 * shared view slot and builds the gradient panel only while the solid panel is visible, handing on
 * the buttons, picker, stop layouts, gradient and resources captured when it was built.
 */
package app.colorpick;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

/**
 * The colour dialog's "gradient" button: turns the dialog to the gradient panel, its two stops
 * filled from the gradient the dialog opened with, unless it shows that panel already.
 */
public final class PaletteToggleListener implements View.OnClickListener {
    public final View[] views;
    public final FragmentActivity activity;
    public final Button solidButton;
    public final Button gradientButton;
    public final ColorPickerView picker;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    /**
     * The same spec object is passed on every switch, so each switch to the gradient panel fills
     * the stops from it again.
     */
    public final GradientSpec gradient;
    public final Resources resources;

    public PaletteToggleListener(View[] views, FragmentActivity activity, Button solidButton, Button gradientButton, ColorPickerView picker, LinearLayout firstLayout, LinearLayout secondLayout, GradientSpec gradient, Resources resources) {
        this.views = views;
        this.activity = activity;
        this.solidButton = solidButton;
        this.gradientButton = gradientButton;
        this.picker = picker;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.gradient = gradient;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        // This is the reverse of the solid button's check, so a click while the gradient panel
        // already shows, or after views[0] is cleared, does nothing.
        if (views[0] != null && ColorDialogs.isSolidVisible(views[0])) {
            ColorDialogs.setupGradientPanel(activity, solidButton, gradientButton, views[0], picker, firstLayout, secondLayout, gradient, resources);
        }
    }
}
