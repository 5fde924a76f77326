/*
 * Runs the spacing panel of a text layer as one shared instance: getInstance creates it once, and
 * onCreateView wires two sliders to the layer's LayerConfig, limit for letters and lineSpacing for
 * lines. Each slider change writes the model, re-renders the layer around its previous centre and
 * tells the callback. bindItem points the built panel at another layer. onDestroyView clears the
 * static instance and the binding, and onDestroy drops the callback, after which applySpacing does
 * nothing.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.BackgroundBinding;
import app.drawing.LayerConfig;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Spacing panel of a text layer: letter spacing (the model's limit, in tenths of a space after
 * each letter) and line spacing (lineSpacing, in tenths of a line). The text keeps its centre as
 * it grows or shrinks.
 */
public class SkewFragment2 extends Fragment {
    /**
     * These are the slider maxima; SeekBar clamps any progress set outside 0 to its max, including
     * steps from the buttons.
     */
    public static final int MAX_LETTER_SPACING = 50;
    public static final int MAX_LINE_SPACING = 30;

    public static SkewFragment2 instance;
    public BackgroundBinding binding;
    /**
     * Set only when the given layer is a TextBitmapRenderer; any other layer leaves it null, and
     * onCreateView then wires no controls.
     */
    public TextBitmapRenderer textLayer;
    public Callback callback;
    public Resources resources;
    public SeekBar letterSeekBar;
    public SeekBar lineSeekBar;

    public interface Callback {
        void onSpacingChanged();
    }

    public SkewFragment2() {
    }

    public SkewFragment2(Resources resources, Callback callback, Layer layer) {
        this.resources = resources;
        this.callback = callback;
        if (layer instanceof TextBitmapRenderer) {
            this.textLayer = (TextBitmapRenderer) layer;
        }
    }

    /**
     * Only the first call's arguments are used until onDestroyView clears the instance.
     */
    public static synchronized SkewFragment2 getInstance(Resources resources, Callback callback, Layer layer) {
        // The method is synchronized so two callers cannot both see null and create two panels.
        if (instance == null) {
            instance = new SkewFragment2(resources, callback, layer);
        }
        return instance;
    }

    /** Points the panel at another text layer and shows its spacing. */
    public final void bindItem(TextBitmapRenderer layer) {
        // Before onCreateView has run, binding is null and the seek bars do not exist yet, so the
        // call is ignored.
        if (binding == null || layer == null) {
            return;
        }
        textLayer = layer;
        // This fires the slider listener; a value within 0 to 50 already equals the model, so
        // nothing re-renders, but one above 50 is clamped and the clamped value is written back
        // and applied.
        letterSeekBar.setProgress(textLayer.getTextModel().limit);
        // The cast drops any fraction of lineSpacing for the slider.
        lineSeekBar.setProgress((int) textLayer.getTextModel().lineSpacing);
    }

    /** Renders the text again around its old centre and tells the editor. */
    public final void applySpacing() {
        if (textLayer == null || callback == null) {
            return;
        }
        // The centre is read before refresh, and centerOn then gets the bitmap size as it is after
        // refresh together with that old centre.
        PointF center = textLayer.getCenter();
        textLayer.refresh();
        textLayer.centerOn(textLayer.getBitmapWidth(), textLayer.getBitmapHeight(), center);
        callback.onSpacingChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BackgroundBinding.inflateI3d(inflater, container);
        LinearLayout root = binding.root;
        if (resources == null || textLayer == null) {
            return root;
        }
        ((TextView) root.findViewById(R.id.tv_skew_x)).setText(resources.getString(R.string.letter_spacing));
        ((TextView) root.findViewById(R.id.tv_skew_y)).setText(resources.getString(R.string.line_spacing));
        root.findViewById(R.id.layout_word_spacing).setVisibility(View.GONE);
        root.findViewById(R.id.reset).setVisibility(View.GONE);

        letterSeekBar = root.findViewById(R.id.seekbar_skew_x);
        letterSeekBar.setMax(MAX_LETTER_SPACING);
        letterSeekBar.setProgress(textLayer.getTextModel().limit);
        letterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LayerConfig config = textLayer.getTextModel();
                // The check stops a re-render when progress is set to the value the model already
                // holds, as bindItem does.
                if (config.limit != progress) {
                    config.limit = progress;
                    applySpacing();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lineSeekBar = root.findViewById(R.id.seekbar_skew_y);
        lineSeekBar.setMax(MAX_LINE_SPACING);
        lineSeekBar.setProgress((int) textLayer.getTextModel().lineSpacing);
        lineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LayerConfig config = textLayer.getTextModel();
                // lineSpacing is compared with the int progress, so only a real change of the
                // model triggers a re-render.
                if (config.lineSpacing != progress) {
                    config.lineSpacing = progress;
                    applySpacing();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The step buttons only move the slider; the clamping and the listener decide whether the
        // text changes.
        root.findViewById(R.id.btn_increment).setOnClickListener(v -> letterSeekBar.setProgress(letterSeekBar.getProgress() + 1));
        root.findViewById(R.id.btn_decrement).setOnClickListener(v -> letterSeekBar.setProgress(letterSeekBar.getProgress() - 1));
        root.findViewById(R.id.btn_increment_y).setOnClickListener(v -> lineSeekBar.setProgress(lineSeekBar.getProgress() + 1));
        root.findViewById(R.id.btn_decrement_y).setOnClickListener(v -> lineSeekBar.setProgress(lineSeekBar.getProgress() - 1));
        // No extra space after the letters, and single line spacing.
        root.findViewById(R.id.btn_reset_skew_x).setOnClickListener(v -> letterSeekBar.setProgress(0));
        // Both resets go through setProgress, so the text re-renders only when the value actually
        // changes.
        root.findViewById(R.id.btn_reset_skew_y).setOnClickListener(v -> lineSeekBar.setProgress(10));
        return root;
    }

    @Override
    public void onDestroyView() {
        instance = null;
        if (binding != null) {
            // The inflated root is emptied before the binding reference is dropped.
            binding.root.removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // With the callback cleared, any later applySpacing returns before touching the layer.
        callback = null;
        super.onDestroy();
    }
}
