/*
 * Applies the angle seek bar to the owner's sticker: each accepted change shows the progress,
 * stores progress times 11 in shape.type and re-renders through applyColor.
 */
package app.editor;

import android.widget.SeekBar;

public final class GradientSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   public final GradientColorFragment owner;
   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes not made by the user count only while updatingProgress is set, and it is cleared
      // once used. Example: progress 5 stores 55.
      if (fromUser || this.owner.updatingProgress) {
         GradientColorFragment fragment = this.owner;
         if (fragment.layer != null) {
            fragment.sizeText.setText(String.valueOf(progress));
            fragment = this.owner;
            fragment.updatingProgress = false;
            fragment.layer.fillConfig.shape.type = progress * 11;
            GradientColorFragment.applyColor(fragment);
         }
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }

   public GradientSeekBarListener(GradientColorFragment owner) {
      this.owner = owner;
   }
}
