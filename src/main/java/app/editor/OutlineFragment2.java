/*
 * Edits the inner shadow of a layer: a checkbox attaches or removes a ShadowModel, a seek bar sets
 * its blur, and a dialog or a canvas picker sets its colour. Each change writes into the shared
 * shadow model and calls refreshOutline. That method rebuilds the bitmap on a worker thread and
 * then asks the editor callback on the main thread to redraw the layer. Only BitmapLayer sources
 * are rebuilt. getInstance keeps one live panel, which onDestroyView releases together with its
 * listeners.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

import app.binding.GradientBinding;
import app.colorpick.ColorDialogs;
import app.fonts.FontUtils;
import app.model.effect.GradientSpec;
import app.model.effect.ShadowModel;
import history.ChangeType;
import types.FillMode;
import sticker.BitmapLayer;
import sticker.Layer;

public class OutlineFragment2 extends Fragment {

    private GradientBinding binding;
    public static OutlineFragment2 instance;
    /**
     * Stops a second colour dialog from opening. It is reset when a colour or gradient is chosen
     * or the dialog is cancelled.
     */
    private boolean pickerOpen;
    /**
     * Set only when the layer is a BitmapLayer; without it refreshOutline rebuilds nothing.
     */
    private BitmapLayer shadowSource;
    private TextView sizeLabel;
    private Layer source;
    private CheckBox gradientCheckBox;
    private Resources resources;
    private RoundRectView colorPreview;
    private SeekBar sizeSeekBar;
    private ImageSettingsFragment.EditorCallback canvasController;
    /**
     * Shadow settings edited by this panel. They are kept when the box is unchecked, so checking
     * it again reattaches the same blur and colour.
     */
    private ShadowModel outline;

    public OutlineFragment2() {
    }

    /**
     * Returns the existing panel if there is one, ignoring the new arguments.
     */
    public static synchronized OutlineFragment2 getInstance(Resources resources, ImageSettingsFragment.EditorCallback controller, Layer source) {
        if (instance == null) {
            instance = new OutlineFragment2(resources, controller, source);
        }
        return instance;
    }

    public OutlineFragment2(Resources resources, ImageSettingsFragment.EditorCallback controller, Layer source) {
        this.canvasController = controller;
        this.source = source;
        if (source instanceof BitmapLayer) {
            shadowSource = (BitmapLayer) source;
        }
        this.resources = resources;
    }

    // Shows or hides the inner shadow controls and attaches or detaches the shadow on the layer
    private void setOutlineVisible(LinearLayout colorView, boolean refresh, boolean visible) {

        if (visible) {

            colorView.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.VISIBLE);
            colorView.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.VISIBLE);

            if (source != null) {
                // A new shadow is made only when neither the layer nor the panel has one: blur
                // 0.01, shown as progress 1, in black.
                if (source.layer.shadow == null && outline == null) {
                    outline = new ShadowModel(0.01f, "#000000");
                    int progress = (int) (outline.blur * 100);
                    sizeSeekBar.setProgress(progress);
                    sizeLabel.setText(String.valueOf(progress));
                }
                source.layer.shadow = outline;
                // refresh is false during the first setup, so opening the panel shows the controls
                // without rebuilding the bitmap.
                if (refresh) {
                    refreshOutline();
                    colorPreview.setColor(source.layer.shadow.color.getStartColor());
                }
            }
        } else {
            if (refresh && canvasController != null) {
                source.layer.shadow = null;
                refreshOutline();
            }
            colorView.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.GONE);
            colorView.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GradientBinding.inflate(inflater, container);
        LinearLayout root = binding.getLayout();

        if (resources == null || source == null) {
            return root;
        }

        colorPreview = (RoundRectView) root.findViewById(R.id.hint_color_outline);

        // Starts from the layer's own shadow, so an existing shadow is edited in place.
        outline = source.layer.shadow;

        sizeLabel = (TextView) root.findViewById(R.id.status_size_outline);

        gradientCheckBox = (CheckBox) root.findViewById(R.id.checkbox_gradient);
        boolean showConnect = outline != null;
        // The box is set before its listener is attached, so this initial state does not call
        // setOutlineVisible a second time with refresh on.
        gradientCheckBox.setChecked(showConnect);
        gradientCheckBox.setText(resources.getString(R.string.inner_shadow));

        sizeSeekBar = (SeekBar) root.findViewById(R.id.size_outline);

        gradientCheckBox.setTypeface(FontUtils.getTypeface(getContext(), resources));
        setOutlineVisible(root, false, showConnect);
        gradientCheckBox.setOnCheckedChangeListener(checkedListener);

        // Fills the seek bar, label and swatch from the existing shadow: blur 0.05 shows as 5.
        if (outline != null) {
            int progress = (int) (outline.blur * 100);
            sizeSeekBar.setProgress(progress);
            colorPreview.setColor(source.layer.shadow.color.getStartColor());
            sizeLabel.setText(String.valueOf(progress));
        }

        // Progress maps to blur as progress/100, so the range 0 to 13 gives blur 0.00 to 0.13;
        // progress 5 becomes 0.05.
        sizeSeekBar.setMax(13);
        sizeSeekBar.setOnSeekBarChangeListener(seekListener);
        colorPreview.setOnClickListener(colorClickListener);
        root.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);

        return root;
    }

    /**
     * A colour taken with the canvas picker: it recolours the panel's shadow model, which is the
     * one attached to the layer while the shadow is on, and rebuilds the bitmap.
     */
    public void applyColor(String color) {
        if (outline != null) {
            outline.color = new GradientSpec(color);
            refreshOutline();
        }
        if (colorPreview != null) {
            colorPreview.setColor(color);
        }
    }

    // Rebuilds the layer bitmap off the UI thread, then notifies the editor
    private void refreshOutline() {

        // The loading state is shown before the rebuild and hidden only after the editor has
        // refreshed the layer with the SHADOW_IMAGE change.
        if (canvasController != null && shadowSource != null) {
            canvasController.setLoading(true);
            // The controller and layer are copied to finals so the background work keeps them even
            // after onDestroyView nulls the fields.
            final ImageSettingsFragment.EditorCallback controller = canvasController;
            final BitmapLayer layer = shadowSource;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    layer.rebuildBitmap();
                    // The result is posted to the main thread, so it is delivered even if the
                    // fragment has been detached in the meantime.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            controller.refreshItem(layer, ChangeType.SHADOW_IMAGE);
                            controller.setLoading(false);
                        }
                    });
                }
            });
            thread.start();
        }
    }

    @Override
    public void onDestroyView() {

        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        // Clearing the instance lets getInstance build a new panel for the next layer.
        instance = null;
        canvasController = null;
        source = null;
        // Listener fields are nulled here. A new panel gets fresh ones from its field
        // initialisers.
        colorClickListener = null;
        checkedListener = null;
        seekListener = null;
        pickerClickListener = null;
        colorCallback = null;

        super.onDestroyView();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Blur is applied only when the drag ends, so each gesture triggers one rebuild
            // instead of one per progress step.
            if (canvasController != null) {
                int progress = seekBar.getProgress();
                sizeLabel.setText(String.valueOf(progress));
                if (source != null) {
                    source.layer.shadow.blur = (float) seekBar.getProgress() / 100f;
                    refreshOutline();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                if (source != null) {
                    // The dialog opens on the current shadow colour or gradient, and its answer
                    // comes back through colorCallback.
                    ColorDialogs.showColorDialog(resources, getActivity(), colorCallback, source.layer.shadow.color);
                }
            }
        }
    };

    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the editor to pick a colour from the canvas for this layer in INNER_SHADOW
            // mode.
            if (canvasController != null && source != null) {
                canvasController.applyEffect(source, FillMode.INNER_SHADOW);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // User toggles pass refresh as true, so the shadow is attached or removed and the
            // bitmap is rebuilt to match.
            setOutlineVisible(binding.getLayout(), true, isChecked);
        }
    };

    private ColorDialogs.ColorSelectionListener colorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String color) {
            if (canvasController != null && source != null) {
                // Recolours the panel's model, which is the layer's shadow while the box is
                // checked. The swatch is then updated and the dialog guard released.
                outline.color = new GradientSpec(color);
                refreshOutline();
                colorPreview.setColor(color);
                pickerOpen = false;
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gr) {
            if (canvasController != null && source != null) {
                // A gradient replaces the whole colour spec. The swatch shows the gradient itself.
                outline.color = gr;
                refreshOutline();
                colorPreview.setColor(gr);
                pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
}
