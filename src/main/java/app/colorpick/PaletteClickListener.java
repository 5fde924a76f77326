/*
 * Each click reads the shared view slot and asks ColorDialogs to build the solid panel only when a
 * view is held and its solid panel is hidden, so repeated clicks on this button do nothing.
 */
package app.colorpick;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

/**
 * The colour dialog's "solid" button: turns the dialog to the solid panel, unless it shows it
 * already.
 */
public final class PaletteClickListener implements View.OnClickListener {
    public final View[] views;
    public final FragmentActivity activity;
    public final Button solidButton;
    public final Button gradientButton;
    public final ColorPickerView picker;
    public final Resources resources;

    /**
     * views is a one-slot array read at click time, so the listener acts on whatever view is in it
     * then, not when it was built.
     */
    public PaletteClickListener(View[] views, FragmentActivity activity, Button solidButton, Button gradientButton, ColorPickerView picker, Resources resources) {
        this.views = views;
        this.activity = activity;
        this.solidButton = solidButton;
        this.gradientButton = gradientButton;
        this.picker = picker;
        this.resources = resources;
    }

    @Override
    public void onClick(View view) {
        // With views[0] null there is no dialog view, and the click is ignored.
        if (views[0] != null && !ColorDialogs.isSolidVisible(views[0])) {
            ColorDialogs.setupSolidPanel(activity, solidButton, gradientButton, views[0], picker, resources);
        }
    }
}
