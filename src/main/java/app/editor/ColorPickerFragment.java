/*
 * Shows and edits one tint colour for a bitmap layer, kept in the layer's
 * colorAdjustment.opacityOverride, where null means no tint. A checkbox shows whether a tint
 * exists, and the swatch row is hidden when it does not. Tapping the swatch opens a colour dialog.
 * Its callback writes the chosen colour back to the layer and asks the editor callback to redraw
 * that layer. The color field mirrors the layer value and is re-read in updateLayer and
 * updateColorHint. getInstance hands out one shared instance, which is cleared when the view is
 * destroyed, so the next call builds a fresh panel.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.binding.ColorPanelBinding;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import types.FillMode;
import ui.CheckChangeListener;
import app.model.effect.GradientSpec;
import sticker.BitmapLayer;
import sticker.Layer;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

public class ColorPickerFragment extends Fragment {

    /**
     * Shared panel returned by getInstance; getInstance fills it and onDestroyView resets it to
     * null.
     */
    public static ColorPickerFragment instance;
    public BitmapLayer layer;
    public ImageSettingsFragment.EditorCallback editorCallback;
    /**
     * Current tint as an ARGB int, or null when the layer has no tint; mirrors
     * layer.colorAdjustment.opacityOverride.
     */
    public Integer color;
    /**
     * True while a colour dialog is showing; it blocks a second dialog until one of the dialog
     * callbacks resets it.
     */
    public boolean pickerOpen;
    public ColorPanelBinding binding;
    public RoundRectView colorFill;
    public LinearLayout colorLayout;
    public CheckBox gradientCheck;
    public Resources resources;

    public ColorPickerFragment() {
    }

    public ColorPickerFragment(Resources resources, ImageSettingsFragment.EditorCallback editorCallback, BitmapLayer layer) {
        this.editorCallback = editorCallback;
        this.layer = layer;
        this.resources = resources;
        // Starts from the layer's existing tint so the checkbox and swatch open in the matching
        // state.
        this.color = layer.colorAdjustment.opacityOverride;
    }

    /**
     * The arguments are used only when no instance exists; later calls return the existing panel
     * unchanged, and a different layer is applied through updateLayer.
     */
    public static synchronized ColorPickerFragment getInstance(Resources resources, ImageSettingsFragment.EditorCallback editorCallback, BitmapLayer layer) {
        if (instance == null) {
            instance = new ColorPickerFragment(resources, editorCallback, layer);
        }
        return instance;
    }

    /**
     * Points the panel at another layer and syncs the checkbox, swatch and row visibility to its
     * tint; layers that are not BitmapLayer are ignored. The layer and color fields are set before
     * any view is touched. If the views are not bound yet, the exception that follows is caught
     * and dropped, and the fields still hold the new values.
     */
    public void updateLayer(Layer layer) {
        try {
            if (layer instanceof BitmapLayer) {
                this.layer = (BitmapLayer) layer;
                this.color = ((BitmapLayer) layer).colorAdjustment.opacityOverride;
                if (this.color == null) {
                    this.gradientCheck.setChecked(false);
                    // 8 is View.GONE: with no tint, the swatch row is hidden.
                    this.colorLayout.setVisibility(8);
                } else {
                    if (this.colorFill != null) {
                        this.colorFill.setColor(this.color);
                    }

                    // 0 is View.VISIBLE.
                    this.colorLayout.setVisibility(0);
                    this.gradientCheck.setChecked(true);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The tint was changed from outside the panel (the canvas colour picker): the panel shows the
     * layer's tint again.
     */
    public void refresh() {
        updateLayer(layer);
    }

    /**
     * Shows the given hex on the swatch, while color is re-read from the layer rather than parsed
     * from the hex; it also hides the gradient editor row if it is showing.
     */
    public void updateColorHint(String colorHex) {
        if (this.colorFill != null) {
            this.colorFill.setColor(colorHex);
        }

        this.color = this.layer.colorAdjustment.opacityOverride;
        if (binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
            binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
        }

    }

    /**
     * Receives the dialog result; each of the three paths clears pickerOpen so the swatch can open
     * a dialog again.
     */
    public ColorDialogs.ColorSelectionListener colorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String colorHex) {
            // Color.parseColor throws IllegalArgumentException on an unknown colour string, before
            // the layer is changed.
            color = Color.parseColor(colorHex);
            layer.colorAdjustment.opacityOverride = color;
            // The layer is updated before refreshItem so the editor redraws with the new tint.
            notifyChanged();
            colorFill.setColor(colorHex);
            pickerOpen = false;
            // After a solid colour is chosen, the gradient editor row is hidden; the gradient path
            // below leaves it as it is.
            if (binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
                binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
            }

        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            // Only the gradient's start colour is stored as the layer tint, while the swatch shows
            // the whole gradient.
            color = Color.parseColor(gradientSpec.getStartColor());
            layer.colorAdjustment.opacityOverride = color;
            notifyChanged();
            colorFill.setColor(gradientSpec);
            pickerOpen = false;
        }
    };
    /**
     * Asks the editor to redraw this layer; does nothing when the panel was built without a
     * callback.
     */
    public void notifyChanged() {
        if (this.editorCallback != null) {
            this.editorCallback.refreshItem(this.layer, null);
        }

    }

    /**
     * Opens the colour dialog seeded with the current tint, converted to an ARGB hex string, or
     * with white when there is no tint.
     */
    public View.OnClickListener colorFillClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!pickerOpen) {
                pickerOpen = true;
                Integer currentColor = color;
                Resources res = getResources();
                if (currentColor != null) {
                    FragmentActivity activity = getActivity();
                    ColorDialogs.showColorDialog(res, activity, colorCallback, new GradientSpec(StudioUtils.toArgbHex(color.intValue())));
                } else {
                    ColorDialogs.showColorDialog(res, getActivity(), colorCallback, new GradientSpec("#ffffff"));
                }
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views and the binding are dropped here.
     */
    @Override
    public void onDestroyView() {
        this.colorFill = null;
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }

        // Cleared so the next getInstance call builds a new panel instead of returning one whose
        // views are gone.
        instance = null;
        super.onDestroyView();
    }

    /**
     * The listeners are set once, not in onCreateView, so they are dropped with the fragment
     * rather than its view. Callbacks arriving after this point would find null fields.
     */
    @Override
    public void onDestroy() {
        this.colorFillClick = null;
        this.pickerButtonClick = null;
        this.colorCallback = null;
        super.onDestroy();
    }

    /**
     * Hands the layer to the editor with FillMode.TINT_COLOR_IMG.
     */
    public View.OnClickListener pickerButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (editorCallback != null) {
                editorCallback.applyEffect(layer, FillMode.TINT_COLOR_IMG);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ColorPanelBinding.inflate(inflater, container);
        View root = this.binding.getLayout();
        // Without a callback or resources, as after the no-argument constructor, the bare layout
        // is returned with nothing wired.
        if (this.editorCallback == null) {
            return root;
        } else if (this.resources == null) {
            return root;
        } else {
            this.colorLayout = (LinearLayout) root.findViewById(R.id.layout_color);
            this.colorFill = (RoundRectView) root.findViewById(R.id.hint_color_fill);
            this.colorFill.setOnClickListener(this.colorFillClick);
            this.gradientCheck = (CheckBox) root.findViewById(R.id.checkbox_gradient);
            // The checkbox is checked exactly when a tint exists; otherwise the swatch row is
            // hidden below.
            this.gradientCheck.setChecked(this.color != null);
            this.gradientCheck.setText(this.resources.getString(R.string.color));
            this.gradientCheck.setOnCheckedChangeListener(new CheckChangeListener(1, this));
            if (!this.gradientCheck.isChecked()) {
                this.colorLayout.setVisibility(8);
            } else if (this.color != null && this.colorFill != null) {
                this.colorFill.setColor(this.color);
            }


            root.findViewById(R.id.picker_color_fill).setOnClickListener(this.pickerButtonClick);
            return root;
        }
    }

}
