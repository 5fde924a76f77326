/*
 * Makes the studio's loading view visible.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ShowPanelRunnable implements Runnable {
    private final StudioActivity activity;

    public ShowPanelRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Must run on the UI thread like any view change.
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
