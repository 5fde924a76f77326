/*
 * Edits the red, green and blue parts of the shared settings' fill color through three seek bars
 * whose progress 0 to 48 stands for the values 2.0 to 6.8, as progress / 10 + 2. While a bar is
 * dragged, its listener only rewrites the matching label. The value is stored, and the effect
 * listener told, when the touch ends or a reset label is tapped. onCreateView loads the stored
 * values into the bars and labels before it attaches the listeners, so opening the screen changes
 * nothing. The settings object is the one the creator passes in, so writes here reach whoever else
 * holds it.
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

/**
 * Each channel follows the same path: its label changes on progress, its apply method runs on
 * release, and its reset sets a fixed 2.5.
 */
public class ColorDepthFragment extends Fragment {

    /**
     * Holds the layout from onCreateView until onDestroyView, and is null outside that span.
     */
    public BackgroundBinding binding;
    public Resources resources;
    public EffectListener listener;
    /**
     * Set only by the three-argument constructor. With the no-argument one, this field and the two
     * above stay null, and onCreateView returns the bare layout.
     */
    public TextStyleModel settings;
    /**
     * Assigned in onCreateView and written by the listeners' onProgressChanged, so these views
     * must be set before any progress event reaches a listener.
     */
    public TextView redStatus;
    public TextView greenStatus;
    public TextView blueStatus;

    /**
     * Leaves resources, settings and listener null, which makes onCreateView skip all wiring.
     */
    public ColorDepthFragment() {
        // Required empty public constructor
    }

    public ColorDepthFragment(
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
     * Kept as a field so that onCreateView can call its onProgressChanged directly to fill the
     * label before the bar is wired to it.
     */
    public SeekBar.OnSeekBarChangeListener redListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Inverts (value - 2) * 10: progress 5 gives 2.5 and progress 25 gives 4.5.
            double value = progress / 10.0 + 2;
            redStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Values are stored here and in the reset, not during the drag, so a drag through many
            // positions sends at most one change.
            applyRed(ColorDepthFragment.this, seekBar.getProgress());
        }
    };
    /**
     * Uses the same mapping as red, so progress 48 reads 6.8.
     */
    public SeekBar.OnSeekBarChangeListener greenListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            double value = progress / 10.0 + 2;
            greenStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyGreen(ColorDepthFragment.this, seekBar.getProgress());
        }
    };
    public SeekBar.OnSeekBarChangeListener blueListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            double value = progress / 10.0 + 2;
            blueStatus.setText(String.valueOf(value));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyBlue(ColorDepthFragment.this, seekBar.getProgress());
        }
    };

    /**
     * Stores the value that the progress maps to, progress / 10 + 2, unless it is stored already.
     */
    public static void applyRed(ColorDepthFragment f, int progress) {
        // The value is built with the same formula that onCreateView inverts, so releasing a bar
        // where it started compares equal and sends nothing. Any other position stores the value
        // and notifies.
        double value = progress / 10.0 + 2;
        if (value != f.settings.fillColor.getRed()) {
            f.settings.fillColor.setRed(value);

            // Runs after the store, so the listener sees the new value.
            f.notifyChanged();
        }

    }

    /**
     * Same rule as applyRed, on the green part.
     */
    public static void applyGreen(ColorDepthFragment f, int progress) {
        double value = progress / 10.0 + 2;
        if (value != f.settings.fillColor.getGreen()) {

            f.settings.fillColor.setGreen(value);

            f.notifyChanged();
        }
    }

    /**
     * Same rule as applyRed, on the blue part.
     */
    public static void applyBlue(ColorDepthFragment f, int progress) {
        double value = progress / 10.0 + 2;
        if (value != f.settings.fillColor.getBlue()) {
            f.settings.fillColor.setBlue(value);

            f.notifyChanged();
        }
    }

    // Tells the listener that the settings changed
    public final void notifyChanged() {
        ((EffectListener) listener).onSettingsChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the tv_, reset_seek_, seekbar_ and status_ views looked up below.
        // RgbFragment2 inflates it the same way.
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
        // 48 steps of 0.1 above 2 reach 6.8.
        seekBarRed.setMax(48);

        SeekBar seekBarGreen = rootView.findViewById(R.id.seekbar_green);
        seekBarGreen.setMax(48);

        SeekBar seekBarBlue = rootView.findViewById(R.id.seekbar_blue);
        seekBarBlue.setMax(48);

        // Assigned here, before the listeners' onProgressChanged is called below, because that
        // method writes to these views.
        redStatus = rootView.findViewById(R.id.status_red);
        greenStatus = rootView.findViewById(R.id.status_green);
        blueStatus = rootView.findViewById(R.id.status_blue);

        // Example: a stored value of 4.5 gives (4.5 - 2) * 10 = 25. Rounded, as a stored 2.3 gives
        // 2.9999..., and the listeners are not attached yet, so nothing is sent here.
        seekBarBlue.setProgress((int) Math.round((settings.fillColor.getBlue() - 2) * 10));
        seekBarGreen.setProgress((int) Math.round((settings.fillColor.getGreen() - 2) * 10));
        seekBarRed.setProgress((int) Math.round((settings.fillColor.getRed() - 2) * 10));

        // Fills the labels through the listeners, because they were not attached when the progress
        // was first set.
        redListener.onProgressChanged(seekBarRed, seekBarRed.getProgress(), false);
        greenListener.onProgressChanged(seekBarGreen, seekBarGreen.getProgress(), false);
        blueListener.onProgressChanged(seekBarBlue, seekBarBlue.getProgress(), false);

        // Attached only now, after the initial progress has been set.
        seekBarRed.setOnSeekBarChangeListener(redListener);
        seekBarGreen.setOnSeekBarChangeListener(greenListener);
        seekBarBlue.setOnSeekBarChangeListener(blueListener);

        // Resets red to 2.5, which is progress 5.
        rootView.findViewById(R.id.reset_seek_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is an exact compare: when red already holds 2.5, nothing is stored, moved
                // or sent.
                if (settings.fillColor.getRed() == 2.5) {
                    return;
                }
                settings.fillColor.setRed(2.5);
                // (2.5 - 2) * 10 is exactly 5, so no rounding is needed. The attached listener's
                // onProgressChanged relabels the bar as 2.5, but onStopTrackingTouch does not run
                // for this programmatic change.
                seekBarRed.setProgress((int) ((settings.fillColor.getRed() - 2) * 10));
                // The value is stored already, so only the listener is told.
                notifyChanged();
            }
        });

        // Same as the red reset, for green.
        rootView.findViewById(R.id.reset_seek_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.fillColor.getGreen() == 2.5) {
                    return;
                }
                settings.fillColor.setGreen(2.5);
                seekBarGreen.setProgress((int) ((settings.fillColor.getGreen() - 2) * 10));

                notifyChanged();
            }
        });

        // Same as the red reset, for blue.
        rootView.findViewById(R.id.reset_seek_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.fillColor.getBlue() == 2.5) {
                    return;
                }
                settings.fillColor.setBlue(2.5);
                seekBarBlue.setProgress((int) ((settings.fillColor.getBlue() - 2) * 10));

                notifyChanged();
            }
        });

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Guarded so that a call made after binding is cleared does nothing. The next onCreateView
        // builds a new binding.
        if (binding != null) {
            // Release the views of the layout
            binding.root.removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared with the fragment, not the view, so a recreated view can reuse them.
        listener = null;
        redListener = null;
        blueListener = null;
        greenListener = null;
    }
}
