/*
 * When the effect-video screen finishes, drops an effect video entity whose layer is hidden by
 * clearing both the template's secondary adjustment and the motion view's reference, then switches
 * to mode 21.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.resize.EffectVideoFragment;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

public final class EffectRemovalListener implements EffectVideoFragment.EffectVideoListener {
    public final StudioActivity owner;

    public EffectRemovalListener(StudioActivity owner) {
        this.owner = owner;
    }

    public void onDone() {
        try {
            if (owner.motionView.getEffectVideoEntity() != null
                    && !owner.motionView.getEffectVideoEntity().layer.visible) {
                MotionViewAsaloun motionView = owner.motionView;
                motionView.getSelectedTemplate().secondaryAdjust = null;
                motionView.effectVideoEntity = null;
            }
            // Exceptions are swallowed; one thrown before this line leaves the mode unchanged.
            owner.setMode(21);
        } catch (Exception e) {
        }
    }
}
