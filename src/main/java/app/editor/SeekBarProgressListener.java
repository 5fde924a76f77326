package app.editor;

import android.widget.SeekBar;

/**
 * Alpha slider for the owner's gradient style. It maps progress 0..100 to alpha 0.0..1.0, so 45
 * gives 0.45.
 */
public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final ColorFragment2 owner;

    public SeekBarProgressListener(ColorFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // User drags always apply. A programmatic change applies once while owner.enabled is true,
        // and that flag is then cleared, so later code-driven updates are ignored.
        if (fromUser || owner.enabled) {
            try {
                if (owner.layer != null) {
                    owner.statusSize.setText(String.valueOf(progress));
                    owner.enabled = false;
                    owner.layer.gradient.style.alpha = (float) progress / 100F;
                    owner.notifyLayerChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
