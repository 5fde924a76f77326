package zendenex.asaloun.quranvideoeditinh;

import app.resize.EffectVideoFragment;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

public final class EffectRemovalListener implements EffectVideoFragment.EffectVideoListener {
    public final StudioActivity activity;

    public EffectRemovalListener(StudioActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the template effect only when the effect entity exists and is hidden. The mode is
     * reset in either case, and any exception is swallowed.
     */
    public void onEffectRemoved() {
        try {
            if (activity.motionView.getEffectVideoEntity() != null
                    && !activity.motionView.getEffectVideoEntity().config.visible) {
                MotionViewAsaloun motionView = activity.motionView;
                motionView.getSelectedTemplate().effect = null;
                motionView.effectVideoEntity = null;
            }
            activity.setMode(21);
        } catch (Exception e) {
        }
    }
}
