/*
 * Records the motion view's current width and height as the editor size, then calls resizeStudio
 * with the activity's current resizeType. Before layout, View.getWidth and getHeight return 0, so
 * it reads real sizes only when run after the view has been laid out.
 */
package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ActivitySizeRunnable implements Runnable {
    public final StudioActivity activity;

    @Override
    public final void run() {
        activity.editorWidth = activity.motionView.getWidth();
        activity.editorHeight = activity.motionView.getHeight();
        StudioActivity.resizeStudio(activity, activity.resizeType);
    }

    public ActivitySizeRunnable(StudioActivity activity) {
        this.activity = activity;
    }
}
