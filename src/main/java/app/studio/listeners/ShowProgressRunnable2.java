/*
 * Shows the progress overlay by setting mprogress to VISIBLE, which reverses
 * HideProgressRunnable2.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ShowProgressRunnable2 implements Runnable {
    private final StudioActivity activity;

    public ShowProgressRunnable2(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);
    }
}
