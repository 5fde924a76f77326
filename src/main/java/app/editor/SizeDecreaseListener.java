/*
 * Shrinks the selected image layer by one step per click and asks the callback to refresh it. It
 * rejects steps that would take the scale below 0.05 or make either side negative.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class SizeDecreaseListener implements View.OnClickListener {

    public final ImageSettingsFragment owner;

    public SizeDecreaseListener(ImageSettingsFragment imageSettingsFragment)
    {
        super();
        this.owner = imageSettingsFragment;
    }

    public final void onClick(View v) {
        if(this.owner.callback != null && this.owner.imageItem != null) {
            // The percent is lowered first and put back when a step is rejected; for example,
            // sizePercent 65 becomes 64, a scale of 64/130 ≈ 0.49.
            this.owner.sizePercent = this.owner.sizePercent - 1;
            float v3 = ((float)this.owner.sizePercent) / 130.0f;
            if(v3 >= 0.05f  && v3 != this.owner.selectedItem.getLayer().width) {
                // The same offset from minSize is added to both the initial width and the initial
                // height, so both sides change by equal amounts.
                float v4 = v3 - this.owner.minSize;
                if(this.owner.initialWidth + v4 < 0.0f) {
                    this.owner.sizePercent = this.owner.sizePercent + 1;
                    return;
                }

                if(this.owner.initialHeight + v4 < 0.0f) {
                    this.owner.sizePercent = this.owner.sizePercent + 1;
                    return;
                }

                this.owner.selectedItem.getLayer().width = this.owner.initialWidth + v4;
                this.owner.selectedItem.getLayer().height = this.owner.initialHeight + v4;
                this.owner.size.setText(String.valueOf(this.owner.sizePercent));
                this.owner.callback.refreshItem(this.owner.selectedItem, ChangeType.LAYER);
                return;
            }
            // A scale below 0.05, reached once sizePercent is 6 or less, is undone. When the scale
            // equals the current layer width, nothing is applied and the lowered percent is kept.
            if(v3 < 0.05f) {
                this.owner.sizePercent = this.owner.sizePercent + 1;
            }
        }

        return;
    }
}
