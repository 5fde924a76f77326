/*
 * Grows the selected image layer by one step per click and asks the callback to refresh it, adding
 * the same offset from minSize to the initial width and height.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class SizeIncreaseListener implements View.OnClickListener {

    public final ImageSettingsFragment owner;

    public SizeIncreaseListener(ImageSettingsFragment imageSettingsFragment) {
        this.owner = imageSettingsFragment;
    }

    public final void onClick(View view) {
        if(this.owner.callback != null && this.owner.imageItem != null) {
            // The percent is raised before any checks and is not put back on the early returns;
            // for example, sizePercent 130 gives a scale of exactly 1.0.
            this.owner.sizePercent = this.owner.sizePercent + 1;
            float v = (float)this.owner.sizePercent / 130.0f;
            if(v >= 0.05f && v != this.owner.selectedItem.getLayer().width) {
                float v1 = v - this.owner.minSize;
                // The layer is left unchanged when either side would come out negative.
                if(this.owner.initialWidth + v1 < 0.0f) {
                    return;
                }

                if(this.owner.initialHeight + v1 < 0.0f) {
                    return;
                }

                this.owner.selectedItem.getLayer().width = this.owner.initialWidth + v1;
                this.owner.selectedItem.getLayer().height = this.owner.initialHeight + v1;
                this.owner.size.setText(String.valueOf(this.owner.sizePercent));
                this.owner.callback.refreshItem(this.owner.selectedItem, ChangeType.LAYER);
                return;
            }
        }

    }
}
