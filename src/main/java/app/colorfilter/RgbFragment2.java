/*
 * Edits the red, green and blue parts of the shared settings' stroke color through three seek bars
 * from 0 to 150, each with a label that shows the raw progress. Dragging only rewrites the label.
 * When the touch ends, applyRed, applyGreen or applyBlue compares the progress with the stored
 * part. If they differ, it stores the number parsed back from the label and tells the listener.
 * The reset labels move a bar to 100 and call the same apply method. Initial values are loaded
 * into the bars and labels before the listeners are attached, so opening the screen sends nothing.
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
import app.ui.ProgressLabels;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Uses the same layout and wiring order as ColorDepthFragment, but keeps plain progress values
 * instead of a scaled double.
 */
public class RgbFragment2 extends Fragment {

    public BackgroundBinding binding;
    public Resources resources;
    public EffectListener listener;
    public TextStyleModel settings;
    /**
     * Written by the listeners' onProgressChanged and read back by the apply methods, so each
     * label's text is the value that gets stored.
     */
    public TextView redStatus;
    public TextView greenStatus;
    public TextView blueStatus;

    public RgbFragment2() {
        // Required empty public constructor
    }

    public RgbFragment2(
            EffectListener listener, TextStyleModel settings, Resources resources) {
        this.resources = resources;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onProgressChanged keeps the label equal to the progress on every change, whether from the
     * user or from code. The apply methods rely on this when they parse the label.
     */
    public SeekBar.OnSeekBarChangeListener redListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            redStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Values are stored here and in the resets, not during the drag, so a long drag sends
            // at most one change.
            applyRed(RgbFragment2.this, seekBar.getProgress());
        }
    };
    public SeekBar.OnSeekBarChangeListener greenListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            greenStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyGreen(RgbFragment2.this, seekBar.getProgress());
        }
    };
    public SeekBar.OnSeekBarChangeListener blueListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            blueStatus.setText(String.valueOf(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyBlue(RgbFragment2.this, seekBar.getProgress());
        }
    };

    /**
     * The progress decides whether anything is stored, but the stored number comes from the label
     * text.
     */
    public static void applyRed(RgbFragment2 f, int progress) {
        int value = progress;
        if (value != f.settings.strokeColor.red) {
            // For a release at 120, the label reads "120", so red becomes 120. parseInt throws
            // NumberFormatException if the label holds text that is not a whole number.
            int red = Integer.parseInt(f.redStatus.getText().toString());
            f.settings.strokeColor.red = red;

            // Runs after the store, so the listener sees the new value.
            f.notifyChanged();
        }

    }

    /**
     * Same rule as applyRed, on the green part.
     */
    public static void applyGreen(RgbFragment2 f, int progress) {
        int value = progress;
        if (value != f.settings.strokeColor.green) {

            int green = Integer.parseInt(f.greenStatus.getText().toString());
            f.settings.strokeColor.green = green;

            f.notifyChanged();
        }
    }

    /**
     * Same rule as applyRed, on the blue part.
     */
    public static void applyBlue(RgbFragment2 f, int progress) {
        int value = progress;
        if (value != f.settings.strokeColor.blue) {
            int blue = Integer.parseInt(f.blueStatus.getText().toString());
            f.settings.strokeColor.blue = blue;

            f.notifyChanged();
        }
    }

    // Tells the listener that the settings changed
    public final void notifyChanged() {
        ((EffectListener) listener).onSettingsChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = BackgroundBinding.inflateGamma(inflater, container);

        LinearLayout rootView = binding.root;

        // Without the constructor's arguments, the titles stay unset and no bar is wired.
        if (resources == null || settings == null || listener == null) {
            return rootView;
        }

        TextView redTitle = rootView.findViewById(R.id.tv_red);
        redTitle.setText(resources.getString(R.string.red));

        TextView greenTitle = rootView.findViewById(R.id.tv_green);
        greenTitle.setText(resources.getString(R.string.green));

        TextView blueTitle = rootView.findViewById(R.id.tv_blue);
        blueTitle.setText(resources.getString(R.string.blue));

        TextView reset1 = rootView.findViewById(R.id.reset_seek_1);
        reset1.setText(resources.getString(R.string.reset));

        TextView reset2 = rootView.findViewById(R.id.reset_seek_2);
        reset2.setText(resources.getString(R.string.reset));

        TextView reset3 = rootView.findViewById(R.id.reset_seek_3);
        reset3.setText(resources.getString(R.string.reset));

        // setup(bind) data to view
        SeekBar seekBarRed = rootView.findViewById(R.id.seekbar_red);
        // Each part ranges from 0 to 150.
        seekBarRed.setMax(150);

        SeekBar seekBarGreen = rootView.findViewById(R.id.seekbar_green);
        seekBarGreen.setMax(150);

        SeekBar seekBarBlue = rootView.findViewById(R.id.seekbar_blue);
        seekBarBlue.setMax(150);

        // Assigned before these views are passed to updateLabel and before any listener can write
        // to them.
        redStatus = rootView.findViewById(R.id.status_red);
        greenStatus = rootView.findViewById(R.id.status_green);
        blueStatus = rootView.findViewById(R.id.status_blue);

        // Set before the listeners are attached, so loading the stored values neither relabels
        // through them nor stores or sends anything.
        seekBarBlue.setProgress((int) settings.strokeColor.blue);
        seekBarGreen.setProgress((int) settings.strokeColor.green);
        seekBarRed.setProgress((int) settings.strokeColor.red);

        // The labels are filled here because the listeners were not attached when the progress was
        // set.
        ProgressLabels.updateLabel(seekBarRed, redStatus);
        ProgressLabels.updateLabel(seekBarGreen, greenStatus);
        ProgressLabels.updateLabel(seekBarBlue, blueStatus);

        // From here on, every progress change relabels its bar.
        seekBarRed.setOnSeekBarChangeListener(redListener);
        seekBarGreen.setOnSeekBarChangeListener(greenListener);
        seekBarBlue.setOnSeekBarChangeListener(blueListener);

        rootView.findViewById(R.id.reset_seek_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is already at 100, so there is nothing to reset or send.
                if (seekBarRed.getProgress() == 100) {
                    return;
                }
                // Fires redListener.onProgressChanged, which sets the label to "100" before
                // applyRed parses it. The order of these two lines matters.
                seekBarRed.setProgress(100);
                // Called directly because a programmatic setProgress does not run
                // onStopTrackingTouch. It stores 100 only if red held a different value.
                applyRed(RgbFragment2.this, seekBarRed.getProgress());
            }
        });

        rootView.findViewById(R.id.reset_seek_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarGreen.getProgress() == 100) {
                    return;
                }
                // Follows the same order as the red reset: relabel first, then store.
                seekBarGreen.setProgress(100);

                applyGreen(RgbFragment2.this, seekBarGreen.getProgress());
            }
        });

        rootView.findViewById(R.id.reset_seek_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBarBlue.getProgress() == 100) {
                    return;
                }
                // Follows the same order as the red reset: relabel first, then store.
                seekBarBlue.setProgress(100);

                applyBlue(RgbFragment2.this, seekBarBlue.getProgress());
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
            binding.root.removeAllViews();
            binding = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        // Cleared together with listener once the fragment itself is destroyed, since a
        // recreated view needs them again.
        redListener = null;
        blueListener = null;
        greenListener = null;
    }
}
