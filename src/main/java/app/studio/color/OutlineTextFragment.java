/*
 * Shows an outline-text panel by inflating a GradientBinding and returning its layout, with no
 * other setup in onCreateView. The fragment also holds a color-dialog opener guarded by
 * pickerOpen, a check-box handler that reveals the width and color rows, and seek-bar and click
 * handlers whose bodies are empty.
 */
package app.studio.color;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.binding.GradientBinding;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;

import zendenex.asaloun.quranvideoeditinh.R;

public class OutlineTextFragment extends Fragment {

    /**
     * The color value, as a packed int, that the click handler at 427 hands to the dialog.
     */
    public static final int DEFAULT_VALUE = 0;
    public GradientBinding binding;
    public boolean pickerOpen;


    public OutlineTextFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        binding = GradientBinding.inflate(inflater, viewGroup);

        return binding.getLayout();
    }

    @Override
    public final void onDestroyView() {
        // Drops the dialog callback and the binding, so no view stays referenced after the view is
        // destroyed.
        pickerCallback = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    private CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            LinearLayout llShadow = binding.getLayout();
            // Checking the box shows both rows; unchecking it leaves their visibility unchanged.
            if (isChecked)
                for (int id : new int[]{R.id.layout_width_bg_outline_text, R.id.layout_color_bg_outline_text})
                    llShadow.findViewById(id).setVisibility(View.VISIBLE);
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
                int hexColor = DEFAULT_VALUE;
                // Passes null for the resources argument, whereas BorderFragment passes its own.
                ColorDialogs.showSimpleColorDialog(null, getActivity(), pickerCallback, StudioUtils.toArgbHex(hexColor), true);
            }
        }
    };

    private View.OnClickListener shadowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

}
