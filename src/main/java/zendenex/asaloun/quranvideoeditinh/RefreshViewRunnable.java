/*
 * Runs on the UI thread after SaveEntityTask rebuilds a text bitmap, redrawing the motion view and
 * then refreshing the editor panels and toolbar.
 */
package zendenex.asaloun.quranvideoeditinh;

public final class RefreshViewRunnable implements Runnable {

    public final SaveEntityTask task;

    public RefreshViewRunnable(SaveEntityTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.motionView.invalidate();
        StudioActivity.refreshEditorPanels(task.listener.activity);
        StudioActivity.updateToolbarState(task.listener.activity);
    }
}
