package zendenex.asaloun.quranvideoeditinh;

import app.editor.LayerItemContract;

public final class RefreshCallback implements LayerItemContract {
    private final StudioActivity activity;

    public RefreshCallback(StudioActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures while confirming the pending entity are swallowed, so an undo refresh never throws.
     */
    @Override
    public void refreshAfterUndo() {
        try {
            activity.motionView.confirmPendingEntity();
            activity.motionView.invalidate();
        } catch (Exception e) {
        }
    }
}
