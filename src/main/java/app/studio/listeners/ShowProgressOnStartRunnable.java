/*
 * Shows the progress overlay by making mprogress visible; it does the same thing as
 * ShowProgressRunnable2.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class ShowProgressOnStartRunnable implements Runnable {
    private final StudioActivity activity;

    public ShowProgressOnStartRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // findViewById returns null when mprogress is not in the current layout.
        activity.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);
    }
}
