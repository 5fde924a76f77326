/*
 * Edits one value, settings.spacing, through a seek bar limited to 0..25. While the bar moves, the
 * listener mirrors its progress in the status label. On release or reset, applyIntensity parses
 * that label into spacing and calls the callback's onSettingsChanged. Setup runs only when the
 * three-argument constructor supplied resources, callback and settings.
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

import app.model.effect.TextStyleModel;
import app.binding.LinearTabWrapper;
import app.colorfilter.EffectContainerFragment.EffectListener;
import zendenex.asaloun.quranvideoeditinh.R;
import app.ui.ProgressLabels;

public class IntensityFragment extends Fragment {

    public Resources resources;
    public TextStyleModel settings;
    public EffectListener callback;

    /**
     * Reads getProgress rather than the passed value; within this callback both are the same
     * number, so the label shows the bar's position.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar intensitySeek, int process, boolean b) {
            int prog = intensitySeek.getProgress();
            statusText.setText(String.valueOf(prog));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyIntensity(IntensityFragment.this, seekBar.getProgress());
        }
    };

    /**
     * Wraps the inflated root so onDestroyView can empty and release it.
     */
    public LinearTabWrapper binding;


    public TextView statusText;


    /**
     * Leaves the fields null, so onCreateView returns the layout without labels, values or
     * listeners.
     */
    public IntensityFragment() {
    }

    public IntensityFragment(EffectListener callback, TextStyleModel settings, Resources resources) {
        this.resources = resources;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        binding = new LinearTabWrapper((LinearLayout) inflater.inflate(R.layout.fragment_intensity_effect, container, false));
        LinearLayout rootView = binding.getRoot();

        if (resources != null && callback != null && settings != null) {

            // TextViews names
            TextView labelRed = rootView.findViewById(R.id.tv_intensity);
            labelRed.setText(resources.getString(R.string.intensity));

            TextView reset1 = rootView.findViewById(R.id.reset_seek);
            reset1.setText(resources.getString(R.string.reset));

            // Preparing SeekBars
            SeekBar intensitySeek = rootView.findViewById(R.id.seekbar);
            // spacing is cast to int for the bar, and setProgress clamps a stored value above 25
            // down to 25.
            intensitySeek.setMax(25);
            intensitySeek.setProgress((int) settings.spacing);


            // Status TextViews
            statusText = rootView.findViewById(R.id.status);


            // set first status

            ProgressLabels.updateLabel(intensitySeek, statusText);


            // SeekBar change listeners
            intensitySeek.setOnSeekBarChangeListener(seekListener);

            // reset listeners
            TextView resetBtn = rootView.findViewById(R.id.reset_seek);
            // No early return here: the bar is set to 0, which refreshes the label through the
            // listener, and applyIntensity still skips notifying when spacing is already 0.
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intensitySeek.setProgress(0);
                    applyIntensity(IntensityFragment.this, intensitySeek.getProgress());
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the views so the layout is no longer held.
        super.onDestroyView();

        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the listener and callback so the editor is no longer held.
        super.onDestroy();
        seekListener = null;
        callback = null;
    }

    public static void applyIntensity(IntensityFragment fragment, int progress) {
        // The value is parsed from the status label, which the bar listener keeps equal to the
        // progress; the callback must implement EffectListener.
        if (progress != fragment.settings.spacing) {
            // Example: releasing at 12 with spacing 5 parses "12" from the label, stores 12 and
            // notifies.
            int number = Integer.parseInt(fragment.statusText.getText().toString());
            fragment.settings.spacing = number;
            EffectListener effectUpdateListener = (EffectListener) fragment.callback;
            effectUpdateListener.onSettingsChanged();
        }
    }

}
