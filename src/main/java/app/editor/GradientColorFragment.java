/*
 * Edits the fill of a BitmapSticker. The colour swatch opens a colour dialog, the chosen colour or
 * gradient is stored in layer.fillConfig.shape.gradient, and applyColor rebuilds the sticker's
 * bitmaps and reports the change through the callback. For gradients whose fields are not all
 * equal, setupGradientPanel shows a seek bar whose progress times 11 is stored in shape.type.
 * getInstance keeps one shared fragment until onDestroyView clears it, and bindLayer swaps in
 * another sticker without recreating the view.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import history.ChangeType;
import types.FillMode;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import sticker.BitmapSticker;
import sticker.Layer;
import app.ui.ProgressLabels;

public class GradientColorFragment extends Fragment {

    /**
     * Each of the three outcomes clears pickerOpen, which openPickerListener sets to keep a second
     * dialog from opening while one is showing.
     */
    public ColorDialogs.ColorSelectionListener colorCallback = new ColorDialogs.ColorSelectionListener() {
        @Override
        public void onColorSelected(String colorHex) {
            // A single hex colour is wrapped as a GradientSpec, and the angle row is hidden
            // (visibility 0 is VISIBLE, 8 is GONE).
            layer.fillConfig.shape.gradient = new GradientSpec(colorHex);
            applyColor(GradientColorFragment.this);
            colorView.setColor(colorHex);
            pickerOpen = false;
            if (binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
                binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradient) {
            layer.fillConfig.shape.gradient = gradient;
            applyColor(GradientColorFragment.this);
            colorView.setColor(gradient);
            ColorPanelBinding colorPanelBinding = binding;
            if (colorPanelBinding != null) {
                setupGradientPanel(colorPanelBinding.getLayout());
            }
            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    public static GradientColorFragment instance;
    public Resources resources;
    public BitmapSticker layer;
    public ImageSettingsFragment.EditorCallback callback;
    public ColorPanelBinding binding;
    public TextView sizeText;
    public SeekBar seekBar;
    public RoundRectView colorView;
    /**
     * GradientSeekBarListener applies a progress change not made by the user only while this is
     * true, and resets it to false when it does.
     */
    public boolean updatingProgress;
    public boolean pickerOpen;

    public GradientColorFragment() {
    }


    public GradientColorFragment(Resources resources, ImageSettingsFragment.EditorCallback callback, BitmapSticker stk) {
        this.callback = callback;
        this.layer = stk;
        this.resources = resources;
    }

    /**
     * If an instance exists it is returned unchanged and the arguments are ignored, so a different
     * sticker must go through bindLayer until onDestroyView clears instance.
     */
    public static synchronized GradientColorFragment getInstance(Resources resources, ImageSettingsFragment.EditorCallback callback, BitmapSticker stk) {
        if (instance == null) {
            instance = new GradientColorFragment(resources, callback, stk);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs the view to exist: binding is used without a null check, while colorView is checked.
     */
    public void setColorText(String txt) {
        if (colorView != null) {
            colorView.setColor(txt);
        }
        if (binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
            binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ColorPanelBinding.inflate(inflater, container);
        LinearLayout root = binding.getLayout();
        if (layer == null) {
            return root;
        }
        if (resources == null) {
            return root;
        }
        root.findViewById(R.id.checkbox_gradient).setVisibility(8);
        colorView = root.findViewById(R.id.hint_color_fill);
        colorView.setOnClickListener(openPickerListener);
        // Without a shape only the fill button is wired; the swatch still opens the picker,
        // starting from white.
        if (layer.fillConfig.shape != null) {
            GradientSpec g = ((GradientSpec) layer.fillConfig.shape.gradient);
            if (g != null) {
                // The angle row appears only when hasEqualFields is false for the stored gradient.
                if (!StudioUtils.hasEqualFields(g)) {
                    setupGradientPanel(root);
                }
                colorView.setColor(((GradientSpec) layer.fillConfig.shape.gradient));
            }
            root.findViewById(R.id.picker_color_fill).setOnClickListener(applyFillListener);
            return root;
        }
        root.findViewById(R.id.picker_color_fill).setOnClickListener(applyFillListener);
        return root;
    }

    public View.OnClickListener openPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                if (layer.fillConfig.shape != null) {
                    ColorDialogs.showColorDialog(resources, getActivity(), colorCallback, ((GradientSpec) layer.fillConfig.shape.gradient));
                } else {
                    ColorDialogs.showColorDialog(resources, getActivity(), colorCallback, new GradientSpec("#FFFFFF"));
                }
            }
        }
    };


    /**
     * When the row is already visible, only the seek bar and label are resynced from shape.type;
     * otherwise the row is shown and its views and listeners are bound. Requires
     * layer.fillConfig.shape to be non-null.
     */
    public void setupGradientPanel(LinearLayout root) {
        if (root.findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
            if (!(seekBar == null || sizeText == null)) {
                // This programmatic change arrives with fromUser false, so GradientSeekBarListener
                // ignores it unless updatingProgress is set.
                seekBar.setProgress((int) (layer.fillConfig.shape.type / 11.0f));
                ProgressLabels.updateLabel(seekBar, sizeText);
            }
            return;
        }
        root.findViewById(R.id.layout_edit_gradient).setVisibility(0);
        sizeText = root.findViewById(R.id.status_size);
        seekBar = root.findViewById(R.id.seekbar_edit_gradient);
        // Progress 0 to 32 maps to a stored type of 0 to 352 in steps of 11. The reverse
        // truncates: a type of 200 gives 200 / 11 = 18.18, so progress 18.
        seekBar.setMax(32);
        int angle = (int) (layer.fillConfig.shape.type / 11.0f);
        seekBar.setProgress(angle);
        ProgressLabels.updateLabel(seekBar, sizeText);
        seekBar.setOnSeekBarChangeListener(new GradientSeekBarListener(this));
        root.findViewById(R.id.btn_increment).setOnClickListener(new ProgressIncrementListener3(this));
        root.findViewById(R.id.btn_decrement).setOnClickListener(new ProgressDecreaseListener(this));
    }

    /**
     * Anything that is not a BitmapSticker is ignored. colorView is used without a null check, so
     * the view must exist before a sticker with a gradient is bound.
     */
    public void bindLayer(Layer layer) {
        if (layer instanceof BitmapSticker) {
            this.layer = (BitmapSticker) layer;
            if (this.layer.fillConfig.shape != null) {
                if (((GradientSpec) this.layer.fillConfig.shape.gradient) != null) {
                    colorView.setColor(((GradientSpec) this.layer.fillConfig.shape.gradient));
                    if (binding != null) {
                        // A gradient with unequal fields opens or resyncs the angle row and
                        // returns; an equal one hides the row if it is showing.
                        if (!StudioUtils.hasEqualFields(((GradientSpec) this.layer.fillConfig.shape.gradient))) {
                            setupGradientPanel(binding.getLayout());
                            return;
                        }
                        if (binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
                            binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both colour strings go through Color.parseColor, which throws IllegalArgumentException on an
     * unparsable string, and shape must be non-null.
     */
    public static void applyColor(GradientColorFragment frag) {
        if (frag.callback != null && frag.layer != null) {
            BitmapSticker sticker = frag.layer;

            // Each alpha is 0 to 255, so a start colour with alpha 128 alone is enough to make the
            // copy below.
            int startAlpha = Color.alpha(Color.parseColor(((GradientSpec) frag.layer.fillConfig.shape.gradient).getStartColor()));
            int endAlpha = Color.alpha(Color.parseColor(((GradientSpec) frag.layer.fillConfig.shape.gradient).getEndColor()));
            // Translucent colours are drawn on a mutable copy of the source bitmap.
            if (startAlpha < 255 || endAlpha < 255) {
                frag.layer.maskBitmap = frag.layer.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            frag.layer.rebuildBitmaps();
            // A non-null maskBitmap replaces sourceBitmap after the rebuild, so the copy becomes
            // the source for later calls; a maskBitmap still set when both colours are opaque is
            // swapped in the same way.
            if (frag.layer.maskBitmap != null) {
                frag.layer.sourceBitmap = frag.layer.maskBitmap;
            }

            frag.callback.refreshItem(sticker, ChangeType.LAYER);
        }
    }

    public View.OnClickListener applyFillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the layer to the callback with FillMode.FILL; nothing happens without a
            // callback.
            if (callback != null) {
                ImageSettingsFragment.EditorCallback editorCallback = callback;
                editorCallback.applyEffect(layer, FillMode.FILL);
            }
        }
    };


    @Override
    public void onDestroyView() {
        colorView = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        // Clearing instance lets the next getInstance build a fresh fragment with new arguments.
        instance = null;
        super.onDestroyView();
    }

    /**
     * The listeners are set once, not in onCreateView, so they are dropped with the fragment
     * rather than its view.
     */
    @Override
    public void onDestroy() {
        openPickerListener = null;
        applyFillListener = null;
        colorCallback = null;
        super.onDestroy();
    }
}
