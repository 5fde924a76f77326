/*
 * Shows two sliders that set the selected layer's horizontal and vertical skew live and tell a
 * SkewListener after each change, plus buttons that reset each axis to zero. onCreateView builds
 * and wires the sliders for the layer given at construction, and bindLayer later moves them to
 * another layer. One instance is kept statically from getInstance until onDestroyView clears it.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.ExtractedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.BackgroundBinding;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.Layer;

public class SkewFragment extends Fragment {
    public BackgroundBinding binding;
    public Layer layer;
    /**
     * Cleared in onDestroy; after that the slider listeners stop writing to the layer.
     */
    public SkewListener listener;
    public Resources resources;
    public SeekBar skewXSeekBar;
    public SeekBar skewYSeekBar;

    public interface SkewListener {
        void onSkewChanged();
    }

    public SkewFragment() {
    }

    public SkewFragment(Resources resources, SkewListener callback, Layer stickerItem) {
        this.resources = resources;
        this.layer = stickerItem;
        this.listener = callback;
    }

    public static SkewFragment instance;
    /**
     * The arguments are used only when no instance exists; later calls return the existing one
     * unchanged.
     */
    public static synchronized SkewFragment getInstance(Resources resources, SkewListener callback,
            Layer layer) {
        if (instance == null) {
            instance = new SkewFragment(resources, callback, layer);
        }
        return instance;
    }


    /**
     * Does nothing before the view exists, not even storing the layer. When setProgress changes
     * the value, it fires the slider listeners, which write the skew back from the integer
     * progress. So binding truncates the skew to hundredths (0.257 becomes progress 125 and skew
     * 0.25), and values beyond -1..1 clamp to the ends.
     */
    public final void bindLayer(Layer newLayer) {
        if (binding == null) {
            return;
        }
        layer = newLayer;
        float[] skewX = {(newLayer.getLayer().skewX * 100f) + 100};
        float[] skewY = {(newLayer.getLayer().skewY * 100f) + 100};
        skewXSeekBar.setProgress((int) skewX[0]);
        skewYSeekBar.setProgress((int) skewY[0]);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        BackgroundBinding inflated = BackgroundBinding.inflateI3d(layoutInflater, viewGroup);
        binding = inflated;
        LinearLayout rootLayout = inflated.root;
        // Without resources or a layer, the bare view is returned with no listeners, and both skew
        // slider fields stay null.
        if (resources == null) {
            return rootLayout;
        }
        if (layer == null) {
            return rootLayout;
        }
        // Labels the X text, uses the helper to find the Y text, then labels that as well.
        TextView tv2 = ((TextView) rootLayout.findViewById(R.id.tv_skew_x));
        ((TextView) ExtractedHelpers.setTextAndFind(resources, R.string.skew_x, tv2, rootLayout, R.id.tv_skew_y))
                .setText(resources.getString(R.string.skew_y));
        // Progress 0..200 maps to a skew of -1..1.
        final float[] skewX = {(layer.getLayer().skewX * 100f) + 100};
        // The arrays let the anonymous listeners update the value in place.
        final float[] skewY = {(layer.getLayer().skewY * 100f) + 100};
        skewXSeekBar = (SeekBar) rootLayout.findViewById(R.id.seekbar_skew_x);
        skewXSeekBar.setMax(200);
        skewXSeekBar.setProgress((int) skewX[0]);
        skewXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // There is no fromUser check, so programmatic changes from bindLayer and the reset
                // buttons also write the skew and notify. Example: progress 150 gives a skew of
                // 0.5.
                if (listener != null) {
                    skewX[0] = ((progress) - 100) / 100f;
                    layer.getLayer().skewX = skewX[0];
                    listener.onSkewChanged();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        skewYSeekBar = (SeekBar) rootLayout.findViewById(R.id.seekbar_skew_y);
        skewYSeekBar.setMax(200);
        skewYSeekBar.setProgress((int) skewY[0]);
        skewYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (listener != null) {
                    skewY[0] = ((progress) - 100) / 100f;
                    layer.getLayer().skewY = skewY[0];
                    listener.onSkewChanged();
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rootLayout.findViewById(R.id.btn_reset_skew_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Progress 100 is a skew of 0; the change runs through the listener, which applies
                // and reports it.
                skewXSeekBar.setProgress(100);
            }
        });
        rootLayout.findViewById(R.id.btn_reset_skew_y).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                skewYSeekBar.setProgress(100);
            }
        });
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Lets the next getInstance create a fresh fragment; the null binding then makes bindLayer
        // a no-op.
        instance = null;
        BackgroundBinding currentBinding = binding;
        if (currentBinding != null) {
            currentBinding.root.removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }
}
