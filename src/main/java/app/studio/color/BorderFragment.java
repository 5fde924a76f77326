/*
 * Edits the inner border of a shared PointerState through a color swatch, an inner-width bar, an
 * optional gradient bar and an opacity bar, and asks the listener to refresh after every change.
 * onCreateView first fills in defaults when the style reports no movement, then binds the views
 * and registers the handlers. Every handler writes into the same style object and then casts
 * colorListener to RefreshCallback to call refreshAfterUndo. onDestroyView clears the listener and
 * handlers, so any callback that arrives later returns early.
 */
package app.studio.color;

import zendenex.asaloun.quranvideoeditinh.RefreshCallback;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.BorderBinding;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.drawing.CheckerboardDrawable;
import app.editor.LayerItemContract;
import app.model.effect.PointerState;
import types.FillMode;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

import app.ui.ProgressLabels;

public class BorderFragment extends Fragment {

    public RoundRectView innerColorView;
    public TextView gradientStatus, innerStatus, opacityStatus;

    public SeekBar gradientSeekBar, innerSeekBar, opacitySeekBar;

    /**
     * Shared style that every handler writes: pressure holds the inner bar as a 0..1 fraction,
     * dragX the gradient bar, alpha the opacity as 0..255, and mode the packed ARGB color.
     */
    public PointerState style;

    /**
     * Picks which seek callback applies a change: while false, inner, gradient and opacity update
     * on every progress change; while true, inner and opacity update only when the drag ends.
     */
    public boolean tracking;
    public LayerItemContract colorListener;
    /**
     * Stops a second color dialog from opening while one is showing; it is reset by both picker
     * callbacks.
     */
    public boolean pickerOpen;

    public BorderBinding binding;

    public Resources resources;

    public BorderFragment() {
    }

    /**
     * The listener must also implement RefreshCallback, because every handler casts
     * to it without checking.
     */
    public BorderFragment(Resources resources, LayerItemContract layerItemContract,
                          PointerState pointerState) {
        // tracking starts false, so bar movements are applied live.
        style = pointerState;
        tracking = false;
        colorListener = layerItemContract;
        this.resources = resources;
    }


    public SeekBar.OnSeekBarChangeListener innerSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (colorListener == null) {

                return;
            }
            if (tracking) {
                // With tracking true, the value is written once, when the drag ends, rather than
                // on each step.
                style.pressure = seekBar.getProgress() / 100f;
                innerStatus.setText(String.valueOf(seekBar.getProgress()));
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean tape) {
            if (colorListener == null) {

                return;
            }
            if (!tracking) {
                style.pressure = progress / 100f;
                innerStatus.setText(String.valueOf(progress));
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener gradientSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (colorListener == null) {
                // the controller has been released
                return;
            }
            if (!tracking) {
                // This path runs only while tracking is false, so it repeats the value
                // onProgressChanged has already written and then refreshes the label through
                // ProgressLabels.
                style.dragX = seekBar.getProgress() / 100f;
                ProgressLabels.updateLabel(seekBar, gradientStatus);
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar,
                                      int i,
                                      boolean flag) {
            if (colorListener == null) {
                return;
            }
            if (!tracking) {
                // For example, progress 85 gives dragX 0.85, which matches the default set in
                // onCreateView.
                style.dragX = i / 100f;
                gradientStatus.setText(String.valueOf(i));
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener opacitySeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (colorListener == null || style == null) {
                return;
            }
            if (tracking) {
                // Percent becomes alpha, e.g. 50 → 50/100·255 = 127.5 → 128; withAlpha then puts
                // the same alpha into mode, so alpha and the stored color stay in step.
                int i = Math.round(seekBar.getProgress() / 100f * 0xFF);
                style.alpha = i;
                style.mode = StudioUtils.withAlpha(style.mode, i);

                int progress = seekBar.getProgress();
                opacityStatus.setText(String.valueOf(progress));
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekbar, int value, boolean tap) {
            if (colorListener == null || style == null) {
                return;
            }
            if (!tracking) {
                // percent (0..100) to alpha (0..255)
                int i = Math.round(seekbar.getProgress() / 100f * 0xFF);
                style.alpha = i;
                style.mode = StudioUtils.withAlpha(style.mode, i);
                int progress = seekbar.getProgress();
                opacityStatus.setText(String.valueOf(progress));
                ((RefreshCallback) colorListener).refreshAfterUndo();
            }
        }

    };

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!pickerOpen) {
                pickerOpen = true;
                // Passes the style's current color through StudioUtils.toArgbHex; pickerOpen
                // blocks repeat taps until a callback clears it.
                ColorDialogs.showSimpleColorDialog(resources, getActivity(), pickerCallback, StudioUtils.toArgbHex(style.mode), true);
            }
        }
    };

    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String s) {
            if (colorListener == null) {

                return;
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            style.mode = Color.parseColor(s);
            // Keeps a chosen opacity: a non-opaque alpha is put back into the new color, while 255
            // leaves the parsed color as it is.
            if (style.alpha != 255) {
                style.mode = StudioUtils.withAlpha(style.mode, style.alpha);
            }
            ((RefreshCallback) colorListener).refreshAfterUndo();

            if (innerColorView instanceof RoundRectView) {
                ((RoundRectView) innerColorView).setColor(Color.parseColor(s));
            } else if (s.equals("#00FFFFFF")) {
                // fully transparent: show a checkerboard instead of a plain color
                CheckerboardDrawable.Options options = new CheckerboardDrawable.Options();
                options.size = 10;
                innerColorView.setBackground(new CheckerboardDrawable(options));
            } else {
                innerColorView.setBackgroundColor(Color.parseColor(s));
            }
            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Applies a color from elsewhere, keeping the current opacity; e.g. with alpha 128, opaque red
     * is stored with alpha 128. It does nothing before a style is set.
     */
    public final void applyColor(int color) {

        if(style == null)
            return;

        int alpha = style.alpha;

        if (alpha != 255) {
            color = StudioUtils.withAlpha(color, alpha);
        }
        style.mode = color;
        ((RefreshCallback) colorListener).refreshAfterUndo();
        innerColorView.setColor(color);
    }

    /**
     * Pushes the style back into the inner bar, its label and the swatch. Because
     * innerSeekListener is registered first, a changed progress fires onProgressChanged, which
     * writes pressure back as progress/100 and refreshes.
     */
    public final void syncInnerSeekBar() {
        // The cast truncates: pressure 0.7 → 70.
        innerSeekBar.setProgress((int) (style.pressure * 100f));
        ProgressLabels.updateLabel(innerSeekBar, innerStatus);
        innerColorView.setColor(style.mode);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        binding = BorderBinding.inflateBorder(inflater, viewGroup);


        // The no-argument constructor leaves resources and style null, so the layout is returned
        // with no handlers bound.
        if (resources == null || style == null)
            return binding.root;

        TextView opacityLabel = binding.root.findViewById(R.id.tv_opacity);
        opacityLabel.setText(resources.getString(R.string.opacity));
        innerColorView = binding.root.findViewById(R.id.hint_color_inner);

        // defaults for a style that has not been set up yet
        if (!style.hasMovement()) {
            style.pressure = 0.7f;
            style.dragX = 0.85f;
            style.mode = Color.BLACK;
            style.pressed = true;
            style.active = true;
            style.action = 5;
        }


        // Gradient views are looked up only for an active style; otherwise gradientStatus and
        // gradientSeekBar stay null.
        if (style.active) {
            gradientStatus = binding.root.findViewById(R.id.status_gradient);
            gradientSeekBar = binding.root.findViewById(R.id.seekbar_gradient);
            gradientSeekBar.setMax(100);
            // Set before the listener is attached, so this initial value does not trigger a write
            // or a refresh.
            gradientSeekBar.setProgress((int) (style.dragX * 100f));
            ProgressLabels.updateLabel(gradientSeekBar, gradientStatus);
            gradientSeekBar.setOnSeekBarChangeListener(gradientSeekListener);
        }

        innerStatus = binding.root.findViewById(R.id.status_seekbar_inner);
        innerSeekBar = binding.root.findViewById(R.id.seekbar_inner);
        innerSeekBar.setMax(100);
        innerSeekBar.setOnSeekBarChangeListener(innerSeekListener);

        opacitySeekBar = binding.root.findViewById(R.id.seekbar_opacity);
        opacityStatus = binding.root.findViewById(R.id.status_opacity);

        // findViewById returns null when the id is missing from the inflated tree, so the opacity
        // bar and its label are optional.
        if (opacitySeekBar != null) {
            opacitySeekBar.setMax(100);
            // The inverse of the handler mapping: alpha 128 → 50.2 → 50, and 50 maps back to 128,
            // so the round trip keeps the value.
            int i = Math.round(style.alpha / 255f * 100);
            opacitySeekBar.setProgress(i);

            if (opacityStatus != null) {
                int progress = opacitySeekBar.getProgress();
                opacityStatus.setText(String.valueOf(progress));
            }

            opacitySeekBar.setOnSeekBarChangeListener(opacitySeekListener);
        }

        binding.root.findViewById(R.id.hint_color_inner).setOnClickListener(pickerClickListener);

        // hasMovement is asked again after the first defaults; if it still reports false, this
        // branch overwrites pressure with 0.02 and mode with black.
        if (style.hasMovement()) {

            float f = style.dragY;

            syncInnerSeekBar();
        } else if (!style.hasMovement()) {

            style.dragY = 0.04f;
            style.index = -1;
            style.pressure = 0.02f;
            style.mode = Color.BLACK;
            style.action = 1;
            syncInnerSeekBar();
        }

        (binding.root.findViewById(R.id.picker_color_inner)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The null check makes clicks after onDestroyView do nothing.
                if (colorListener != null) {
                    ((RefreshCallback) colorListener).
                            pickColor(FillMode.INNER_BORDER);
                }
            }
        });


        return binding.root;
    }

    @Override
    public final void onDestroyView() {
        // After these fields are cleared, every handler still attached sees a null colorListener
        // and returns before touching the style.
        pickerCallback = null;
        innerSeekBar = null;
        gradientSeekBar = null;
        innerSeekListener = null;
        opacitySeekListener = null;
        gradientSeekListener = null;
        pickerClickListener = null;
        instance = null;
        colorListener = null;

        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    /**
     * Cleared in onDestroyView, so the static reference does not outlive the view.
     */
    public static BorderFragment instance;
}
