/*
 * Builds the pattern panel of a shape: a checkbox that writes the visible flag straight into the
 * BitmapLayer it was given, and an opacity slider whose 0 to 100 position is scaled to an alpha of
 * 0 to 255 and passed to the host's onOpacityChanged. Without resources or a host, as after the
 * no-argument constructor, only the bare layout is shown. onDestroyView drops the host, so later
 * slider events report nothing.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.effect.BitmapLayer;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Pattern panel of a shape: a switch that shows or hides the shape's pattern and a slider for the
 * pattern's opacity, reported to the host as an alpha from 0 to 255.
 */
public class PatternFragment extends Fragment {
    public static PatternFragment instance;
    public Resources resources;
    public ShaderFactory host;
    public BitmapLayer pattern;
    public TextView opacityValue;

    public PatternFragment() {
    }

    public PatternFragment(Resources resources, ShaderFactory host, BitmapLayer pattern) {
        this.resources = resources;
        this.host = host;
        this.pattern = pattern;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pattern, container, false);
        if (this.resources == null || this.host == null) {
            return root;
        }
        CheckBox visibleBox = (CheckBox) root.findViewById(R.id.checkbox);
        visibleBox.setText(this.resources.getString(R.string.pattern));
        // A missing pattern shows as unchecked, and toggling the box then changes nothing.
        visibleBox.setChecked(this.pattern != null && this.pattern.visible);
        visibleBox.setOnCheckedChangeListener((button, checked) -> {
            if (this.pattern != null) {
                this.pattern.visible = checked;
            }
        });
        ((TextView) root.findViewById(R.id.tv_opacity)).setText(this.resources.getString(R.string.opacity));
        this.opacityValue = (TextView) root.findViewById(R.id.status_opacity);
        SeekBar seekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);
        seekBar.setMax(100);
        // The slider starts at 100 and its listener is attached only afterwards, so this start
        // value is never reported to the host.
        seekBar.setProgress(100);
        this.opacityValue.setText(String.valueOf(seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // The host is null after onDestroyView, so a late change neither updates the label
                // nor reports an alpha.
                if (PatternFragment.this.host != null) {
                    opacityValue.setText(String.valueOf(value));
                    // Example: a value of 40 gives 0.4 × 255 = 102, and 100 gives 255.
                    PatternFragment.this.host.onOpacityChanged(Math.round(value / 100.0F * 255.0F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        this.host = null;
        instance = null;
        super.onDestroyView();
    }
}
