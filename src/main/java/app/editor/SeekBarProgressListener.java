/*
 * Applies slider changes to owner.layer's shape ratio, shows the raw progress in owner.statusSize
 * and asks the owner to redraw.
 */
package app.editor;

import android.widget.SeekBar;

/**
 * Ratio slider of the owner's gradient fill. It maps progress 0..100 to a ratio of 0.0..1.0, so
 * 45 gives 0.45.
 */
public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final FillColorFragment owner;

    public SeekBarProgressListener(FillColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Runs on user moves, or on a programmatic change while owner.enabled is true; that flag
        // is then cleared, so later non-user changes are ignored while it stays false.
        if (fromUser || owner.enabled) {
            try {
                if (owner.layer != null) {
                    owner.statusSize.setText(String.valueOf(progress));
                    owner.enabled = false;
                    owner.layer.style.shape.ratio = (float) progress / 100F;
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
