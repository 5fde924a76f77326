/*
 * Edits the red, green and blue channels of settings.shadowColor through three seek bars, each
 * limited to 0..150, reusing the three-row layout that BrightnessFragment also inflates. The bars
 * start from the stored channels. While one moves, its listener writes the progress to its status
 * label. On release or reset, the matching apply method parses that label into the channel and
 * calls the callback's onSettingsChanged. Setup runs only when the three-argument constructor
 * supplied resources, callback and settings.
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

import app.binding.BackgroundBinding;
import app.model.effect.TextStyleModel;
import app.colorfilter.EffectContainerFragment.EffectListener;
import zendenex.asaloun.quranvideoeditinh.R;
import app.ui.ProgressLabels;

public class RgbFragment extends Fragment {

    public Resources resources;
    public TextStyleModel settings;
    public EffectListener callback;

    /**
     * Labels track the bar while dragging; the color changes only on release, through applyRed.
     */
    public SeekBar.OnSeekBarChangeListener redSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar redSeek, int process, boolean b) {
            redStatus.setText(String.valueOf(process));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar redSeek) {
            applyRed(RgbFragment.this, redSeek.getProgress());
        }
    };
    /**
     * Same pattern for the green channel, applied through applyGreen.
     */
    public SeekBar.OnSeekBarChangeListener greenSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar greenSeek, int process, boolean b) {
            greenStatus.setText(String.valueOf(process));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar greenSeek) {
            applyGreen(RgbFragment.this, greenSeek.getProgress());
        }
    };
    /**
     * Same pattern for the blue channel, applied through applyBlue.
     */
    public SeekBar.OnSeekBarChangeListener blueSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int process, boolean b) {
            blueStatus.setText(String.valueOf(process));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar blueSeek) {
            applyBlue(RgbFragment.this, blueSeek.getProgress());
        }
    };

    /**
     * Kept so onDestroyView can empty the root layout and release it.
     */
    public BackgroundBinding binding;

    // Status TextViews
    public TextView redStatus;
    public TextView greenStatus;
    public TextView blueStatus;

    /**
     * Leaves the fields null, so onCreateView returns the layout unfilled and without listeners.
     */
    public RgbFragment() {
    }

    public RgbFragment(EffectListener callback, TextStyleModel settings, Resources resources) {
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

        binding = BackgroundBinding.inflateGamma(inflater, container);
        LinearLayout rootView = binding.root;

        // If any of the three is missing, all labels, values and listeners are skipped.
        if (resources != null && callback != null && settings != null) {

            // TextViews names
            TextView labelRed = rootView.findViewById(R.id.tv_red);
            labelRed.setText(resources.getString(R.string.red));
            TextView labelGreen = rootView.findViewById(R.id.tv_green);
            labelGreen.setText(resources.getString(R.string.green));
            TextView labelBlue = rootView.findViewById(R.id.tv_blue);
            labelBlue.setText(resources.getString(R.string.blue));

            TextView reset1 = rootView.findViewById(R.id.reset_seek_1);
            reset1.setText(resources.getString(R.string.reset));
            TextView reset2 = rootView.findViewById(R.id.reset_seek_2);
            reset2.setText(resources.getString(R.string.reset));
            TextView reset3 = rootView.findViewById(R.id.reset_seek_3);
            reset3.setText(resources.getString(R.string.reset));

            // Preparing SeekBars
            SeekBar redSeek = rootView.findViewById(R.id.seekbar_red);
            // Each channel bar tops out at 150, and setProgress clamps a larger stored channel.
            // For example, 200 shows as 150, and releasing there stores 150.
            redSeek.setMax(150);


            SeekBar greenSeek = rootView.findViewById(R.id.seekbar_green);
            greenSeek.setMax(150);


            SeekBar blueSeek = rootView.findViewById(R.id.seekbar_blue);
            blueSeek.setMax(150);

            // Status TextViews
            redStatus = rootView.findViewById(R.id.status_red);
            greenStatus = rootView.findViewById(R.id.status_green);
            blueStatus = rootView.findViewById(R.id.status_blue);


            // set progress
            blueSeek.setProgress((int) settings.shadowColor.getBlue());
            greenSeek.setProgress((int) settings.shadowColor.getGreen());
            redSeek.setProgress((int) settings.shadowColor.getRed());

            // set first status
            ProgressLabels.updateLabel(redSeek, redStatus);
            ProgressLabels.updateLabel(greenSeek, greenStatus);
            ProgressLabels.updateLabel(blueSeek, blueStatus);


            // SeekBar change listeners
            redSeek.setOnSeekBarChangeListener(redSeekListener);
            greenSeek.setOnSeekBarChangeListener(greenSeekListener);
            blueSeek.setOnSeekBarChangeListener(blueSeekListener);

            // reset listeners
            TextView resetBtn = rootView.findViewById(R.id.reset_seek_1);
            // Each reset sets its bar to 0, which refreshes the label through the now-attached
            // listener, then applies. The apply must follow because it parses that label, and it
            // skips notifying when the channel is already 0.
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redSeek.setProgress(0);
                    applyRed(RgbFragment.this, redSeek.getProgress());
                }
            });
            resetBtn = rootView.findViewById(R.id.reset_seek_2);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    greenSeek.setProgress(0);
                    applyGreen(RgbFragment.this, greenSeek.getProgress());
                }
            });
            resetBtn = rootView.findViewById(R.id.reset_seek_3);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blueSeek.setProgress(0);
                    applyBlue(RgbFragment.this, blueSeek.getProgress());
                }
            });

        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the views so the layout is no longer held.
        super.onDestroyView();

        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }

    }

    @Override
    public void onDestroy() {
        // Drops the callback and listeners so the editor is no longer held.
        super.onDestroy();
        callback = null;
        blueSeekListener = null;
        redSeekListener = null;
        greenSeekListener = null;
    }

    public final void notifyChanged() {
        // The callback must also implement EffectListener, or this cast throws
        // ClassCastException.
        EffectListener effectUpdateListener = (EffectListener) callback;
        // A null callback, as after onDestroy, makes this call throw NullPointerException.
        effectUpdateListener.onSettingsChanged();
    }

    /**
     * Writes only when the bar differs from the stored channel, taking the value from redStatus.
     * For example, releasing at 90 with red at 40 parses "90", sets red to 90 and notifies;
     * releasing at 40 does nothing.
     */
    public static void applyRed(RgbFragment fragment, int progress) {
        if (progress != fragment.settings.shadowColor.getRed()) {
            int number = Integer.parseInt(fragment.redStatus.getText().toString());
            fragment.settings.shadowColor.setRed(number);
            fragment.notifyChanged();
        }
    }

    /**
     * Same check and write for green, reading greenStatus.
     */
    public static void applyGreen(RgbFragment fragment, int progress) {
        if (progress != fragment.settings.shadowColor.getGreen()) {
            int number = Integer.parseInt(fragment.greenStatus.getText().toString());
            fragment.settings.shadowColor.setGreen(number);
            fragment.notifyChanged();
        }
    }

    /**
     * Same for blue; for example, a reset to 0 with blue already at 0 changes nothing and sends no
     * notification.
     */
    public static void applyBlue(RgbFragment fragment, int progress) {
        if (progress != fragment.settings.shadowColor.getBlue()) {
            int number = Integer.parseInt(fragment.blueStatus.getText().toString());
            fragment.settings.shadowColor.setBlue(number);
            fragment.notifyChanged();
        }
    }
}
