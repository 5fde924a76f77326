/*
 * Edits one small whole number, settings.paddingBottom, through a seek bar limited to 0 to 3,
 * whose label shows 2 raised to the power 7 minus the progress. The label follows every move. The
 * setting is written, and the listener told, only when the touch ends or the reset label is
 * tapped, and only if the value differs. Reset puts the bar at 3, which is shown as 16.
 */
package app.colorfilter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.LinearTabWrapper;
import app.model.effect.TextStyleModel;
import app.colorfilter.EffectContainerFragment.EffectListener;
import zendenex.asaloun.quranvideoeditinh.R;

public class IntensityFragment2 extends Fragment {

    public LinearTabWrapper binding;

    public Resources resources;
    public EffectListener listener;
    public TextStyleModel settings;
    /**
     * Assigned in onCreateView before seekListener is attached, because onProgressChanged writes
     * to it.
     */
    public TextView statusText;

    public IntensityFragment2() {
        // Required empty public constructor
    }

    public IntensityFragment2(
            EffectListener listener, TextStyleModel settings, Resources resources) {
        this.resources = resources;
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress 0..3 is shown as 128, 64, 32 or 16
            int value = (int) Math.pow(2, 7 - seekBar.getProgress());
            statusText.setText(String.valueOf(value));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stores the raw progress, not the number shown: releasing at the label 32 stores 2.
            int value = seekBar.getProgress();
            // Releasing where the setting already stands sends nothing.
            if (value != settings.paddingBottom) {
                settings.paddingBottom = value;
                ((EffectListener) listener).onSettingsChanged();
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a LinearLayout for this cast to succeed.
        binding = new LinearTabWrapper((LinearLayout) inflater.inflate(R.layout.fragment_intensity_effect, container, false));

        LinearLayout rootView = binding.getRoot();

        // Without the constructor's arguments, the bar is left unwired.
        if (resources == null || listener == null || settings == null) {
            return rootView;
        }

        TextView intensityTitle = rootView.findViewById(R.id.tv_intensity);
        intensityTitle.setText(resources.getString(R.string.intensity));

        TextView seekResetTitle = rootView.findViewById(R.id.reset_seek);
        seekResetTitle.setText(resources.getString(R.string.reset));

        SeekBar sb =  rootView.findViewById(R.id.seekbar);

        // setup(bind) data to view
        sb.setMax(3);
        // The max is set first, so a stored value above 3 shows as 3 on the bar. The setting
        // itself keeps its value until release or reset.
        sb.setProgress(settings.paddingBottom);
        this.statusText = rootView.findViewById(R.id.status);

        // Filled by hand with the same formula because the listener is not attached yet. For
        // example, progress 1 gives 64.
        int v = (int) Math.pow(2, 7 - sb.getProgress());
        statusText.setText(String.valueOf(v));

        sb.setOnSeekBarChangeListener(seekListener);

        rootView.findViewById(R.id.reset_seek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is already at 3, so there is nothing to reset or send.
                if (sb.getProgress() == 3) {
                    return;
                }
                // This fires onProgressChanged, so the label becomes 16. It does not fire
                // onStopTrackingTouch, so the store and notify are repeated below.
                sb.setProgress(3);
                int value = sb.getProgress();
                // If the setting already holds 3, nothing is sent.
                if (value != settings.paddingBottom) {
                    settings.paddingBottom = value;
                    ((EffectListener) listener).onSettingsChanged();
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Guarded so that a call made after binding is cleared does nothing.
        if (binding != null) {
            // Release the views of the layout
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        listener = null;
        // Cleared together with listener once the fragment itself is destroyed, so nothing left
        // holds callbacks into this fragment.
        seekListener = null;
    }
}
