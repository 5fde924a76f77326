/*
 * Calls motionView.prepareExport. If that throws any Exception or an OutOfMemoryError, it hides
 * the progress view and shows the error_try string. Other Error types are not caught and
 * propagate.
 */
package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class SafeRenderRunnable implements Runnable {
    public final StudioActivity activity;

    public SafeRenderRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.motionView.prepareExport();
        } catch (OutOfMemoryError | Exception ex) {
            activity.hideProgress();
            activity.showMessage(activity.resources.getString(zendenex.asaloun.quranvideoeditinh.R.string.error_try));
        }
    }
}
