/*
 * Shows a seek bar from 0 to 360 that edits the paddingRight field of a shared TextStyleModel and
 * tells an EffectListener after each change. While the user drags, the listener only copies the
 * progress into a status label. On release, or when the reset label is tapped, commitIntensity
 * stores the label's number into the model and fires onSettingsChanged. The resources, model and
 * callback come only through the three-argument constructor; with the no-argument one the layout
 * is shown with no wiring.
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
import app.colorfilter.EffectContainerFragment;
import app.model.effect.TextStyleModel;
import app.colorfilter.EffectContainerFragment.EffectListener;
import app.ui.ProgressLabels;
import zendenex.asaloun.quranvideoeditinh.R;

public class HueFragment extends Fragment {
    public LinearTabWrapper binding;
    public TextView statusText;

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            // Every change, whether from the user or not, is copied into the label, because
            // commitIntensity later parses that text instead of using its own argument.
            final int val = seekBar.getProgress();
            statusText.setText(String.valueOf(val));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // Commits only on release, so one drag gives at most one model write and one
            // onSettingsChanged call.
            commitIntensity(HueFragment.this, seekBar.getProgress());
        }
    };
    public Resources resources;
    public TextStyleModel settings;
    public EffectListener callback;

    public static void commitIntensity(final HueFragment fragment, final int val) {
        // The argument only decides whether anything changed; for example, releasing at the stored
        // 120 returns without notifying.
        if (val == fragment.settings.paddingRight) return;

        // the value shown in the status label is what gets stored
        final int intValue = Integer.parseInt(fragment.statusText.getText().toString());
        fragment.settings.paddingRight = intValue;
        ((EffectListener) fragment.callback).onSettingsChanged();
    }

    public HueFragment() {
    }

    public HueFragment(EffectListener stickerListener, TextStyleModel s, Resources resources) {
        this.resources = resources;
        settings = s;
        callback = stickerListener;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = new LinearTabWrapper((LinearLayout) inflater.inflate(R.layout.fragment_intensity_effect, container, false));
        final LinearLayout root = binding.getRoot();

        // A fragment made by the no-argument constructor, as the system does when it recreates
        // fragments, has null fields and gets the bare layout with no listeners.
        if (resources == null || callback == null || settings == null) {
            return root;
        }

        TextView tvIntensity = (TextView) root.findViewById(R.id.tv_intensity);
        tvIntensity.setText(resources.getString(R.string.intensity));

        TextView tvReset = (TextView) root.findViewById(R.id.reset_seek);
        tvReset.setText(resources.getString(R.string.reset));

        final SeekBar seekBar = (SeekBar) root.findViewById(R.id.seekbar);
        seekBar.setMax(360);
        // The range is 0..360, and the stored value sets the starting position.
        seekBar.setProgress(settings.paddingRight);

        statusText = (TextView) root.findViewById(R.id.status);
        ProgressLabels.updateLabel(seekBar, statusText);

        seekBar.setOnSeekBarChangeListener(seekListener);

        root.findViewById(R.id.reset_seek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping reset at 0 does nothing. Otherwise setProgress(0) runs onProgressChanged
                // at once on the UI thread, which writes "0" to the label before commitIntensity
                // reads it.
                if (seekBar.getProgress() == 0) return;
                seekBar.setProgress(0);
                commitIntensity(HueFragment.this, seekBar.getProgress());
            }
        });
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Drops the views. The listener and the callback are kept for a recreated view and are
        // dropped in onDestroy.
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        seekListener = null;
        callback = null;
    }
}
