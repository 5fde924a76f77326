/*
 * Panel that edits the fill of a ShapeLayer: the ColorFill at layer.style.shape and its
 * GradientSpec. Tapping the color hint opens a color dialog. Its result is written straight into
 * the layer and reported through layerListener with ChangeType.LAYER. A solid color hides the
 * gradient ratio editor and a gradient shows it. setupGradientEditor shows the fill's ratio on a
 * 0–100 seekbar whose change handlers are separate listener classes that receive this fragment.
 * The fill checkbox uses ToggleListener, and the picker button asks the host for FillMode.FILL.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.ColorPanelBinding;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import app.fonts.FontUtils;
import history.ChangeType;
import types.FillMode;
import app.fill.ColorFill;
import sticker.ShapeLayer;
import app.ui.ProgressLabels;

public class FillColorFragment extends Fragment {
    public GeometryEditFragment.EditListener layerListener;
    public ShapeLayer layer;
    public ColorFill colorFill;
    public ColorPanelBinding binding;
    public SeekBar gradientSeekBar;
    public RoundRectView colorHint;
    public LinearLayout colorLayout;
    public boolean enabled;
    public android.content.res.Resources resources;
    /**
     * True from a hint tap until any of the three dialog callbacks runs; while true, further taps
     * are ignored so only one dialog opens.
     */
    public boolean pickerOpen;
    /**
     * Label beside the gradient seekbar, found together with gradientSeekBar by
     * setupGradientEditor and refreshed from the ratio on later calls.
     */
    public TextView statusSize;

    public static FillColorFragment instance;

    public FillColorFragment() {
    }

    /**
     * The no-argument constructor leaves layer, layerListener and resources null, and onCreateView
     * then returns the empty panel.
     */
    public FillColorFragment(
            android.content.res.Resources r,
            GeometryEditFragment.EditListener callback,
            ShapeLayer layer) {
        layerListener = callback;
        this.layer= layer;
        resources=r;
    }

    public ColorDialogs.ColorSelectionListener colorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String color) {
            // A single color replaces any gradient with a one-color GradientSpec, so the ratio
            // editor no longer applies and is hidden below.
            layer.style.shape.gradient = new GradientSpec(color);
            notifyLayerChanged();
            if (colorHint != null) {
                colorHint.setColor(color);
            }
            pickerOpen = false;
            if (binding != null && binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == android.view.View.VISIBLE) {
                binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(android.view.View.GONE);
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            // The gradient is stored as given, and the ratio editor is then opened or refreshed
            // for it.
            layer.style.shape.gradient = gradientSpec;
            notifyLayerChanged();
            if (colorHint != null) {
                colorHint.setColor(gradientSpec);
            }
            // The binding is checked because onDestroyView() sets it to null, and a dialog result can arrive
            // after that.
            if (binding != null) {
                setupGradientEditor(binding.getLayout());
            }
            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Both the listener and the layer must be set; otherwise the change is not reported.
     */
    public final void notifyLayerChanged() {
        if (layerListener != null && layer != null) {
            layerListener.onAnimationChanged(layer, ChangeType.LAYER);
        }
    }

    public View.OnClickListener colorHintClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (pickerOpen) {
                return;
            }

            pickerOpen = true;
            ColorFill fill = layer.style.shape;
            android.content.res.Resources r = getResources();
            // With no fill the dialog starts from white; otherwise it starts from the current
            // gradient.
            if (fill!= null) {
                ColorDialogs.showColorDialog(
                        r,
                        getActivity(),
                        colorCallback,
                        (GradientSpec)layer.style.shape.gradient
                        );
            } else {
                ColorDialogs.showColorDialog(
                        r,
                        getActivity(),
                        colorCallback,
                        new GradientSpec("#FFFFFF"));
            }
        }
    };

    /**
     * Only refreshes the hint and hides the gradient editor; the layer is not changed and nothing
     * is reported. Call only while the view exists, since binding is read without a check.
     */
    public final void applyColor(String color) {
        if (colorHint != null) {
            colorHint.setColor(color);
        }
        // If a previous edit mode was active, hide it.
        LinearLayout root = binding.getLayout();
        if (root.findViewById(R.id.layout_edit_gradient).getVisibility() == android.view.View.VISIBLE) {
            root.findViewById(R.id.layout_edit_gradient).setVisibility(android.view.View.GONE);
        }
    }

    public final void setupGradientEditor(LinearLayout root) {
        // On repeat calls, such as a second gradient pick, the editor is only refreshed; its
        // listeners were attached the first time.
        if (root.findViewById(R.id.layout_edit_gradient).getVisibility() == android.view.View.VISIBLE) {
            if (gradientSeekBar != null && statusSize != null) {
                gradientSeekBar.setProgress((int) (layer.style.shape.ratio * 100));
                ProgressLabels.updateLabel(gradientSeekBar, statusSize);
            }
            return;
        }
        root.findViewById(R.id.layout_edit_gradient).setVisibility(android.view.View.VISIBLE);
        statusSize = root.findViewById(R.id.status_size);
        gradientSeekBar = root.findViewById(R.id.seekbar_edit_gradient);
        gradientSeekBar.setMax(100);
        // The ratio is shown in hundredths: 0.35 becomes progress 35, and the cast truncates, so
        // 0.357 also shows 35.
        int p = (int) (layer.style.shape.ratio * 100);
        gradientSeekBar.setProgress(p);
        ProgressLabels.updateLabel(gradientSeekBar, statusSize);

        gradientSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
        root.findViewById(R.id.btn_increment).setOnClickListener(new ProgressIncreaseListener2(this));
        root.findViewById(R.id.btn_decrement).setOnClickListener(new ProgressDecreaseListener2(this));
    }

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (layerListener != null) {
                layerListener.onShadowChanged(layer, FillMode.FILL);
            }
        }
    };

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        binding = ColorPanelBinding.inflate(inflater, container);
        LinearLayout root = binding.getLayout();

        if (layer == null || layerListener == null || resources == null) {
            return root;
        }

        colorLayout = root.findViewById(R.id.layout_color);

        colorHint = root.findViewById(R.id.hint_color_fill);
        colorHint.setOnClickListener(colorHintClickListener);

        colorFill = layer.style.shape;

        final android.widget.CheckBox checkFill = root.findViewById(R.id.checkbox_gradient);
        // The box is ticked exactly when the layer has a fill; when it is unticked, the color row
        // is hidden below.
        checkFill.setChecked(colorFill != null);
        checkFill.setText(resources.getText(R.string.color));
        checkFill.setTypeface(FontUtils.getTypeface(getContext(), resources));

        // The listener is attached after setChecked, so setting the initial state does not trigger
        // it.
        checkFill.setOnCheckedChangeListener(new ToggleListener(0,this));

        if (!checkFill.isChecked()) {
            colorLayout.setVisibility(android.view.View.GONE);
        } else {
            GradientSpec gs = (GradientSpec) layer.style.shape.gradient;
            if (gs != null) {
                // When StudioUtils.hasEqualFields is false for the stored gradient, the ratio
                // editor opens at once; otherwise only the hint is set.
                if (!StudioUtils.hasEqualFields(gs)) {
                    setupGradientEditor(root);
                }
                colorHint.setColor(((GradientSpec) layer.style.shape.gradient));
            }
        }

        root.findViewById(R.id.picker_color_fill).setOnClickListener(pickerClickListener);

        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is dropped here, and instance is cleared, so nothing holds the views after they are
     * destroyed.
     */
    @Override
    public final void onDestroyView() {
        // Clearing the hint lets a dialog result that arrives later skip the hint update in
        // colorCallback.
        colorHint = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * The listeners are set once, not in onCreateView, so they are dropped with the fragment
     * rather than its view.
     */
    @Override
    public final void onDestroy() {
        colorHintClickListener = null;
        pickerClickListener = null;
        colorCallback = null;
        super.onDestroy();
    }
}
