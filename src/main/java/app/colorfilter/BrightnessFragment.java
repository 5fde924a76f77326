/*
 * Edits three image adjustments through seek bars and writes them into the shared TextStyleModel:
 * brightness in paddingLeft, contrast in paddingTop and saturation in maxLength. The brightness
 * and contrast bars are offset so their midpoint means zero, while saturation is used raw. While a
 * bar moves, its listener only rewrites the status label. On release or reset, an apply method
 * parses that label back into the model and calls the callback's onSettingsChanged. Setup runs
 * only when the three-argument constructor supplied resources, callback and settings.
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

public class BrightnessFragment extends Fragment {
    public Resources resources;
    public TextStyleModel settings;
    public EffectListener callback;

    /**
     * Dragging only updates the label, for example progress 250 shows 50. The model changes once,
     * on release, so the callback is not called at every step.
     */
    public SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar brightnessSeek, int process, boolean b) {
            brightnessStatus.setText(String.valueOf(process - 200));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar brightnessSeek) {
            applyBrightness(BrightnessFragment.this, brightnessSeek.getProgress());
        }
    };
    /**
     * Same pattern with an offset of 50; for example, progress 30 shows -20.
     */
    public SeekBar.OnSeekBarChangeListener contrastSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar contrastSeek, int process, boolean b) {
            contrastStatus.setText(String.valueOf(process - 50));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar contrastSeek) {
            applyContrast(BrightnessFragment.this, contrastSeek.getProgress());
        }
    };
    /**
     * Saturation has no offset, so the label equals the progress.
     */
    public SeekBar.OnSeekBarChangeListener saturationSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar saturationSeek, int process, boolean b) {
            saturationStatus.setText(String.valueOf(process));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar saturationSeek) {
            applySaturation(BrightnessFragment.this, saturationSeek.getProgress());
        }
    };

    /**
     * Kept so onDestroyView can empty the root layout and drop the reference.
     */
    public BackgroundBinding binding;

    /**
     * These labels are what the apply methods parse, so each must hold the current bar value
     * before its apply runs.
     */
    public TextView brightnessStatus;
    public TextView contrastStatus;
    public TextView saturationStatus;

    /**
     * Leaves resources, callback and settings null, so onCreateView skips all setup and returns
     * the bare layout. A fragment the system rebuilds through this constructor therefore shows no
     * values.
     */
    public BrightnessFragment() {
    }

    public BrightnessFragment(EffectListener callback, TextStyleModel settings, Resources resources) {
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

        // If any of the three is missing, the layout stays unfilled and no listeners are attached.
        if (resources != null && callback != null && settings != null) {

            // TextViews names
            TextView labelRed = rootView.findViewById(R.id.tv_red);
            // The layout's red, green and blue rows are relabeled as brightness, contrast and
            // saturation.
            labelRed.setText(resources.getString(R.string.brightness));
            TextView labelGreen = rootView.findViewById(R.id.tv_green);
            labelGreen.setText(resources.getString(R.string.contrast));
            TextView labelBlue = rootView.findViewById(R.id.tv_blue);
            labelBlue.setText(resources.getString(R.string.saturation));

            TextView reset1 = rootView.findViewById(R.id.reset_seek_1);
            reset1.setText(resources.getString(R.string.reset));
            TextView reset2 = rootView.findViewById(R.id.reset_seek_2);
            reset2.setText(resources.getString(R.string.reset));
            TextView reset3 = rootView.findViewById(R.id.reset_seek_3);
            reset3.setText(resources.getString(R.string.reset));

            // Preparing SeekBars
            SeekBar brightnessSeek = rootView.findViewById(R.id.seekbar_red);
            // Range 0..400 with the stored value shifted by 200, so brightness spans -200..200 and
            // a stored 0 sits in the middle, at progress 200.
            brightnessSeek.setMax(400);
            brightnessSeek.setProgress(200 + settings.paddingLeft);

            SeekBar contrastSeek = rootView.findViewById(R.id.seekbar_green);
            // Range 0..100 shifted by 50, so contrast spans -50..50; a stored -10 starts the bar
            // at 40.
            contrastSeek.setMax(100);
            contrastSeek.setProgress(50 + settings.paddingTop);

            SeekBar saturationSeek = rootView.findViewById(R.id.seekbar_blue);
            saturationSeek.setMax(200);
            // Range 0..200 with no shift; the reset button treats 100 as neutral.
            saturationSeek.setProgress(settings.maxLength);

            // Status TextViews
            brightnessStatus = rootView.findViewById(R.id.status_red);
            contrastStatus = rootView.findViewById(R.id.status_green);
            saturationStatus = rootView.findViewById(R.id.status_blue);


            // set first status
            brightnessStatus.setText(String.valueOf(brightnessSeek.getProgress() - 200));
            contrastStatus.setText(String.valueOf(contrastSeek.getProgress() - 50));
            ProgressLabels.updateLabel(saturationSeek, saturationStatus);


            // SeekBar change listeners
            brightnessSeek.setOnSeekBarChangeListener(brightnessSeekListener);

            contrastSeek.setOnSeekBarChangeListener(contrastSeekListener);

            saturationSeek.setOnSeekBarChangeListener(saturationSeekListener);

            // reset listeners
            TextView resetBtn = rootView.findViewById(R.id.reset_seek_1);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (brightnessSeek.getProgress() == 200) return;
                    brightnessSeek.setProgress(200);
                    applyBrightness(BrightnessFragment.this, brightnessSeek.getProgress());
                }
            });
            resetBtn = rootView.findViewById(R.id.reset_seek_2);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contrastSeek.getProgress() == 50) return;
                    contrastSeek.setProgress(50);
                    applyContrast(BrightnessFragment.this, contrastSeek.getProgress());
                }
            });
            resetBtn = rootView.findViewById(R.id.reset_seek_3);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saturation's neutral value is 100, the middle of 0..200, not 0.
                    if (saturationSeek.getProgress() == 100) return;
                    saturationSeek.setProgress(100);
                    applySaturation(BrightnessFragment.this, saturationSeek.getProgress());
                }
            });

        }
        return rootView;
    }

    public final void notifyChanged() {
        EditorEffectUpdate.notify(callback);
    }


    @Override
    public void onDestroyView() {
        // Clears views so this fragment holds no references to the layout.
        super.onDestroyView();

        // Null when onCreateView never ran or the view was already destroyed.
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
    }

    @Override
    public void onDestroy() {
        // Clears listeners and callback so this fragment holds no references to the editor.
        super.onDestroy();
        // After this, any apply call that reaches notifyChanged fails, since it needs the
        // callback.
        saturationSeekListener = null;
        brightnessSeekListener = null;
        contrastSeekListener = null;
        callback = null;
    }

    /**
     * Skips the write and the notification when the bar already matches the model. For example,
     * progress 260 against a stored 0 gives 60, which differs from 0, so the label "60" is parsed
     * into paddingLeft and the callback is told.
     */
    public static void applyBrightness(BrightnessFragment fragment, int progress) {
        // the seek bar shows the stored brightness shifted by 200
        if (progress - 200 != fragment.settings.paddingLeft) {
            int number = Integer.parseInt(fragment.brightnessStatus.getText().toString());
            fragment.settings.paddingLeft = number;
            fragment.notifyChanged();
        }
    }

    /**
     * Example: progress 20 against a stored 0 gives -30, which is parsed from the label into
     * paddingTop.
     */
    public static void applyContrast(BrightnessFragment fragment, int progress) {
        // the seek bar shows the stored contrast shifted by 50
        if (progress - 50 != fragment.settings.paddingTop) {
            int number = Integer.parseInt(fragment.contrastStatus.getText().toString());
            fragment.settings.paddingTop = number;
            fragment.notifyChanged();
        }
    }

    /**
     * Compares the raw progress; for example, progress 150 against a stored 100 stores 150 in
     * maxLength.
     */
    public static void applySaturation(BrightnessFragment fragment, int progress) {
        if (progress != fragment.settings.maxLength) {
            int number = Integer.parseInt(fragment.saturationStatus.getText().toString());
            fragment.settings.maxLength = number;
            fragment.notifyChanged();
        }
    }

    /**
     * The only route from notifyChanged to the callback's onSettingsChanged. A null callback, as
     * after onDestroy, throws NullPointerException here.
     */
    private static final class EditorEffectUpdate {
        /**
         * The callback must also implement EffectListener, or the cast throws
         * ClassCastException.
         */
        static void notify(EffectListener callback) {
            EffectListener effectUpdateListener = (EffectListener) callback;
            effectUpdateListener.onSettingsChanged();
        }
    }
}
