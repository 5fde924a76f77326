/*
 * Makes the activity's loading view visible. When posted to a view, the change happens on the UI
 * thread.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ShowOverlayRunnable implements Runnable {
    public final StudioActivity activity;

    public ShowOverlayRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
