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
    public void refreshAfterUndo() {
        try {
            activity.motionView.confirmPendingEntity();
            activity.motionView.invalidate();
        } catch (Exception e) {
        }
    }

    public StudioActivity getStudio() {
        return activity;
    }

    /** The canvas's colour picker opens over the selected layer; the colour it takes goes to the given part. */
    public void pickColor(types.FillMode fillMode) {
        activity.motionView.addTextEntity(this, activity.motionView.getSelectedEntity(), fillMode);
    }
}
