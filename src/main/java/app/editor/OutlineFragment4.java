/*
 * Panel that switches a text layer's outline (stroke) on or off and edits its width and color, for
 * a TextBitmapRenderer or a TextSticker layer. The stroke is a ShadowModel reached through the
 * layer's LayerConfig transform or its ShapeLayer textStyle. outlineStyle keeps the last model, so
 * switching the outline off and on restores it. The check box drives applyOutlineState, the seek
 * bar stores width as blur in thousandths, and the color hint opens a dialog whose result
 * colorCallback writes back. Each stroke write invalidates the layer's cached bitmap before it is
 * reported to editorCallback.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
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
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.drawing.TextStyle;
import history.ChangeType;
import types.FillMode;
import app.fonts.FontUtils;
import app.model.effect.GradientSpec;
import app.model.effect.ShadowModel;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

public class OutlineFragment4 extends Fragment {

    /**
     * Returned by newInstance while set; onDestroyView resets it.
     */
    public static OutlineFragment4 instance = null;
    public TextEditFragment3.TextEditListener editorCallback;
    /**
     * Set by instanceof checks on the layer. Handlers act on whichever of the two element fields
     * is non-null, and the stroke edits skip a layer that matches neither.
     */
    public TextBitmapRenderer textElement;
    /**
     * Last stroke model read or created. It is not cleared when the outline is switched off, so
     * switching it back on restores the same width and color.
     */
    public ShadowModel outlineStyle;
    public TextSticker shapeElement;
    public GradientBinding binding;
    public Resources resources;
    /**
     * True while a color dialog is open, so a second tap on the hint does not open another;
     * colorCallback clears it.
     */
    public boolean pickingColor;
    public SeekBar sizeSeekBar;
    public CheckBox gradientCheckBox;
    public RoundRectView colorHint;
    /**
     * Listeners are created with the fragment rather than the view, and onDestroy nulls them.
     */
    public OutlineColorListener colorCallback = new OutlineColorListener();
    public OutlinePickerClickListener pickerClickListener = new OutlinePickerClickListener();
    public OutlineResetClickListener resetClickListener = new OutlineResetClickListener();
    public OutlineToggleListener toggleListener = new OutlineToggleListener();
    public OutlineWidthListener widthListener = new OutlineWidthListener();

    public OutlineFragment4(){}

    public OutlineFragment4(Resources resources, TextEditFragment3.TextEditListener editorCallback, Layer layer) {
        this.editorCallback = editorCallback;

        if (layer instanceof TextBitmapRenderer) {
            this.textElement = (TextBitmapRenderer) layer;
        }
        if (layer instanceof TextSticker) {
            this.shapeElement = (TextSticker) layer;
        }
        this.resources = resources;
    }

    /**
     * A live panel is returned unchanged, ignoring the new layer; bindElement retargets it.
     */
    public static synchronized OutlineFragment4 newInstance(Resources resources, TextEditFragment3.TextEditListener editorCallback, Layer layer) {
        if (instance == null) {
            instance = new OutlineFragment4(resources,editorCallback,layer);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing before the view is inflated, since the seek bar and check box are only found in
     * onCreateView.
     */
    public final void bindElement(Layer layer) {
        if (binding == null) {
            return;
        }
        // Both references are reset first, so a layer of the other kind does not leave the
        // previous element bound.
        shapeElement = null;
        textElement = null;
        if (layer instanceof TextBitmapRenderer) {
            textElement = (TextBitmapRenderer) layer;
        }
        if (layer instanceof TextSticker) {
            shapeElement = (TextSticker) layer;
        }
        if (textElement != null) {
            outlineStyle = ((LayerConfig) textElement.layer).transform.stroke;
        }
        if (shapeElement != null) {
            outlineStyle = ((ShapeLayer) shapeElement.layer).textStyle.stroke;
        }
        // A layer without a stroke leaves outlineStyle null, which shows as unchecked.
        boolean checked = outlineStyle != null;
        if (checked) {
            // Blur is stored in thousandths: 0.005 becomes progress 5, and the int cast truncates
            // 0.0125 to 12.
            int progress = (int) (outlineStyle.blur * 1000.0f);
            sizeSeekBar.setProgress(progress);
        } else {
            sizeSeekBar.setProgress(0);
        }
        // The listener is detached around setChecked. Otherwise the programmatic change would call
        // applyOutlineState with shouldNotify true, which would remove or create the stroke and
        // report an edit the user did not make.
        gradientCheckBox.setOnCheckedChangeListener(null);
        gradientCheckBox.setChecked(checked);
        gradientCheckBox.setOnCheckedChangeListener(toggleListener);
        // With shouldNotify false, this only shows or hides the color and width rows. When
        // checked, it also fills in a missing stroke without reporting it.
        applyOutlineState(binding.getLayout(), false, checked);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GradientBinding.inflate(inflater, container);
        LinearLayout root = binding.getLayout();
        // With no resources (no-argument constructor), the inflated layout is returned with
        // nothing bound.
        if (resources == null) {
            return root;
        }
        colorHint = root.findViewById(R.id.hint_color_outline);
        if (textElement != null) {
            outlineStyle = ((LayerConfig) textElement.layer).transform.stroke;
        }
        if (shapeElement != null) {
            outlineStyle = ((ShapeLayer) shapeElement.layer).textStyle.stroke;
        }
        sizeSeekBar = root.findViewById(R.id.size_outline);
        gradientCheckBox = root.findViewById(R.id.checkbox_gradient);
        boolean checked = outlineStyle != null;
        // The checked state is set before the toggle listener is attached, for the same reason as
        // in bindElement.
        gradientCheckBox.setChecked(checked);
        gradientCheckBox.setText(resources.getString(R.string.outline));
        gradientCheckBox.setTypeface(FontUtils.getTypeface(getContext(), resources));
        applyOutlineState(root, false, checked);
        gradientCheckBox.setOnCheckedChangeListener(toggleListener);

        if (outlineStyle != null) {
            int progress = (int) (outlineStyle.blur * 1000.0f);
            sizeSeekBar.setProgress(progress);
            showWidthStatus(root, progress);
        }
        // With a maximum of 13 the bar covers blur from 0.000 to 0.013, one thousandth per step.
        sizeSeekBar.setMax(13);
        sizeSeekBar.setOnSeekBarChangeListener(widthListener);
        colorHint.setOnClickListener(pickerClickListener);
        // A click forwards the current layer to editorCallback.onShadowChanged with
        // FillMode.OUTLINE.
        View resetButton = root.findViewById(R.id.picker_color_outline);
        resetButton.setOnClickListener(resetClickListener);
        return root;
    }

    /**
     * View teardown releases the views and the shared instance.
     */
    @Override
    public final void onDestroyView() {
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * Releases the layer, callback and every listener with the fragment, not the view, so a
     * recreated view can reuse them.
     */
    @Override
    public final void onDestroy() {
        editorCallback = null;
        textElement = null;
        shapeElement = null;
        pickerClickListener = null;
        toggleListener = null;
        widthListener = null;
        resetClickListener = null;
        colorCallback = null;
        super.onDestroy();
    }

    /**
     * When isActive, shows the outline rows and makes sure the layer has a stroke. Otherwise it
     * hides the rows and removes the stroke only when shouldNotify is true. The check box passes
     * true; view setup and bindElement pass false.
     */
    public final void applyOutlineState(LinearLayout root, boolean shouldNotify, boolean isActive) {
        ChangeType changeTypeColor = ChangeType.COLOR_OUTLINE_TEXT;
        if (isActive) {
            // The values 0 and 8 equal View.VISIBLE and View.GONE.
            android.support.v4.media.ExtractedHelpers.setVisibilities(root, R.id.layout_color_bg_outline_text, 0, R.id.layout_width_bg_outline_text, 0);
            String defaultColor;
            String startColor;
            if (textElement != null) {
                TextStyle style = ((LayerConfig) textElement.layer).transform;
                // A default stroke is made only when neither the layer nor outlineStyle has one,
                // so a model kept from an earlier switch-off is reused. The red channel of the
                // fill's start color picks the outline color: #FFFFFF has red 255 > 189, giving
                // #2e2e2e; #000000 has red 0, giving #FFFFFF.
                if (style.stroke == null && outlineStyle == null) {
                    int currentColor = Color.parseColor(style.color.getStartColor());
                    int red = (currentColor >> 16) & 0xff;
                    defaultColor = red > 189 ? "#2e2e2e" : "#FFFFFF";

                    // Width 0.001 maps to progress 1 on the width bar.
                    outlineStyle = new ShadowModel(0.001f, defaultColor);
                    int checkedProgrss = (int) (outlineStyle.blur * 1000);
                    sizeSeekBar.setProgress(checkedProgrss);
                    showWidthStatus(binding.getLayout(), checkedProgrss);
                }
                ((LayerConfig) textElement.layer).transform.stroke = outlineStyle;
                if (shouldNotify && editorCallback != null) {
                    textElement.invalidateBitmap();
                    editorCallback.onActionChanged(textElement, changeTypeColor);
                }
                colorHint.setColor(((LayerConfig) textElement.layer).transform.stroke.color.getStartColor());
            }
            if (shapeElement != null) {
                TextStyle style = ((ShapeLayer) shapeElement.layer).textStyle;
                // Same default rule as the text branch, but this branch leaves the width bar where
                // it is.
                if (style.stroke == null && outlineStyle == null) {
                    int currentColor = Color.parseColor(style.color.getStartColor());
                    int red = (currentColor >> 16) & 0xff;
                    startColor = red > 189 ? "#2e2e2e" : "#FFFFFF";
                    outlineStyle = new ShadowModel(0.001f, startColor);
                }
                ((ShapeLayer) shapeElement.layer).textStyle.stroke = outlineStyle;
                if (shouldNotify && editorCallback != null) {
                    shapeElement.clearBitmap();
                    editorCallback.onActionChanged(shapeElement, changeTypeColor);
                }
                colorHint.setColor(((ShapeLayer) shapeElement.layer).textStyle.stroke.color.getStartColor());
            }
        } else {
            // The stroke is only cleared when notifying, so the initial hide from onCreateView or bindElement
            // keeps the model as it is.
            if (shouldNotify && editorCallback != null) {
                // The bitmap is invalidated after the stroke is removed, so the next draw renders
                // without an outline.
                if (textElement != null) {
                    ((LayerConfig) textElement.layer).transform.stroke = null;
                    textElement.invalidateBitmap();
                    editorCallback.onActionChanged(textElement, changeTypeColor);
                }
                if (shapeElement != null) {
                    ((ShapeLayer) shapeElement.layer).textStyle.stroke = null;
                    shapeElement.clearBitmap();
                    editorCallback.onActionChanged(shapeElement, changeTypeColor);
                }
            }
            android.support.v4.media.ExtractedHelpers.setVisibilities(root, R.id.layout_color_bg_outline_text, 8, R.id.layout_width_bg_outline_text, 8);
        }
    }

    /**
     * The status view is looked up on each call, so root must be this panel's own layout.
     */
    public final void showWidthStatus(LinearLayout root, int value) {
        TextView statusView = root.findViewById(R.id.status_size_outline);
        statusView.setText(String.valueOf(value));
    }

    /**
     * Dialog result handler. Both color paths need the layer to have a stroke already, which
     * applyOutlineState provides while the outline is on.
     */
    private final class OutlineColorListener implements ColorDialogs.ColorSelectionListener {
        @Override
        public void onColorSelected(String color) {
            ChangeType changeType = ChangeType.COLOR_OUTLINE_TEXT;
            if (editorCallback == null) {
                return;
            }
            if (textElement != null) {
                ((LayerConfig) textElement.layer).transform.stroke.color = new GradientSpec(color, color);
                textElement.invalidateBitmap();
                editorCallback.onActionChanged(textElement, changeType);
                colorHint.setColor(color);
                pickingColor = false;
            }
            if (shapeElement != null) {
                ((ShapeLayer) shapeElement.layer).textStyle.stroke.color = new GradientSpec(color, color);
                shapeElement.clearBitmap();
                editorCallback.onActionChanged(shapeElement, changeType);
                colorHint.setColor(color);
                pickingColor = false;
            }
        }

        @Override
        public void onGradientSelected(GradientSpec spec) {
            ChangeType changeType = ChangeType.COLOR_OUTLINE_TEXT;
            if (editorCallback == null) {
                return;
            }
            if (textElement != null) {
                ((LayerConfig) textElement.layer).transform.stroke.color = spec;
                textElement.invalidateBitmap();
                editorCallback.onActionChanged(textElement, changeType);
                // Here setColor receives the GradientSpec itself rather than a string.
                colorHint.setColor(spec);
                pickingColor = false;
            }
            if (shapeElement != null) {
                ((ShapeLayer) shapeElement.layer).textStyle.stroke.color = spec;
                shapeElement.clearBitmap();
                editorCallback.onActionChanged(shapeElement, changeType);
                colorHint.setColor(spec);
                pickingColor = false;
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only re-enables the picker; the stroke stays as it was.
            pickingColor = false;
        }
    }

    private final class OutlineResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FillMode fillMode = FillMode.OUTLINE;
            if (editorCallback == null) {
                return;
            }
            if (textElement != null) {
                // What OUTLINE mode means is left to the host; this panel does not change the
                // stroke here.
                editorCallback.onShadowChanged(textElement, fillMode);
            }
            if (shapeElement != null) {
                editorCallback.onShadowChanged(shapeElement, fillMode);
            }
        }
    }

    private final class OutlineToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only user changes reach this listener, because the programmatic setChecked calls
            // either run before it is attached or detach it first.
            applyOutlineState(binding.getLayout(), true, isChecked);
        }
    }

    private final class OutlinePickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a dialog from an earlier tap is still open.
            if (pickingColor) {
                return;
            }
            pickingColor = true;
            if (textElement != null) {
                // The dialog starts from the stroke's current color, so the stroke must exist.
                ColorDialogs.showColorDialog(
                    resources,
                        getActivity(),
                    colorCallback,
                    ((LayerConfig) textElement.layer).transform.stroke.color
                );
            }
            if (shapeElement != null) {
                ColorDialogs.showColorDialog(
                    resources,
                    getActivity(),
                    colorCallback,
                    ((ShapeLayer) shapeElement.layer).textStyle.stroke.color
                );
            }
        }
    }

    private final class OutlineWidthListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser filters out the setProgress calls made by onCreateView, bindElement and
            // applyOutlineState, so only drags and taps write the width.
            if (!fromUser || editorCallback == null) {
                return;
            }
            showWidthStatus(binding.getLayout(), progress);
            if (textElement != null) {
                ((LayerConfig) textElement.layer).transform.stroke.blur = (float) progress / 1000.0f;
                textElement.invalidateBitmap();
                editorCallback.onActionChanged(textElement, ChangeType.COLOR_OUTLINE_TEXT);
            }
            if (shapeElement != null) {
                ((ShapeLayer) shapeElement.layer).textStyle.stroke.blur = (float) progress / 1000.0f;
                shapeElement.clearBitmap();
                editorCallback.onActionChanged(shapeElement, null);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // no-op
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // no-op
        }
    }
}
