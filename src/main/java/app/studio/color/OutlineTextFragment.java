package app.studio.color;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.n_2;

import app.binding.GradientBinding;
import app.colorpick.ColorDialogs;
import colorpick.ColorUtils;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Outline-text colour panel. At present only the layout is inflated; none of the listeners below
 * are attached to any view.
 */
public class OutlineTextFragment extends n_2 {

    public static final int DEFAULT_VALUE = 0;
    public GradientBinding binding;
    public boolean pickerOpen;


    public OutlineTextFragment() {
    }

    @Override
    public final void w(Bundle bundle) {
        super.w(bundle);
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        binding = GradientBinding.inflate(inflater, viewGroup);

        return binding.getRoot();
    }

    /**
     * The callback and binding are released when the fragment is torn down. After that, any late
     * dialog result or check change finds them null.
     */
    @Override
    public final void z() {
        pickerCallback = null;
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
        I = true;
    }

    private CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // This assumes the binding is still alive. The listener would fail if it fired after
            // z() had cleared the binding.
            LinearLayout llShadow = binding.getRoot();
            if (isChecked)
                android.support.v4.media.a_2.A(llShadow,
                        R.id.layout_width_bg_outline_text, 0,
                        R.id.layout_color_bg_outline_text, 0);
        }
    };


    private SeekBar.OnSeekBarChangeListener timeSeekBar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String s) {
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!pickerOpen) {
                pickerOpen = true;
                // The dialog always opens on ARGB 0 rather than the current outline colour, and it
                // is given no resources.
                int hexColor = DEFAULT_VALUE;
                ColorDialogs.showSimpleColorDialog(null, i(), pickerCallback, ColorUtils.toArgbHex(hexColor), true);
            }
        }
    };

    private View.OnClickListener shadowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

}
