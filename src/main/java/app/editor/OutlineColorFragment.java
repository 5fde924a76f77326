/*
 * Panel that edits the outline of a ShapeLayer: the OutlineModel at layer.style.style, with its
 * color and width. A checkbox attaches or detaches the outline, a seekbar sets its width in
 * thousandths, and tapping the color hint opens a color dialog. Each change is written into the
 * layer and reported through layerListener with ChangeType.COLOR_OUTLINE_IMG. The outline field
 * holds the model found when the view was built, or the default made on ticking. setOutlineVisible
 * uses it to decide whether unticking must detach anything.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.GradientBinding;
import app.colorpick.ColorDialogs;
import app.model.effect.GradientSpec;
import app.model.effect.OutlineModel;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import app.fonts.FontUtils;
import history.ChangeType;
import types.FillMode;
import sticker.ShapeLayer;

public class OutlineColorFragment extends Fragment {

    public GeometryEditFragment.EditListener layerListener;
    public android.content.res.Resources resources;
    public ShapeLayer layer;
    /**
     * Cached outline model. Unticking sets layer.style.style to null but leaves this field as it
     * was.
     */
    public OutlineModel outline;
    public SeekBar outlineSeekBar;
    public RoundRectView outlineColorHint;
    public GradientBinding binding;
    public CheckBox checkBox;
    /**
     * Set by a hint tap and cleared by a dialog callback; while true, taps are ignored.
     */
    public boolean colorPickerOpen;

    public static OutlineColorFragment instance;

    public OutlineColorFragment() {
    }

    public OutlineColorFragment(
            android.content.res.Resources r,
            GeometryEditFragment.EditListener callback,
            ShapeLayer layer) {
        layerListener = callback;
        resources = r;

        // instanceof is false only for null here, so a null argument leaves layer null and
        // onCreateView returns the empty panel.
        if (layer instanceof ShapeLayer)
            this.layer = layer;
    }

    /**
     * Results are applied only while layerListener is set. onDestroy() nulls it, so a late dialog result
     * is ignored and colorPickerOpen stays true.
     */
    public ColorDialogs.ColorSelectionListener colorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String color) {
            if (layerListener != null) {
                if (layer != null) {
                    // A solid color is stored as a two-stop gradient with the same color at both
                    // ends.
                    layer.style.style.color = new GradientSpec(color, color);
                    notifyLayerChanged();
                }
                outlineColorHint.setColor(color);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (layerListener != null) {
                if (layer != null) {
                    layer.style.style.color = gradientSpec;
                    notifyLayerChanged();
                }
                outlineColorHint.setColor(gradientSpec);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            colorPickerOpen = false;
        }
    };

    public final void notifyLayerChanged() {
        if (layerListener != null) {
            layerListener.onAnimationChanged(layer, ChangeType.COLOR_OUTLINE_IMG);
        }
    }

    /**
     * Refreshes only the hint; the layer and listener are untouched.
     */
    public final void applyColor(String color) {
        if (outlineColorHint != null) {
            outlineColorHint.setColor(color);
        }
    }

    public View.OnClickListener colorHintClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (colorPickerOpen) {
                return;
            }

            colorPickerOpen = true;
            if (layer != null) {
                android.content.res.Resources r = getResources();
                ColorDialogs.showColorDialog(
                        r,
                        getActivity(),
                        colorCallback,
                        layer.style.style.color);
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setOutlineVisible(binding.getLayout(), isChecked, true);
        }
    };

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is in thousandths: with the bar's max of 100, widths run from 0 to 0.1, and
            // progress 25 gives 0.025.
            float value = (seekBar.getProgress() * 1.0f) / 1000;

            if (layerListener != null) {
                try {
                    if (layer != null) {
                        // An unchanged width returns early, so a setProgress that reproduces the
                        // current width reports nothing.
                        if (layer.style.style != null && layer.style.style.width == value) {
                            return;
                        }
                        android.view.View v =  binding.getLayout();
                        int p = seekBar.getProgress();
                        TextView statusSize =v.findViewById(R.id.status_size_outline);
                        statusSize.setText(String.valueOf(p));
                        // With no outline attached this write throws and the catch drops it. The
                        // label has already changed, but the layer is left as it was.
                        layer.style.style.width = value;

                        notifyLayerChanged();
                    }
                } catch (Exception e) {
                    // Ignore exceptions
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (layerListener != null) {
                layerListener.onEditFinished();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (layerListener != null) {
                layerListener.onMoveStarted();
            }
        }
    };

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (layerListener != null && layer != null) {
                layerListener.onShadowChanged(layer, FillMode.OUTLINE);
            }
        }
    };

    /**
     * Shows or hides the two outline rows and, depending on shouldUpdate, changes the layer.
     * Ticking with shouldUpdate true attaches a model, using width 0.001 and white when none is
     * attached, then moves the bar and hint to it and reports the change. With shouldUpdate false,
     * as in onCreateView, only the hint is set from an existing outline.
     */
    public final void setOutlineVisible(LinearLayout root, boolean isVisible, boolean shouldUpdate) {
        if (isVisible) {
            android.support.v4.media.ExtractedHelpers.setVisibilities(root, R.id.layout_color_bg_outline_text, android.view.View.VISIBLE,
                    R.id.layout_width_bg_outline_text, android.view.View.VISIBLE);

            if (layer != null) {
                if (shouldUpdate) {
                    if (layer.style.style == null) {
                        // This sets the field that is attached to the layer on the next line. If
                        // layer.style.style is already set, the cached field is attached
                        // instead.
                        outline = new OutlineModel(0.001f, "#ffffff");
                    }
                    layer.style.style = outline;
                    // The default width of 0.001 shows as progress 1.
                    updateSeekBar();
                    notifyLayerChanged();
                    outlineColorHint.setColor(layer.style.style.color.getStartColor());
                } else {
                    if (layer.style.style != null) {
                        outlineColorHint.setColor(layer.style.style.color.getStartColor());
                    }
                }
            }
        } else {
            // Hiding detaches only when a model is cached; with none, the layer already had no
            // outline. This also runs with shouldUpdate false, so building the view for an outline
            // of width 0 leaves the box unticked and detaches that outline.
            if (outline != null) {
                if (layerListener != null && layer != null) {
                    layer.style.style = null;
                    layerListener.onAnimationChanged(layer, ChangeType.COLOR_OUTLINE_IMG);
                }
            }

            android.support.v4.media.ExtractedHelpers.setVisibilities(root, R.id.layout_color_bg_outline_text, android.view.View.GONE,
                    R.id.layout_width_bg_outline_text, android.view.View.GONE);
        }
    }

    public final void updateSeekBar() {
        if (layer.style.style != null) {
            // Width is scaled back to thousandths with truncation: 0.025 gives 25. A width above
            // 0.1 is clamped by the bar at 100 while the label still shows the full number, so
            // 0.25 shows 250.
            int p = (int) (layer.style.style.width * 1000);
            outlineSeekBar.setProgress(p);
            TextView statusSize = binding.getLayout().findViewById(R.id.status_size_outline);
            statusSize.setText(String.valueOf(p));
        }
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        binding = GradientBinding.inflate(inflater, container);
        LinearLayout root = binding.getLayout();

        if (layer == null || resources == null) {
            return root;
        }

        outlineColorHint = root.findViewById(R.id.hint_color_outline);
        outlineColorHint.setOnClickListener(colorHintClickListener);

        outline = layer.style.style;

        outlineSeekBar = root.findViewById(R.id.size_outline);

        checkBox = root.findViewById(R.id.checkbox_gradient);
        // Ticked only for an outline with positive width; a zero-width outline counts as off.
        checkBox.setChecked(outline != null && outline.width > 0);
        // Runs before the listener is attached, so the initial setChecked does not reach
        // checkedListener and no fresh model is made.
        setOutlineVisible(root, checkBox.isChecked(), false);

        checkBox.setOnCheckedChangeListener(checkedListener);

        checkBox.setText(resources.getString(R.string.stroke));
        checkBox.setTypeface(FontUtils.getTypeface(getContext(), resources));

        // The max is set before updateSeekBar so the stored width lands on the 0–100 scale.
        outlineSeekBar.setMax(100);
        if (outline != null) {
            updateSeekBar();
        }
        outlineSeekBar.setOnSeekBarChangeListener(seekListener);

        root.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);

        return root;
    }

    /**
     * The instance and views are released with the view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        instance = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }

    /**
     * Listener, layer and handlers are nulled with the fragment, not the view, so a recreated view
     * can reuse them; later callbacks then hit the null checks.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        layerListener = null;
        this.layer = null;
        checkedListener = null;
        seekListener = null;
        colorHintClickListener = null;
        colorCallback = null;
        pickerClickListener = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
